// Stand-in for ISS's AbstractMagicProjectile: a spell projectile with its owner and damage.
package io.redspace.ironsspellbooks.entity.spells;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractMagicProjectile extends Entity {
    private final Entity owner;
    protected float damage;

    public AbstractMagicProjectile(EntityType type, Level level, Entity owner, float damage) {
        super(type, level);
        this.owner = owner;
        this.damage = damage;
    }

    public Entity getOwner() { return owner; }
}
