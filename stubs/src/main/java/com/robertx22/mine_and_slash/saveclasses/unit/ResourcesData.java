// Stand-in for MnS's ResourcesData: a unit's mana and blood. A pool's maximum is the unit's stat of
// the same name ("mana", "blood"); spending stops at 0 and restoring at the maximum.
package com.robertx22.mine_and_slash.saveclasses.unit;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class ResourcesData {
    private final StatContainer stats;
    private final Map<ResourceType, Resource> pools = new EnumMap<>(ResourceType.class);

    ResourcesData(StatContainer stats) {
        this.stats = stats;
        for (ResourceType t : ResourceType.values()) pools.put(t, new Resource());
    }

    public float get(Entity en, ResourceType type) { return (float) pools.get(type).value; }
    public float getMax(Entity en, ResourceType type) { return stats.getCalculatedStat(type.name()).getValue(); }

    public void spend(Entity en, ResourceType type, float amount) {
        Resource r = pools.get(type);
        r.value = Math.max(0, r.value - amount);
    }

    public void restore(Entity en, ResourceType type, float amount) {
        Resource r = pools.get(type);
        r.value = Math.min(getMax(en, type), r.value + amount);
    }

    public Resource getMana() { return pools.get(ResourceType.mana); }
    public Resource getBlood() { return pools.get(ResourceType.blood); }

    /** One pool's current value. */
    public static class Resource {
        private double value;

        public double getValue() { return value; }
        public void setValue(double value) { this.value = value; }
    }
}
