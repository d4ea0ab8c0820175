/*
 * Scales spell-mod damage by this mod's player stats and arms the per-second channel drain. On
 * each server-side cast, onCast stamps the spell id, level, element and current tick into the
 * caster's persistent data. For listed hold-cast spells it also writes the channel tags that
 * ChannelDrain reads. onHurt runs at lowest priority. It takes spell-mod damage from a player
 * whose stamp is at most ELEM_TIMEOUT ticks old and multiplies it by factors from elemental
 * damage, intelligence, spell damage and spell level, plus an optional coefficient, clamped to
 * configured bounds. Stats are read reflectively, and any failure counts as zero bonus.
 */
package com.zenvovel.mine_and_spells;

import com.zenvovel.mine_and_spells.config.MasServerConfig;
import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * MnS-style elemental scaling bridge for ISS casts:
 * - Adds elemental %, flat INT, and "spell power" % as multipliers to ISS damage.
 * - Arms the "channel" drain while holding cast on tick-based (Dragon Breath style) spells.
 * Listens to SpellOnCast / LivingHurt only. No mixins.
 */
@Mod.EventBusSubscriber(modid = "mine_and_spells")
public final class IssElementBridge {
    // NBT keys
    private static final String TAG_LAST_SPELL_ID  = "mas_last_spell_id";
    /**
     * These stamp keys are written by onCast and read by onHurt. The element key holds an empty
     * string when no element was found, which statKeyForElem maps to no stat.
     */
    private static final String TAG_LAST_SPELL_LVL = "mas_last_spell_lvl";
    private static final String TAG_LAST_ELEM      = "mas_last_element";
    private static final String TAG_LAST_TICK      = "mas_last_element_tick";

    // elem sticky ticks between spell cast and hurt
    private static final int ELEM_TIMEOUT = 10;

    /** Map ISS spell IDs to element keys.  */
    private static final Map<String, String> SPELL2ELEM = new HashMap<String, String>() {{
    }};

    /** spell coefficients */
    private static final Map<String, Float> SPELL_COEF = Map.of(
    );

    /** Continuous/hold-cast spells; drained each second while used. */
    private static final Set<String> CONTINUOUS_SPELLS = new HashSet<>(List.of(
            "irons_spellbooks:dragon_breath",
            "irons_spellbooks:fire_breath",
            "irons_spellbooks:cone_of_cold",
            "irons_spellbooks:ray_of_siphoning",
            "irons_spellbooks:wall_of_fire",
            "irons_spellbooks:cloud_of_regeneration",
            "irons_spellbooks:blaze_storm",
            "irons_spellbooks:poison_breath",
            "irons_spellbooks:starfall"
    ));

    /** ISS school → MnS element key mapper */
    private static String elemFromSchool(Object s) {
        if (s == null) return null;
        String key = null;
        // The name is taken from getSerializedName, then getName, then getId, then toString, using
        // the first that yields a non-null value. A getter that throws, or that returns a
        // non-String for the first two, is caught and skipped.
        try { key = (String) s.getClass().getMethod("getSerializedName").invoke(s); } catch (Throwable ignored) {}
        if (key == null) try { key = (String) s.getClass().getMethod("getName").invoke(s); } catch (Throwable ignored) {}
        if (key == null) try { key = String.valueOf(s.getClass().getMethod("getId").invoke(s)); } catch (Throwable ignored) {}
        if (key == null) key = s.toString();

        // The lowercased name is matched against aliases. For example, a school named Ice maps to
        // cold, Nature maps to chaos, and an unlisted name maps to null, which later gives no
        // elemental bonus.
        key = key.toLowerCase();
        return switch (key) {
            case "fire","pyro","pyromancy","flame" -> "fire";
            case "ice","frost","cold" -> "cold";
            case "lightning","storm","thunder" -> "lightning";
            case "poison","venom","toxic" -> "chaos";
            case "ender","arcane" -> null;
            case "evocation","evoke","force" -> "physical";
            case "nature" -> "chaos";
            case "holy","blessed" -> null;
            case "ender_fire" -> "fire";
            case "void","abyss" -> "chaos";
            case "dragon" -> "fire";
            case "radiant" -> null;
            case "warp" -> null;
            default -> null;
        };
    }

    /** MnS stat key for an element */
    private static String statKeyForElem(String elem) {
        // Maps the element names elemFromSchool can produce to stat keys. Null, holy or any other
        // input gives null, so the elemental factor becomes zero.
        if (elem == null) return null;
        return switch (elem) {
            case "fire" -> "fire_damage";
            case "cold" -> "ice_damage";
            case "lightning" -> "lightning_damage";
            case "chaos" -> "chaos_damage";
            case "physical" -> "physical_damage";
            case "holy" -> null;
            default -> null;
        };
    }

    /** Stamp the cast for onHurt, and enable continuous drain for hold-cast spells. */
    @SubscribeEvent
    public static void onCast(SpellOnCastEvent evt) {
        var ent = evt.getEntity();
        if (ent == null || ent.m_9236_().f_46443_) return;

        // Every cast is stamped with its tick, so onHurt scales hurts within ELEM_TIMEOUT of it.
        var tag = ent.getPersistentData();
        // An explicit SPELL2ELEM entry wins; otherwise the event's school decides the element.
        String elem = SPELL2ELEM.getOrDefault(evt.getSpellId(), elemFromSchool(evt.getSchoolType()));
        tag.m_128359_(TAG_LAST_SPELL_ID, evt.getSpellId());
        tag.m_128405_(TAG_LAST_SPELL_LVL, evt.getSpellLevel());
        tag.m_128359_(TAG_LAST_ELEM, elem == null ? "" : elem);
        tag.m_128405_(TAG_LAST_TICK, ent.f_19797_);

        // Continuous cost configuration
        if (!IssElementBridge.CONTINUOUS_SPELLS.contains(evt.getSpellId())) return;
        tag.m_128405_("mas_chan_cost_per_sec", MasServerConfig.channelExtraPerSec());
        tag.m_128405_("mas_chan_tick_accum", 0);
        tag.m_128379_("mas_chan_active", true);
    }

