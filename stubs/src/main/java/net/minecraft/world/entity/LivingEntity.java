// Stand-in for Minecraft 1.20.1's LivingEntity: health, hurt through Forge's LivingHurtEvent, item use.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private float health = 20f;
    private boolean usingItem;

    public LivingEntity(EntityType type, Level level) { super(type, level); }

    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0f, health); }

    /** Takes the damage, as listeners left it, off health unless a listener cancelled the hurt. */
    public boolean m_6469_(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_21153_(health - event.getAmount());
        return true;
    }

    public boolean m_6117_() { return usingItem; }
    public void m_5810_() { usingItem = false; }
}
