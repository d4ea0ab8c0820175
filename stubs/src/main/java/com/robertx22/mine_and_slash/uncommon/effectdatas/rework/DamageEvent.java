// Stand-in for MnS's DamageEvent: one hit of MnS damage, dealt to the target through its hurt.
package com.robertx22.mine_and_slash.uncommon.effectdatas.rework;

import com.robertx22.mine_and_slash.uncommon.effectdatas.Elements;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public class DamageEvent {
    private final LivingEntity source;
    private final LivingEntity target;
    private final float number;
    private final ActionType type;
    private final Elements element;
    public boolean isSpell;
    public boolean canCrit;

    public DamageEvent(LivingEntity source, LivingEntity target, float number, ActionType type, Elements element) {
        this.source = source;
        this.target = target;
        this.number = number;
        this.type = type;
        this.element = element;
    }

    /**
     * The number is dealt unchanged through a plain DamageSource, whereas MnS's own activate first
     * runs its stat effects on it.
     */
    public void activate() {
        System.out.printf("  [MnS] %s %s damage %.1f to %s (spell %s, can crit %s)%n", element, type, number,
                target.m_7755_().getString(), isSpell, canCrit);
        target.m_6469_(new DamageSource(source, source), number);
    }
}
