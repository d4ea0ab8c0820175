// Stand-in for MnS's Load: each entity's MnS data.
package com.robertx22.mine_and_slash.uncommon.datasaving;

import com.robertx22.mine_and_slash.capability.entity.EntityData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public class Load {
    private static final Map<Entity, EntityData> DATA = new WeakHashMap<>();

    public static synchronized EntityData Unit(Entity entity) {
        return DATA.computeIfAbsent(entity, e -> new EntityData());
    }
}
