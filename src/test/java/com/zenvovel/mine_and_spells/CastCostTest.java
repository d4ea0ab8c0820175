/*
 * Checks how the mod prices and collects a spell cast. Each test logs in a player with given MnS
 * stats through Host, casts through ExampleServer.cast, then reads MnS mana, blood, health or ISS
 * mana. The @BeforeEach rewrites the whole config to a 1.5 multiplier, so settings one test writes
 * do not carry into the next. Expected numbers start from the spells' ISS costs, which are
 * fireball 30 at level 1 and 40 at level 3, and fire breath 8, and are then scaled by the config.
 */
package com.zenvovel.mine_and_spells;

import static com.zenvovel.mine_and_spells.Host.blood;
import static com.zenvovel.mine_and_spells.Host.config;
import static com.zenvovel.mine_and_spells.Host.mana;
import static com.zenvovel.mine_and_spells.Host.player;
import static example.ExampleServer.FIREBALL;
import static example.ExampleServer.FIRE_BREATH;
import static example.ExampleServer.cast;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.player.ServerMagicData;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a cast costs: the server config, MnS mana, scrolls, unknown spells, and blood users. */
class CastCostTest {
    /**
     * 200 mana covers several level-1 fireballs at the default multiplier, since each costs 30 ×
     * 1.5 = 45.
     */
    private static final Map<String, Float> MAGE = Map.of("mana", 200f);
    /**
     * blood_user sends the cost to blood. 50 blood covers exactly one 45-point fireball and leaves
     * 5, as the blood test relies on.
     */
    private static final Map<String, Float> BLOOD_MAGE = Map.of("blood_user", 1f, "blood", 50f);

    @BeforeEach
    void defaults() throws Exception {
        // Host.config replaces the whole file, and omitted entries take their defaults, so this
        // gives every test the same starting config.
        config("extra_mana_mult = 1.5\n");
    }

    /**
     * ISS's own mana starts at 100. The tests check it stays there whenever MnS pays.
     */
    private static float issMana(ServerPlayer p) { return ServerMagicData.getPlayerMagicData(p).getMana(); }

    @Test
    void serverConfigValuesReachTheCostAndAReloadTakesNewOnes() throws Exception {
        // The fireball entry multiplies on top of the global factor: 30 × 2 × 1.5 + 3 = 93,
        // leaving 107.
        config("extra_mana_mult = 2.0\nextra_mana_flat = 3\nextra_per_spell = [\"irons_spellbooks:fireball=1.5\","
                + " \"no equals sign\", \"irons_spellbooks:fire_breath=-1\", \"irons_spellbooks:fire_breath=x\"]\n");
        ServerPlayer p = player(MAGE);
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        assertEquals(200 - (30 * 2 * 1.5 + 3), mana(p));
        // The malformed and non-positive entries are skipped: fire breath keeps the global budget.
        assertTrue(cast(p, FIRE_BREATH, 1, CastSource.SPELLBOOK));
        // Fire breath gets only the global factor and flat: 8 × 2 + 3 = 19, so 107 − 19 = 88.
        assertEquals(200 - 93 - (8 * 2 + 3), mana(p));

        // With the flat and per-spell entries back to their defaults and the multiplier at 1.0,
        // fireball costs its bare 30. This shows the reload dropped every earlier value.
        config("extra_mana_mult = 1.0\n");
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        assertEquals(88 - 30, mana(p));
    }

    @Test
    void spellbookCastIsPaidFromMnsManaAndIssChargesNothing() {
        ServerPlayer p = player(MAGE);
        assertTrue(cast(p, FIREBALL, 3, CastSource.SPELLBOOK));
        assertEquals(200 - 60, mana(p)); // floor(40 × 1.5)
        // The cost ISS sees on cast ends up zero, so ExampleServer.cast subtracts nothing from ISS
        // mana.
        assertEquals(100, issMana(p));
    }

