/*
 * Sends spell damage into Mine and Slash purely by reflection, with no compile-time dependency on
 * that mod. dealSpellDamage first tries the reworked DamageEvent API, then the legacy DamageEffect
 * API. Each attempt looks up its classes and resolves the action type and element constants by
 * trying alternative names. It then builds the event, sets optional flags and calls its activate
 * method. Any failure inside an attempt is swallowed and reported as false, so the caller only
 * learns whether some path succeeded.
 */
package com.zenvovel.mine_and_spells;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.ModList;

/**
 * MnS（Mine & Slash）スペルダメージ送出ブリッジ（新旧互換）
 * - reworked: com.robertx22.mine_and_slash.uncommon.effectdatas.rework.DamageEvent
 * - legacy  : com.robertx22.age_of_exile.uncommon.effectdatas.DamageEffect
 *
 * ENUM名の違いにも対応（ActionType.SPELL_HIT/SPELL, Elements.FIRE/WATER/ICE, THUNDER/LIGHTNING, NATURE/POISON等）
 */
public class MineAndSpellsMnsBridge {

    public enum SpellElement {FIRE, WATER, LIGHTNING, ARCANE, NATURE, PHYSICAL}

    /**
     * Evaluated once, when the class is initialized, so the mod-id check is not repeated for each
     * hit.
     */
    private static final boolean MNS =
            ModList.get().isLoaded("mine_and_slash") || ModList.get().isLoaded("mmorpg");

    /**
     * MNS環境が無ければ何もしない（false）
     */
    public static boolean dealSpellDamage(LivingEntity caster, LivingEntity target,
                                          float baseDamage, SpellElement elem,
                                          String spellId, boolean canCrit) {
        if (!MNS) return false;

        // The legacy path runs only when the reworked attempt failed at any step, including inside
        // activate.
        if (tryReworked(caster, target, baseDamage, elem, canCrit)) return true;
        if (tryLegacy(caster, target, baseDamage, elem)) return true;
        return false;
    }

    /* ----------------------- Impl: reworked ----------------------- */

    private static boolean tryReworked(LivingEntity caster, LivingEntity target,
                                       float base, SpellElement e, boolean canCrit) {
        try {
            String pkg = "com.robertx22.mine_and_slash.uncommon.effectdatas.rework";
            Class<?> DamageEvent = Class.forName(pkg + ".DamageEvent");
            Class<?> ActionType = Class.forName(pkg + ".ActionType");
            Class<?> Elements = Class.forName("com.robertx22.mine_and_slash.uncommon.effectdatas.Elements");

            Object typeSpell = enumConst(ActionType, "SPELL_HIT", "SPELL", "MAGIC");
            // Each local element maps to the first constant that exists among the listed names.
            // For example, LIGHTNING resolves to THUNDER when present, otherwise to LIGHTNING. If
            // none exists, enumConst throws and the whole attempt returns false.
            Object element = switch (e) {
                case FIRE -> enumConst(Elements, "FIRE");
                case WATER -> enumConst(Elements, "WATER", "ICE");
                case LIGHTNING -> enumConst(Elements, "THUNDER", "LIGHTNING");
                case NATURE -> enumConst(Elements, "NATURE", "POISON");
                case ARCANE -> enumConst(Elements, "ARCANE", "SHADOW");
                case PHYSICAL -> enumConst(Elements, "PHYSICAL");
            };

            // The constructor must match exactly (attacker, target, float damage, action type,
            // element); any other signature throws NoSuchMethodException, which the outer catch
            // turns into false.
            Constructor<?> ctor = DamageEvent.getConstructor(
                    LivingEntity.class, LivingEntity.class, float.class, ActionType, Elements);
            Object ev = ctor.newInstance(caster, target, base, typeSpell, element);

            // スペル扱いと Crit 可否をフィールドがあれば反映
            trySetBoolean(ev, "isSpell", true);
            trySetBoolean(ev, "canCrit", canCrit);

            // If activate is missing, the capitalized Activate is tried. If both are missing, or
            // the call itself throws, the exception reaches the outer catch.
            try { DamageEvent.getMethod("activate").invoke(ev); } catch (NoSuchMethodException ignore) {
                DamageEvent.getMethod("Activate").invoke(ev);
            }
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /* ----------------------- Impl: legacy ----------------------- */

    private static boolean tryLegacy(LivingEntity caster, LivingEntity target,
                                     float base, SpellElement e) {
        try {
            String basePkg = "com.robertx22.age_of_exile.uncommon.effectdatas";
            Class<?> DamageEffect = Class.forName(basePkg + ".DamageEffect");
            Class<?> AttackType = Class.forName(basePkg + ".AttackType");
            Class<?> Elements = Class.forName(basePkg + ".Elements");

            Object attackSpell = enumConst(AttackType, "SPELL", "SPELL_HIT", "MAGIC");
            Object element = switch (e) {
                case FIRE -> enumConst(Elements, "FIRE");
                case WATER -> enumConst(Elements, "WATER", "ICE");
                case LIGHTNING -> enumConst(Elements, "THUNDER", "LIGHTNING");
                case NATURE -> enumConst(Elements, "NATURE", "POISON");
                case ARCANE -> enumConst(Elements, "ARCANE", "SHADOW");
                case PHYSICAL -> enumConst(Elements, "PHYSICAL");
            };

            Constructor<?> ctor = DamageEffect.getConstructor(
                    LivingEntity.class, LivingEntity.class, float.class, AttackType, Elements);
            Object eff = ctor.newInstance(caster, target, base, attackSpell, element);

            // Legacy effects get only the spell flag; canCrit is not passed to this path.
            trySetBoolean(eff, "isSpell", true);

            try { DamageEffect.getMethod("activate").invoke(eff); } catch (NoSuchMethodException ignore) {
                DamageEffect.getMethod("Activate").invoke(eff);
            }
            return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /* ----------------------- Helpers ----------------------- */

    private static Object enumConst(Class<?> clazz, String... names) throws Exception {
        // Names are tried in order and the first public static field found is returned, so earlier
        // names win when several exist. If none match, it throws NoSuchFieldException named after
        // the first candidate; every caller passes at least one name.
        for (String n : names) {
            try {
                Field f = clazz.getField(n);
                return f.get(null);
            } catch (NoSuchFieldException ignore) {}
        }
        throw new NoSuchFieldException(names[0]);
    }

    private static void trySetBoolean(Object o, String field, boolean value) {
        try {
            // getDeclaredField looks only at fields declared on the runtime class itself, so an
            // inherited field is not found and the flag is silently left unset.
            var f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.setBoolean(o, value);
        } catch (Throwable t) {
            // 無ければ無視
        }
    }
}
