/*
 * Reroutes hits from the spell mod's projectiles into the MnS damage pipeline. At highest
 * priority, onLivingHurt checks that the direct damage source is a spell-mod projectile with a
 * living owner. It then finds a base damage, maps the projectile to an element and spell id, and
 * calls MineAndSpellsMnsBridge.dealSpellDamage. When that call reports success, the original hurt
 * event is canceled. A thread-local flag set around the call makes hurt events raised during it on
 * the same thread pass through untouched instead of being redirected again.
 */
package com.zenvovel.mine_and_spells;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

public final class IssToMnsDamageRedirector {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * This is true only while dealSpellDamage runs on the current thread. Each thread starts at
     * false.
     */
    public static final ThreadLocal<Boolean> REENTRY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private static final Class<?> ISS_ABSTRACT_PROJ =
            tryLoad("io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile");
    private static final Class<?> ISS_MAGIC_ARROW =
            tryLoad("io.redspace.ironsspellbooks.entity.spells.magic_arrow.MagicArrowProjectile");
    private static final Class<?> ISS_MAGIC_MISSILE =
            tryLoad("io.redspace.ironsspellbooks.entity.spells.magic_missile.MagicMissileProjectile");

    static {
        LOGGER.info("[ISS→MnS] Redirector class loaded");
    }

    private static Class<?> tryLoad(String fqcn) {
        // The class is loaded without running its static initializers. Any failure gives null,
        // which the instance checks treat as no match.
        try { return Class.forName(fqcn, false, IssToMnsDamageRedirector.class.getClassLoader()); }
        catch (Throwable t) { return null; }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (Boolean.TRUE.equals(REENTRY.get())) return;

        DamageSource src = event.getSource();
        Entity direct = src.m_7640_(); // projectile that actually hit
        if (direct == null) return;

        // Only handle ISS projectiles
        if (ISS_ABSTRACT_PROJ == null || !ISS_ABSTRACT_PROJ.isInstance(direct)) return;
        LOGGER.debug("[ISS→MnS] ISS projectile detected: {}", direct.getClass().getName());

        // Resolve attacker & target
        LivingEntity target = event.getEntity();
        LivingEntity caster = null;

        try {
            // The owner is fetched reflectively by method name. An exception or a non-living owner
            // leaves caster null, and the hit goes through unchanged.
            Method m = direct.getClass().getMethod("getOwner");
            Object owner = m.invoke(direct);
            if (owner instanceof LivingEntity le) caster = le;
        } catch (Throwable ignored) {}

        if (caster == null) return;

        // Read ISS “base” damage from event or projectile field
        float base = event.getAmount();
        // When the event amount is zero or negative, base falls back to the projectile's damage
        // field and then to 1. For example, a field value of 6.5 gives 6.5, and a field value of 0
        // gives 1.
        if (base <= 0f) {
            Float reflect = readIssProjectileBaseDamage(direct);
            if (reflect != null) base = reflect;
            if (base <= 0f) base = 1.0f; // safety
        }

        // Map element/spell info
        MineAndSpellsMnsBridge.SpellElement elem = mapIssProjectileToElem(direct);
        String sid = spellIdFrom(direct);

        LOGGER.debug("[ISS→MnS] delegate -> spellId={}, elem={}, base={}, caster={}, target={}",
                sid, elem, base, caster.m_7755_().getString(), target.m_7755_().getString());

        boolean ok;
        try {
            // The finally block resets the flag even if dealSpellDamage throws, so later hurts on
            // this thread are not skipped.
            REENTRY.set(true);
            ok = MineAndSpellsMnsBridge.dealSpellDamage(caster, target, base, elem, sid, true);
        } finally {
            REENTRY.set(false);
        }

        // If the bridge reports failure, the event continues with the spell mod's own damage.
        if (ok) {
            event.setCanceled(true); // we replaced vanilla hit with MnS pipeline
            LOGGER.debug("[ISS→MnS] vanilla damage canceled");
        }
    }

    public static MineAndSpellsMnsBridge.SpellElement mapIssProjectileToElem(Object proj) {
        // Magic arrows and missiles map to ARCANE. Other projectiles are matched on keywords in
        // the lowercased class name, in the order shown, so a name with both fire and ice yields
        // FIRE. Ice and frost give WATER, poison words give NATURE, and no match falls back to
        // ARCANE.
        if (ISS_MAGIC_ARROW != null && ISS_MAGIC_ARROW.isInstance(proj)) {
            return MineAndSpellsMnsBridge.SpellElement.ARCANE;
        }
        if (ISS_MAGIC_MISSILE != null && ISS_MAGIC_MISSILE.isInstance(proj)) {
            return MineAndSpellsMnsBridge.SpellElement.ARCANE;
        }
        String cn = proj.getClass().getName().toLowerCase();
        if (cn.contains("fire") || cn.contains("flame")) return MineAndSpellsMnsBridge.SpellElement.FIRE;
        if (cn.contains("ice") || cn.contains("frost")) return MineAndSpellsMnsBridge.SpellElement.WATER;
        if (cn.contains("lightning") || cn.contains("thunder")) return MineAndSpellsMnsBridge.SpellElement.LIGHTNING;
        if (cn.contains("poison") || cn.contains("toxin") || cn.contains("venom")) return MineAndSpellsMnsBridge.SpellElement.NATURE;
        if (cn.contains("arcane") || cn.contains("void") || cn.contains("ender")) return MineAndSpellsMnsBridge.SpellElement.ARCANE;
        return MineAndSpellsMnsBridge.SpellElement.ARCANE;
    }

    public static String spellIdFrom(Object proj) {
        if (proj instanceof Entity e) {
            // The entity type's registry key is used when one is found. Otherwise the id is built
            // from the lowercased simple class name under the irons_spellbooks namespace.
            ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_());
            if (key != null) return key.toString();
        }
        return "irons_spellbooks:" + proj.getClass().getSimpleName().toLowerCase();
    }

    private static Float readIssProjectileBaseDamage(Object proj) {
        try {
            Class<?> c = proj.getClass();
            while (c != null && c != ISS_ABSTRACT_PROJ) c = c.getSuperclass();
            if (c == null) return null;

            Field f = c.getDeclaredField("damage");
            f.setAccessible(true);
            Object val = f.get(proj);
            return (val instanceof Float fval) ? fval : null;
        } catch (Throwable ignored) { return null; }
    }
}