    @Test
    void tooLittleManaCancelsTheCastTakesNothingAndSaysWhy() {
        ServerPlayer p = player(Map.of("mana", 44f));
        // 44 < 45, so the pre-cast event is cancelled, and cast returns false before the on-cast
        // step runs.
        assertFalse(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        assertEquals(44, mana(p));
        assertEquals(100, issMana(p));
        // The message reads as "have of needed".
        assertEquals("Not enough mana: 44 of 45", p.shown.get(p.shown.size() - 1));
    }

    @Test
    void scrollCastIsFree() {
        ServerPlayer p = player(MAGE);
        // A scroll cast costs neither MnS nor ISS mana, even at full mana.
        assertTrue(cast(p, FIREBALL, 1, CastSource.SCROLL));
        assertEquals(200, mana(p));
        assertEquals(100, issMana(p));
    }

    @Test
    void spellTheRegistryDoesNotKnowIsChargedIssCostOnCastAndLeftToIssWhenMnsCannotPay() {
        // SpellRegistry holds only fireball and fire breath, so this id is unknown. Its ISS cost
        // is 12 at every level.
        AbstractSpell unknown = new AbstractSpell("irons_spellbooks:unregistered", SchoolType.FIRE, 12, 0, false);
        ServerPlayer p = player(Map.of("mana", 20f));
        // First cast: 20 ≥ 12, so MnS pays the bare ISS cost with no multiplier applied: 20 − 12 =
        // 8.
        assertTrue(cast(p, unknown, 1, CastSource.SPELLBOOK));
        assertEquals(8, mana(p));
        assertEquals(100, issMana(p));
        // Second cast: 8 < 12, yet the cast still goes ahead. MnS is left at 8 and ISS takes the
        // 12 from its own pool, 100 → 88.
        assertTrue(cast(p, unknown, 1, CastSource.SPELLBOOK));
        assertEquals(8, mana(p));
        assertEquals(88, issMana(p));
    }

    @Test
    void bloodUserPaysBloodThenHealthButKeepsMinHearts() throws Exception {
        // hearts_per_mana sets the health price of each mana point, and min_hearts sets the floor
        // that paying may not cross.
        config("extra_mana_mult = 1.5\n[blood_fallback]\nhearts_per_mana = 0.1\nmin_hearts = 2.0\n");
        ServerPlayer p = player(BLOOD_MAGE);
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // Blood alone pays: 50 − 45 = 5, and health stays at 20.
        assertEquals(5, blood(p));
        assertEquals(20, p.m_21223_());
        // Blood cannot pay 45: health pays 45 × 0.1 hearts, 2 health each.
        assertTrue(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // 4.5 hearts is 9 health, so 20 → 11. The 5 blood is not drained toward the cost first.
        assertEquals(11, p.m_21223_(), 1e-4);
        // Another 9 would leave less than 2 hearts.
        assertFalse(cast(p, FIREBALL, 1, CastSource.SPELLBOOK));
        // A refused cast leaves health as it was and reports the blood shortfall.
        assertEquals(11, p.m_21223_(), 1e-4);
        assertEquals("Not enough blood: 5 of 45", p.shown.get(p.shown.size() - 1));
    }

    @Test
    void bloodFallbackOffRefusesAndLethalMayGoBelowMinHearts() throws Exception {
        // The loop value is the last config line. With "enable = false" the fallback is off. With
        // "lethal = true" the fallback stays on and min_hearts is ignored.
        for (String lethal : List.of("enable = false", "lethal = true")) {
            config("extra_mana_mult = 1.5\n[blood_fallback]\nhearts_per_mana = 0.2\nmin_hearts = 5.0\n" + lethal + "\n");
            // No blood stat is set, so blood is 0 and the whole cost must come from health.
            ServerPlayer p = player(Map.of("blood_user", 1f));
            assertEquals(lethal.startsWith("lethal"), cast(p, FIREBALL, 1, CastSource.SPELLBOOK), lethal);
            // Lethal case: 45 × 0.2 = 9 hearts = 18 health, so 20 → 2, below the 10-health floor
            // of 5 hearts.
            assertEquals(lethal.startsWith("lethal") ? 2 : 20, p.m_21223_(), 1e-4, lethal);
        }
    }
}
