/*
 * Defines the mod's server config spec and keeps volatile cached copies of most of its values for
 * cheap reads. The static block builds every entry into SERVER_SPEC and seeds the caches with the
 * same defaults the spec declares, so getters return those defaults before any config file is
 * loaded. register() hands the spec to Forge, and the load and reload handlers then call cache().
 * cache() copies the current values, parses the per-spell list into an unmodifiable map and sets
 * LOADED. channelExtraPerSec is the only getter that reads its spec entry directly instead of a
 * cache.
 */
package com.zenvovel.mine_and_spells.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public final class MasServerConfig {
    /**
     * Built once in the static block; onLoad and onReload identify this config by comparing
     * against this instance by reference.
     */
    public static final ForgeConfigSpec SERVER_SPEC;

    /**
     * Within this class these entries are read only by cache() and channelExtraPerSec; the public
     * getters below serve the cached copies.
     */
    public static final ForgeConfigSpec.DoubleValue INT_TO_DAMAGE_PER_POINT;
    public static final ForgeConfigSpec.DoubleValue SPELL_POWER_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue LEVEL_BONUS_PER_LVL;
    public static final ForgeConfigSpec.DoubleValue MIN_TOTAL_MULT;
    public static final ForgeConfigSpec.DoubleValue MAX_TOTAL_MULT;
    public static final ForgeConfigSpec.DoubleValue EXTRA_MANA_MULT;
    public static final ForgeConfigSpec.IntValue    EXTRA_MANA_FLAT;
    public static final ForgeConfigSpec.BooleanValue NO_EXTRA_FOR_SCROLL;
    public static final ForgeConfigSpec.IntValue CHANNEL_EXTRA_PER_SEC;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_PER_SPELL;

    public static final ForgeConfigSpec.BooleanValue BLOOD_FB_ENABLE;
    public static final ForgeConfigSpec.BooleanValue BLOOD_FB_LETHAL;
    public static final ForgeConfigSpec.DoubleValue BLOOD_FB_MIN_HEARTS;
    public static final ForgeConfigSpec.DoubleValue BLOOD_FB_HEARTS_PER_MANA;

    /**
     * Stays false until cache() runs; before that, the C_ fields hold the hard-coded defaults from
     * the static block.
     */
    private static volatile boolean LOADED;
    /**
     * Each field is volatile, so a write in cache() is visible to other threads, but the fields
     * are updated one by one rather than as a group.
     */
    private static volatile double C_INT_TO_DAMAGE_PER_POINT;
    private static volatile double C_SPELL_POWER_WEIGHT;
    private static volatile double C_LEVEL_BONUS_PER_LVL;
    private static volatile double C_MIN_TOTAL_MULT;
    private static volatile double C_MAX_TOTAL_MULT;

    private static volatile boolean C_BLOOD_FB_ENABLE;
    private static volatile boolean C_BLOOD_FB_LETHAL;
    private static volatile double C_BLOOD_FB_MIN_H;
    private static volatile double C_BLOOD_FB_HPM;

    private static volatile double C_EXTRA_MANA_MULT;
    private static volatile int    C_EXTRA_MANA_FLAT;
    private static volatile boolean C_NO_EXTRA_FOR_SCROLL;

    /**
     * Replaced with a new unmodifiable map on each cache() and never changed in place.
     */
    private static volatile java.util.Map<String, Float> C_EXTRA_PER_SPELL;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // The arguments are key, default, then inclusive minimum and maximum; for example, the
        // default 0.5 lies within -1000.0 to 1000.0.
        INT_TO_DAMAGE_PER_POINT = b
                .comment("INT 1pt \u3042\u305f\u308a\u306e\u30c0\u30e1\u30fc\u30b8%\uff08\u4f8b\uff1a0.5 \u2192 +0.5%/pt\uff09")
                .defineInRange("int_to_damage_per_point", 0.5, -1000.0, 1000.0);

        SPELL_POWER_WEIGHT = b
                .comment("MnS\u306espell_damage% \u3092\u3069\u308c\u3060\u3051\u91cd\u307f\u4ed8\u3051\u3059\u308b\u304b\uff081.0 = \u305d\u306e\u307e\u307e\uff09")
                .defineInRange("spell_power_weight", 1.0, 0.0, 100.0);

        LEVEL_BONUS_PER_LVL = b
                .comment("ISS\u306e spell level 1 \u3042\u305f\u308a\u306e%\uff08\u4f8b\uff1a2 \u2192 +2%/level\uff09")
                .defineInRange("level_bonus_per_lvl", 2.0, -1000.0, 1000.0);

        MIN_TOTAL_MULT = b
                .comment("\u6700\u7d42\u500d\u7387\u306e\u4e0b\u9650")
                .defineInRange("min_total_mult", 0.1, 0.0, 1_000.0);
        MAX_TOTAL_MULT = b
                .comment("\u6700\u7d42\u500d\u7387\u306e\u4e0a\u9650")
                .defineInRange("max_total_mult", 10.0, 0.0, 1_000.0);
        EXTRA_MANA_MULT = b
                .comment("\u8ffd\u52a0\u30de\u30ca\u500d\u7387\uff081.0=\u4e0a\u4e57\u305b\u306a\u3057, 1.25=+25%\uff09")
                .defineInRange("extra_mana_mult", 1.15, 0.0, 100.0);
        // The integer range 0 to 10000 means a negative flat amount cannot be configured.
        EXTRA_MANA_FLAT = b
                .comment("\u8ffd\u52a0\u30de\u30ca\u56fa\u5b9a\u5024\uff08+n\uff09")
                .defineInRange("extra_mana_flat", 0, 0, 10_000);
        NO_EXTRA_FOR_SCROLL = b
                .comment("\u30b9\u30af\u30ed\u30fc\u30eb\u4f7f\u7528\u6642\u306f\u8ffd\u52a0\u30b3\u30b9\u30c8\u3092\u7121\u52b9\u5316\u3059\u308b")
                .define("no_extra_for_scroll", true);
        // The supplier gives the default one-element list, and the validator admits only String
        // elements; their format is checked later by parseExtraPerSpell.
        EXTRA_PER_SPELL = b
                .comment("\u30b9\u30da\u30eb\u500b\u5225\u306e\u8ffd\u52a0\u500d\u7387\uff08\u4f8b: [\"irons_spellbooks:dragon_breath=1.10\",\"irons_spellbooks:cone_of_cold=0.95\"]\uff09")
                .defineListAllowEmpty(List.of("extra_per_spell"),
                        () -> List.of("irons_spellbooks:dragon_breath=1.0"),
                        o -> o instanceof String);
        CHANNEL_EXTRA_PER_SEC = b
                .comment("\u9023\u7d9a\u8a60\u5531(\u30c1\u30e3\u30cd\u30ea\u30f3\u30b0)\u306e\u8ffd\u52a0\u30de\u30ca\u6d88\u8cbb\uff081\u79d2\u3042\u305f\u308a\uff09")
                .defineInRange("channel_extra_per_sec", 8, 0, 100_000);
        // The dot in the key splits it into a nested path, so this entry and the next three sit in
        // a blood_fallback subsection.
        BLOOD_FB_ENABLE = b
                .comment("MnS\u306eBlood\u30ea\u30bd\u30fc\u30b9\u306b\u76f4\u63a5\u6d88\u8cbb\u3067\u304d\u306a\u3044\u5834\u5408\u3001HP\u3092\u8840\u3068\u3057\u3066\u6d88\u8cbb\u3059\u308b\u304b")
                .define("blood_fallback.enable", true);
        BLOOD_FB_LETHAL = b
                .comment("\u30d5\u30a9\u30fc\u30eb\u30d0\u30c3\u30af\u6d88\u8cbb\u3067\u6b7b\u4ea1\u3092\u8a31\u53ef\u3059\u308b\u304b")
                .define("blood_fallback.lethal", false);
        BLOOD_FB_MIN_HEARTS = b
                .comment("\u30d5\u30a9\u30fc\u30eb\u30d0\u30c3\u30af\u6642\u3001\u6700\u4f4e\u3067\u6b8b\u3059\u30cf\u30fc\u30c8\u6570")
                .defineInRange("blood_fallback.min_hearts", 1.0, 0.0, 20.0);
        BLOOD_FB_HEARTS_PER_MANA = b
                .comment("\u30d5\u30a9\u30fc\u30eb\u30d0\u30c3\u30af: 1\u30de\u30ca=\u4f55\u30cf\u30fc\u30c8\u6d88\u8cbb\u304b")
                .defineInRange("blood_fallback.hearts_per_mana", 0.25, 0.0, 10.0);
        // Build only after every value is defined so all of them belong to the spec
        SERVER_SPEC = b.build();
        // These seed values repeat the spec defaults above, so a changed default must be changed
        // in both places to keep behaviour before and after loading the same.
        LOADED = false;
        C_INT_TO_DAMAGE_PER_POINT      = 0.5;
        C_SPELL_POWER_WEIGHT           = 1.0;
        C_LEVEL_BONUS_PER_LVL          = 2.0;
        C_MIN_TOTAL_MULT               = 0.1;
        C_MAX_TOTAL_MULT               = 10.0;
        C_BLOOD_FB_ENABLE = true;
        C_BLOOD_FB_LETHAL = false;
        C_BLOOD_FB_MIN_H  = 1.0;
        C_BLOOD_FB_HPM    = 0.25;
        C_EXTRA_MANA_MULT = 1.15;
        C_EXTRA_MANA_FLAT = 0;
        C_NO_EXTRA_FOR_SCROLL = true;
        // Starts empty even though the spec's default list has an entry, so per-spell lookups find
        // nothing until the config loads.
        C_EXTRA_PER_SPELL = java.util.Map.of();
    }

    /**
     * Uses ModLoadingContext, so it must run while the mod is loading; Forge then fires the
     * Loading event handled below when it reads the server config.
     */
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
    }

    /**
     * Called only from the two event handlers; it copies every spec value except
     * channel_extra_per_sec into its cache field.
     */
    private static void cache() {
        C_INT_TO_DAMAGE_PER_POINT      = INT_TO_DAMAGE_PER_POINT.get();
        C_SPELL_POWER_WEIGHT           = SPELL_POWER_WEIGHT.get();
        C_LEVEL_BONUS_PER_LVL          = LEVEL_BONUS_PER_LVL.get();
        C_MIN_TOTAL_MULT               = MIN_TOTAL_MULT.get();
        C_MAX_TOTAL_MULT               = MAX_TOTAL_MULT.get();
        C_EXTRA_MANA_MULT = EXTRA_MANA_MULT.get();
        C_EXTRA_MANA_FLAT = EXTRA_MANA_FLAT.get();
        C_NO_EXTRA_FOR_SCROLL = NO_EXTRA_FOR_SCROLL.get();
        // The list is parsed once per load or reload, so callers of extraPerSpell() get a ready
        // map instead of re-parsing strings.
        C_EXTRA_PER_SPELL = parseExtraPerSpell(EXTRA_PER_SPELL.get());
        LOADED = true;
        C_BLOOD_FB_ENABLE = BLOOD_FB_ENABLE.get();
        C_BLOOD_FB_LETHAL = BLOOD_FB_LETHAL.get();
        C_BLOOD_FB_MIN_H = BLOOD_FB_MIN_HEARTS.get();
        C_BLOOD_FB_HPM = BLOOD_FB_HEARTS_PER_MANA.get();
    }

    // Entries are "spell_id=multiplier"; malformed or non-positive entries are skipped
    private static java.util.Map<String, Float> parseExtraPerSpell(java.util.List<? extends String> raw) {
        // A null list yields an empty immutable map rather than failing.
        if (raw == null) return java.util.Map.of();
        java.util.Map<String, Float> out = new java.util.HashMap<>();
        for (String line : raw) {
            try {
                String s = line.trim();
                // Blank lines and lines without '=' are skipped before splitting.
                if (s.isEmpty() || !s.contains("=")) continue;
                // A limit of 2 splits at the first '=' only: " irons_spellbooks:cone_of_cold =
                // 0.95 " gives that id and 0.95f, while "a=1=2" leaves "1=2", which fails to parse
                // and is dropped by the catch.
                String[] kv = s.split("=", 2);
                String id = kv[0].trim();
                float mul = Float.parseFloat(kv[1].trim());
                // Zero, negative and NaN multipliers fail the check; for a repeated id the last
                // entry wins because put overwrites.
                if (!id.isEmpty() && mul > 0f) out.put(id, mul);
            } catch (Throwable ignore) {}
        }
        // Wrapped so that callers sharing the cached map cannot modify it.
        return java.util.Collections.unmodifiableMap(out);
    }

    /**
     * Both handlers compare specs by reference, so load or reload events for other configs do not
     * trigger a re-cache.
     */
    @SubscribeEvent public static void onLoad(final ModConfigEvent.Loading e) {
        if (e.getConfig().getSpec() == SERVER_SPEC) cache();
    }
    @SubscribeEvent public static void onReload(final ModConfigEvent.Reloading e) {
        if (e.getConfig().getSpec() == SERVER_SPEC) cache();
    }

    /**
     * These getters return the cached copies, which hold the static defaults until the first
     * Loading event.
     */
    public static double intToDamagePerPoint() { return C_INT_TO_DAMAGE_PER_POINT; }
    public static double spellPowerWeight()    { return C_SPELL_POWER_WEIGHT; }
    public static double levelBonusPerLvl()    { return C_LEVEL_BONUS_PER_LVL; }
    public static double minTotalMult()        { return C_MIN_TOTAL_MULT; }
    public static double maxTotalMult()        { return C_MAX_TOTAL_MULT; }
    /**
     * Reads the spec entry on every call rather than a cache, so a reload shows up immediately.
     */
    public static int channelExtraPerSec() { return CHANNEL_EXTRA_PER_SEC.get(); }
    public static double extraManaMult() { return C_EXTRA_MANA_MULT; }
    public static int extraManaFlat()    { return C_EXTRA_MANA_FLAT; }
    public static boolean noExtraForScroll() { return C_NO_EXTRA_FOR_SCROLL; }
    /**
     * Returns the shared unmodifiable map; looking up a spell id that is not listed gives null.
     */
    public static java.util.Map<String, Float> extraPerSpell() { return C_EXTRA_PER_SPELL; }
    public static boolean bloodFallbackEnable() { return C_BLOOD_FB_ENABLE; }
    public static boolean bloodFallbackLethal() { return C_BLOOD_FB_LETHAL; }
    public static double  bloodFallbackMinHearts() { return C_BLOOD_FB_MIN_H; }
    public static double  bloodHeartsPerMana() { return C_BLOOD_FB_HPM; }
    /**
     * Becomes true once cache() has run, which lets a caller tell loaded values apart from the
     * built-in defaults.
     */
    public static boolean isLoaded() { return LOADED; }
}