    /** Hurt bonus path. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onHurt(LivingHurtEvent evt) {
        if (evt.getEntity().m_9236_().f_46443_) return;
        DamageSource src = evt.getSource();
        // Only damage whose source class name starts with the spell mod's package is scaled.
        if (!(src.getClass().getName().startsWith("io.redspace.ironsspellbooks"))) return;

        Entity attacker = src.m_7639_();
        if (!(attacker instanceof Player p)) return;
        CompoundTag tag = p.getPersistentData();
        int lastTick = tag.m_128451_(TAG_LAST_TICK);
        // The window is inclusive. For example, a cast stamped at tick 100 scales hurts up to and
        // including tick 110.
        if (p.f_19797_ - lastTick > ELEM_TIMEOUT) return;

        float amount = evt.getAmount();
        // Zero or negative damage is left as it is.
        if (amount <= 0f) return;

        // Server config knobs
        final double perPoint = MasServerConfig.intToDamagePerPoint();
        final double spw = MasServerConfig.spellPowerWeight();
        final double lvlPer = MasServerConfig.levelBonusPerLvl();
        final double minM = MasServerConfig.minTotalMult();
        final double maxM = MasServerConfig.maxTotalMult();

        // 1) Elemental % bonus from MnS
        String elem = tag.m_128461_(TAG_LAST_ELEM);
        float elemPct = getMnsElementBonusPercent(p, elem);

        // 2) Raw INT -> % bonus
        float intVal = getMnsStat(p, "intelligence");
        // Intelligence converts linearly. For example, 50 points at a configured 0.2 per point
        // gives a 10 percent factor.
        float intPct = (float)(intVal * perPoint);

        // 3) Use spell_damage as multiplicative percent
        float spellDmgPct = (float)(getMnsPercentStat(p, "spell_damage") * spw);

        // 4) Level %
        int lvl = tag.m_128451_(TAG_LAST_SPELL_LVL);
        float lvlPct = (float)(lvl * lvlPer);

        // 5) Optional coefficient
        String sid = tag.m_128461_(TAG_LAST_SPELL_ID);
        Float coef = SPELL_COEF.get(sid);

        // Multiplicative combine (MnS-like)
        float mult = 1f;
        // A percent of zero is skipped, which equals multiplying by 1. Example: elemental 20 and
        // intelligence 10, with the rest zero, give 1.2 × 1.1 = 1.32, so 10 damage becomes 13.2 if
        // that is within bounds.
        if (elemPct != 0f) mult *= (1f + elemPct / 100f);
        if (intPct != 0f)  mult *= (1f + intPct  / 100f);
        if (spellDmgPct != 0f)   mult *= (1f + spellDmgPct / 100f);
        if (lvlPct != 0f)  mult *= (1f + lvlPct  / 100f);
        if (coef != null)  mult *= coef;

        // The clamp applies to the combined multiplier. The result is then floored at 0.001, so a
        // hit never drops to zero even if the lower bound is zero.
        mult = Math.max((float)minM, Math.min(mult, (float)maxM));
        evt.setAmount(Math.max(0.001f, amount * mult));
    }

    /** Pull the elemental % bonus stat from MnS. */
    private static float getMnsElementBonusPercent(Player p, String elem) {
        String statKey = statKeyForElem(elem);
        if (statKey == null) return 0f;

        // The stat is reached reflectively through getStats, getCalculatedStat and getValue. A
        // missing method, a null in the chain or a non-number value gives 0, so that stat adds no
        // bonus.
        try {
            EntityData data = Load.Unit(p);
            Unit unit = data.getUnit();

            Object stats = unit.getClass().getMethod("getStats").invoke(unit);
            Object calc  = stats.getClass().getMethod("getCalculatedStat", String.class)
                    .invoke(stats, statKey);
            Object val   = calc.getClass().getMethod("getValue").invoke(calc);
            if (!(val instanceof Number n)) return 0f;
            return n.floatValue();
        } catch (Throwable ignored) {}

        return 0f;
    }

    /** Raw MnS stat value by key. */
    private static float getMnsStat(Player p, String key) {
        // This is the same reflective chain as the elemental lookup, but for an arbitrary stat
        // key, with the same zero-on-failure result.
        try {
            EntityData data = Load.Unit(p);
            Unit unit = data.getUnit();
            Object stats = unit.getClass().getMethod("getStats").invoke(unit);
            Object calc  = stats.getClass().getMethod("getCalculatedStat", String.class)
                    .invoke(stats, key);
            Object val   = calc.getClass().getMethod("getValue").invoke(calc);
            if (!(val instanceof Number n)) return 0f;
            return n.floatValue();
        } catch (Throwable ignored) {}
        return 0f;
    }

    /** Percent stat; the stored value is taken as a percent as-is. */
    private static float getMnsPercentStat(Player p, String key) {
        return getMnsStat(p, key);
    }
}
