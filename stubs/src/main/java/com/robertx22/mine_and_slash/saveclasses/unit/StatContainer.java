// Stand-in for MnS's StatContainer: calculated stats by id; a stat never set is 0.
package com.robertx22.mine_and_slash.saveclasses.unit;

import java.util.HashMap;
import java.util.Map;

public class StatContainer {
    private final Map<String, Float> stats = new HashMap<>();

    public void set(String id, float value) { stats.put(id, value); }

    public StatData getCalculatedStat(String id) { return new StatData(stats.getOrDefault(id, 0f)); }
}
