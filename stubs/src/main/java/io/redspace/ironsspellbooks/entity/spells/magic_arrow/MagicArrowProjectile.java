// Stand-in for ISS's MagicArrowProjectile.
package io.redspace.ironsspellbooks.entity.spells.magic_arrow;

import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class MagicArrowProjectile extends AbstractMagicProjectile {
    public MagicArrowProjectile(EntityType type, Level level, Entity owner, float damage) { super(type, level, owner, damage); }
}
