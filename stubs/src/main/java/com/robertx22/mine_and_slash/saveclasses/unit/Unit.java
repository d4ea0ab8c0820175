// Stand-in for MnS's Unit: its stats and resources.
package com.robertx22.mine_and_slash.saveclasses.unit;

public class Unit {
    private final StatContainer stats = new StatContainer();
    private final ResourcesData resources = new ResourcesData(stats);

    public StatContainer getStats() { return stats; }
    public ResourcesData getResources() { return resources; }
}
