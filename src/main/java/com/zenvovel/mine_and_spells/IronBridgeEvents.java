/*
 * Makes the spell mod's casts pay from this mod's mana-or-blood pool. At pre-cast the spell's base
 * cost is resolved, scaled by server config and charged. On a shortfall the player gets a red
 * action-bar message and a sound, and the cast is canceled; on success a persistent flag is set.
 * At cast time that flag, or a scroll source, sets the event's mana cost to zero so the cost is
 * not charged twice. Otherwise the event's own cost is charged here, and the flag is removed after
 * every cast.
 */
package com.zenvovel.mine_and_spells;

import com.zenvovel.mine_and_spells.config.MasServerConfig;
import com.zenvovel.mine_and_spells.cost.MasCosts;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cast gating & cost delegation for ISS.
 * - SpellPre: try consume on MP/BP; cancel if insufficient.
 * - SpellOnCast: zero cost so ISS doesn't deduct again.
 * - Scrolls: never charged here.
 */
@Mod.EventBusSubscriber(modid = "mine_and_spells")
public final class IronBridgeEvents {
    /**
     * A handshake flag is written by onSpellPre and read then removed by onSpellOnCast. It tells
     * the cast handler whether payment already happened.
     */
    private static final String TAG_CONSUMED_IN_PRE = "mas_consumed_in_pre";

    private static final Map<String, Float> EXTRA_PER_SPELL = Map.of(
            "irons_spellbooks:dragon_breath", 1.10f
    );
    @SubscribeEvent
    public static void onSpellPre(SpellPreCastEvent evt) {
        Player entity = evt.getEntity();
        if (entity == null || entity.m_9236_().f_46443_) return;

        // Scrolls bypass mana/HP logic
        if (evt.getCastSource() == CastSource.SCROLL) {
            // Scrolls are marked as paid without any charge. onSpellOnCast zeroes their cost
            // through its own scroll branch as well.
            entity.getPersistentData().m_128379_(TAG_CONSUMED_IN_PRE, true);
            return;
        }

        String spellId = evt.getSpellId();
        int lvl = evt.getSpellLevel();

        int base = IronCostResolver.resolveManaCost(spellId, lvl);
        // A negative result means the cost could not be resolved. The flag is set false, so
        // onSpellOnCast falls back to charging the event's own cost.
        if (base < 0) {
            entity.getPersistentData().m_128379_(TAG_CONSUMED_IN_PRE, false);
            return;
        }

        // Config-driven budget
        double extraMult = MasServerConfig.extraManaMult();
        int    extraFlat = MasServerConfig.extraManaFlat();

        // Spell-specific extra multiplier (applied on top of global)
        Float perSpell = MasServerConfig.extraPerSpell().get(spellId);
        // The per-spell factor multiplies the global one. For example, a global 1.5 with a
        // per-spell 1.1 gives 1.65.
        if (perSpell != null) extraMult *= perSpell;

        // Floor after % then add flat; ensure at least 1
        int cost = (int)Math.max(1, Math.floor(base * extraMult) + extraFlat);

        // Payment happens here, before the cast proceeds, so a failed charge can still cancel it.
        boolean ok = MasCosts.tryConsumeManaOrBlood(entity, cost);
        if (!ok) {
            boolean blood = MasCosts.isBloodUser(entity);
            if (entity instanceof ServerPlayer sp) {
                sp.m_5661_(
                        Component.m_237110_(blood ? "message.mine_and_spells.not_enough_blood"
                                        : "message.mine_and_spells.not_enough_mana",
                                String.format("%.0f", blood ? MasCosts.getBlood(entity) : MasCosts.getMana(entity)),
                                String.valueOf(cost)
                        ).m_130940_(ChatFormatting.RED),
                        true
                );
                // The sound plays at the player's position for nearby listeners, at low volume and
                // pitch.
                sp.m_9236_().m_6263_(null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                        SoundEvents.f_11871_, SoundSource.PLAYERS, 0.4f, 0.6f);
            }
            evt.setCanceled(true);
            return;
        }

        entity.getPersistentData().m_128379_(TAG_CONSUMED_IN_PRE, true);
    }

    @SubscribeEvent
    public static void onSpellOnCast(SpellOnCastEvent evt) {
        Player entity = evt.getEntity();
        if (entity == null || entity.m_9236_().f_46443_) return;

        if (evt.getCastSource() == CastSource.SCROLL) {
            evt.setManaCost(0);
        } else {
            boolean consumedInPre = entity.getPersistentData().m_128471_(TAG_CONSUMED_IN_PRE);
            if (consumedInPre) {
                evt.setManaCost(0);
            } else {
                // The fallback path charges the spell mod's cost through this mod's pool. If that
                // charge fails, or the cost is zero, the event keeps its cost and the spell mod
                // applies its own deduction.
                int ironCost = Math.max(0, evt.getManaCost());
                if (ironCost > 0 && MasCosts.tryConsumeManaOrBlood(entity, ironCost)) {
                    evt.setManaCost(0);
                }
            }
        }

        IronManaMirror.mirrorFromMns(entity);
        // Removing the flag ensures the next cast cannot inherit a stale payment mark.
        entity.getPersistentData().m_128473_(TAG_CONSUMED_IN_PRE);
    }
}
