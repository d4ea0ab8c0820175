/*
 * Returns a spell's mana cost at a level, clamped to at least zero, or -1 when it cannot be found.
 * The typed registry lookup is tried first. If it yields null or throws, a reflective byName
 * lookup is tried, and a null spell, a non-number cost or any exception there gives -1.
 */
package com.zenvovel.mine_and_spells;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.lang.reflect.Method;

/** Resolve ISS mana cost reliably across forks/versions. */
public final class IronCostResolver {
    private IronCostResolver() {}

    public static int resolveManaCost(String spellId, int level) {
        // Modern ISS: SpellRegistry#getSpell(String)
        try {
            AbstractSpell sp = SpellRegistry.getSpell(spellId);
            if (sp != null) return Math.max(0, sp.getManaCost(level));
        } catch (Throwable ignored) {}

        // Fallback: byName path
        try {
            Class<?> reg = Class.forName("io.redspace.ironsspellbooks.api.registry.SpellRegistry");
            Method byName = reg.getMethod("byName", String.class);
            Object spell = byName.invoke(null, spellId);
            if (spell == null) return -1;

            Method cost = spell.getClass().getMethod("getManaCost", int.class);
            Object v = cost.invoke(spell, level);
            if (!(v instanceof Number n)) return -1;
            return Math.max(0, n.intValue());
        } catch (Throwable ignored) {}

        return -1;
    }
}
