/*
 * Exercises the mod's tick and damage hooks. Holding a continuous spell drains MnS mana once every
 * 20 ticks. ISS spell damage dealt soon after a cast is multiplied by factors from the caster's
 * MnS stats. An ISS projectile hit is cancelled and the same damage is dealt once by MnS instead.
 * Time advances through ExampleServer.tick, and damage is measured on a fresh zombie starting at
 * 20 health. The @BeforeEach config sets a 1.0 multiplier, so cast costs equal ISS costs (fireball
 * 30, fire breath 8), and an 8-per-second channel drain.
 */
package com.zenvovel.mine_and_spells;

import static com.zenvovel.mine_and_spells.Host.config;
import static com.zenvovel.mine_and_spells.Host.mana;
import static com.zenvovel.mine_and_spells.Host.player;
import static example.ExampleServer.FIREBALL;
import static example.ExampleServer.FIRE_BREATH;
import static example.ExampleServer.LEVEL;
import static example.ExampleServer.MAGIC_MISSILE;
import static example.ExampleServer.ZOMBIE;
import static example.ExampleServer.cast;
import static example.ExampleServer.tick;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.magic_missile.MagicMissileProjectile;
import io.redspace.ironsspellbooks.player.ServerMagicData;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Held spells drained each second, ISS damage scaled by MnS stats, and ISS projectile hits handed to MnS. */
class ChannelAndDamageTest {
    /**
     * 100 mana covers a 30-point fireball plus several seconds of fire breath. The other stats
     * feed the damage factors traced below.
     */
    private static final Map<String, Float> CASTER =
            Map.of("mana", 100f, "fire_damage", 20f, "intelligence", 50f, "spell_damage", 10f);

    @BeforeEach
    void defaults() throws Exception {
        config("extra_mana_mult = 1.0\nchannel_extra_per_sec = 8\n");
    }

    /**
     * Damage actually taken by a new mob, read as 20 minus its health after the hurt, so the mod's
     * hooks decide the number.
     */
    private static float hurt(DamageSource source, float amount) {
        LivingEntity mob = new LivingEntity(ZOMBIE, LEVEL);
        mob.m_6469_(source, amount);
        return 20 - mob.m_21223_();
    }

    @Test
    void heldSpellIsChargedOncePerSecondAndPlainSpellArmsNoDrain() {
        ServerPlayer p = player(CASTER);
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // Two seconds after a non-continuous fireball, mana is still 100 − 30 = 70, so no drain
        // was armed.
        for (int t = 0; t < 40; t++) tick(p);
        assertEquals(70, mana(p));

        assertTrue(cast(p, FIRE_BREATH, 1, CastSource.SPELLBOOK));
        for (int t = 0; t < 19; t++) tick(p);
        // Fire breath takes 8 at cast, 70 → 62. After 19 more ticks no drain has run yet.
        assertEquals(62, mana(p));
        tick(p);
        // The 20th tick charges the per-second channel cost, 62 → 54, and the spell keeps casting.
        assertEquals(54, mana(p));
        assertTrue(ServerMagicData.getPlayerMagicData(p).isCasting());
    }

    @Test
    void heldSpellStopsWhenMnsCannotPay() {
        ServerPlayer p = player(Map.of("mana", 12f));
        // 12 mana pays the 8 to cast and leaves 4, which is less than the next per-second charge.
        assertTrue(cast(p, FIRE_BREATH, 1, CastSource.SPELLBOOK));
        for (int t = 0; t < 20; t++) tick(p);
        // At the first charge 4 < 8, so nothing is taken. Casting is ended in ISS and the mod's
        // mas_chan_active flag is cleared.
        assertEquals(4, mana(p));
        assertFalse(ServerMagicData.getPlayerMagicData(p).isCasting());
        assertFalse(p.getPersistentData().m_128471_("mas_chan_active"));
        assertEquals("Out of mana: channelling costs 8 per second", p.shown.get(p.shown.size() - 1));
    }

    @Test
    void issDamageSoonAfterAFireCastIsScaledByMnsStatsAndClamped() throws Exception {
        ServerPlayer p = player(CASTER);
        for (int t = 0; t < 30; t++) tick(p);
        // The factors multiply rather than add: 10 × 1.2 × 1.25 × 1.1 × 1.02 ≈ 16.83.
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // fire 20%, intelligence 50 × 0.5%, spell damage 10%, level 1 × 2%
        assertEquals(10 * 1.2 * 1.25 * 1.1 * 1.02, hurt(new SpellDamageSource(p, p), 10), 1e-4);

        // max_total_mult caps the combined factor of about 1.683 at 1.5, so a 10 hit becomes 15.
        config("extra_mana_mult = 1.0\nmax_total_mult = 1.5\n");
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        assertEquals(15, hurt(new SpellDamageSource(p, p), 10), 1e-4);
    }

    @Test
    void damageAfterTheTimeoutOrFromANonIssSourceIsUnchanged() {
        ServerPlayer p = player(CASTER);
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // Right after a fire cast, a plain DamageSource still deals 10. Only SpellDamageSource is
        // scaled.
        assertEquals(10, hurt(new DamageSource(p, p), 10), 1e-4);
        // 11 ticks after the cast the boost window has passed, so spell damage is back to 10.
        for (int t = 0; t < 11; t++) tick(p);
        assertEquals(10, hurt(new SpellDamageSource(p, p), 10), 1e-4);
    }

    @Test
    void issProjectileHitIsCancelledAndDealtOnceByMns() {
        ServerPlayer p = player(CASTER);
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        LivingEntity mob = new LivingEntity(ZOMBIE, LEVEL);
        MagicMissileProjectile missile = new MagicMissileProjectile(MAGIC_MISSILE, LEVEL, p, 6f);
        // The hurt returns false because it was cancelled. Health still drops by exactly 6, 20 →
        // 14, because the damage is dealt once by MnS.
        assertFalse(mob.m_6469_(new SpellDamageSource(missile, p), 6f));
        assertEquals(14, mob.m_21223_(), 1e-4);
    }

    @Test
    void projectileWithoutLivingOwnerIsLeftAlone() {
        LivingEntity mob = new LivingEntity(ZOMBIE, LEVEL);
        MagicMissileProjectile missile = new MagicMissileProjectile(MAGIC_MISSILE, LEVEL, null, 6f);
        // With no living owner the mod does not step in. The hurt succeeds normally and deals 6.
        assertTrue(mob.m_6469_(new SpellDamageSource(missile, null), 6f));
        assertEquals(14, mob.m_21223_(), 1e-4);
    }
}
