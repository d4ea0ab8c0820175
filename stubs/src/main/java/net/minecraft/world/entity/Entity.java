// Stand-in for Minecraft 1.20.1's Entity, with Forge's persistent data.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType type;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    /** Ticks this entity has lived. */
    public int f_19797_;
    private double x, y, z;

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public CompoundTag getPersistentData() { return persistentData; }
    public Level m_9236_() { return level; }
    public EntityType m_6095_() { return type; }
    /**
     * Gives the type's registry id as literal text ("null" for an unregistered type), where
     * Minecraft gives a custom name or the type's translatable description.
     */
    public Component m_7755_() { return Component.m_237113_(String.valueOf(BuiltInRegistries.f_256780_.m_7981_(type))); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
}
