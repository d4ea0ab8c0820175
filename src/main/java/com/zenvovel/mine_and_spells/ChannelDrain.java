/*
 * Charges a per-second cost while a channel is active and stops the cast when the player can no
 * longer pay. Three persistent-data tags carry the state between ticks: an active flag, a tick
 * accumulator and the per-second cost. The tick handler reads and updates them, and clear removes
 * all three together.
 */
package com.zenvovel.mine_and_spells;

import com.zenvovel.mine_and_spells.cost.MasCosts;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Drains extra per-second cost while an ISS player is actually channeling/holding cast.
 * Controlled by server config:
 *  - MasServerConfig.channelExtraPerSec()
 * Interrupt-when-insufficient is always enabled.
 * Not registered: Tickers charges the same mas_chan_* tags and is the drain that runs.
 */
public final class ChannelDrain {
    /**
     * These keys must match the literals IssElementBridge.onCast writes when it arms a channel.
     */
    private static final String TAG_ACTIVE = "mas_chan_active";
    private static final String TAG_ACCUM  = "mas_chan_tick_accum";
    private static final String TAG_PER_SEC= "mas_chan_cost_per_sec";

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Filtering on the END phase gives exactly one accumulator increment per tick. Client-side
        // player instances are rejected on the next line.
        if (e.phase != TickEvent.Phase.END) return;
        if (!(e.player instanceof ServerPlayer sp)) return;

        CompoundTag tag = sp.getPersistentData();
        if (!tag.m_128471_(TAG_ACTIVE)) return;

        if (!sp.m_6117_()) {
            // Ended or never set properly; clear
            clear(tag);
            return;
        }

        // +1 tick
        int acc = tag.m_128451_(TAG_ACCUM) + 1;
        // A negative configured cost is clamped to zero. The accumulator is written back before
        // the zero-cost exit, so it keeps counting either way.
        int perS = Math.max(0, tag.m_128451_(TAG_PER_SEC));
        tag.m_128405_(TAG_ACCUM, acc);

        if (perS <= 0) return;

        // Subtracting 20 instead of zeroing keeps any overshoot. For example, with perS 5 the tick
        // that brings acc to 20 resets it to 0 and charges 5, once per second of channeling.
        if (acc >= 20) {
            // consume one second's worth
            tag.m_128405_(TAG_ACCUM, acc - 20);

            boolean ok = MasCosts.tryConsumeManaOrBlood(sp, perS);
            if (!ok) {
                boolean blood = MasCosts.isBloodUser(sp);
                sp.m_5661_(
                        Component.m_237110_(blood ? "message.mine_and_spells.not_enough_blood_channel"
                                        : "message.mine_and_spells.not_enough_mana_channel",
                                String.valueOf(perS))
                                .m_130940_(ChatFormatting.RED), true);
                // Interrupt for ISS spells
                sp.m_5810_();
                // The spell mod's magic data is reached by reflection at run time. Any failure,
                // including the class being absent, is swallowed, so the mirror call and tag
                // clearing below still run.
                try {
                    Class<?> cls = Class.forName("io.redspace.ironsspellbooks.player.ServerMagicData");
                    Method m = cls.getMethod("getPlayerMagicData", Player.class);
                    Object data = m.invoke(null, sp);
                    data.getClass().getMethod("stopCasting", boolean.class).invoke(data, true);
                } catch (Throwable ignored) {}

                IronManaMirror.mirrorFromMns(sp);
                clear(tag);
            }
        }
    }

    private static void clear(CompoundTag tag) {
        tag.m_128473_(TAG_ACTIVE);
        tag.m_128473_(TAG_ACCUM);
        tag.m_128473_(TAG_PER_SEC);
    }
}
