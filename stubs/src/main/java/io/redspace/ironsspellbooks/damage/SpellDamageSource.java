// Stand-in for ISS's SpellDamageSource: the damage source of ISS spells.
package io.redspace.ironsspellbooks.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    public SpellDamageSource(Entity direct, Entity causing) { super(direct, causing); }
}
