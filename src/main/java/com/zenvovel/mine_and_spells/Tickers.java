/*
 * Charges a per-second resource cost while a player channels a spell, driven by flags in the
 * player's persistent data. At the end of each server-side player tick, it checks the active flag
 * and confirms the player is still casting. It then counts ticks and on every 20th tick spends the
 * stored cost through MasCosts. When the cost cannot be paid, it stops the cast, shows an
 * action-bar message, calls IronManaMirror.mirrorFromMns and clears the flags. When casting has
 * already ended, it only clears them.
 */
package com.zenvovel.mine_and_spells;

import com.zenvovel.mine_and_spells.cost.MasCosts;

import java.lang.reflect.Method;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class Tickers {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Player p = e.player;
        if (p.m_9236_().f_46443_) return; // サーバ側のみ

        CompoundTag tag = p.getPersistentData();
        if (!tag.m_128471_("mas_chan_active")) return;

        // まだチャネリング中か？（ISSの詠唱状態で確認）
        if (!isStillChanneling(p)) {
            clearFlags(tag);
            return;
        }

        // レート確認
        int perSec = tag.m_128451_("mas_chan_cost_per_sec");
        if (perSec <= 0) return;

        // 1秒に1回判定（20tick）
        int acc = tag.m_128451_("mas_chan_tick_accum") + 1;
        // The counter is kept in the tag, so it persists between ticks. With a cost of 5, ticks 1
        // to 19 only count, and the 20th resets the counter and charges 5.
        tag.m_128405_("mas_chan_tick_accum", acc);
        if (acc < 20) return;
        tag.m_128405_("mas_chan_tick_accum", 0);

        // 毎秒の消費（マナまたは血）
        boolean ok = MasCosts.tryConsumeManaOrBlood(p, perSec);

        if (!ok) {
            // 詠唱停止・ブリッジ
            forceStopChanneling(p);
            // Blood use is queried only here, to pick which message key is sent.
            boolean blood = MasCosts.isBloodUser(p);
            sendNoResourceActionbar(p, perSec, blood);
            IronManaMirror.mirrorFromMns(p);
            // Clearing removes all three keys, so later ticks stop at the active check until the
            // flag is set again.
            clearFlags(tag);
        }
    }

    private static boolean isStillChanneling(Player p) {
        try {
            Class<?> clazz = Class.forName("io.redspace.ironsspellbooks.player.ServerMagicData");
            Method m = clazz.getMethod("getPlayerMagicData", Player.class);
            Object data = m.invoke(null, p);
            Method isCasting = data.getClass().getMethod("isCasting");
            Object res = isCasting.invoke(data);
            // A missing ISS class, a failed reflective call or a non-Boolean result all fall back
            // to the player's own m_6117_ check.
            if (res instanceof Boolean b) return b;
        } catch (Throwable ignored) {}
        return p.m_6117_();
    }

    /**
     * The vanilla stop always runs first. The ISS stopCasting(true) call after it is best-effort,
     * and its failures are ignored.
     */
    private static void forceStopChanneling(Player p) {
        // バニラの使用停止
        p.m_5810_();
        // ISS 内部フラグも停止
        try {
            var clazz = Class.forName("io.redspace.ironsspellbooks.player.ServerMagicData");

            var m = clazz.getMethod("getPlayerMagicData", Player.class);
            Object data = m.invoke(null, p);

            data.getClass().getMethod("stopCasting", boolean.class).invoke(data, true);
        } catch (Throwable ignored) {}
    }

    private static void clearFlags(CompoundTag tag) {
        tag.m_128473_("mas_chan_active");
        tag.m_128473_("mas_chan_tick_accum");
        tag.m_128473_("mas_chan_cost_per_sec");
    }

    private static void sendNoResourceActionbar(Player p, int costPerSec, boolean isBlood) {
        if (p instanceof ServerPlayer sp) {
            String key = isBlood
                    ? "message.mine_and_spells.not_enough_blood_channel"
                    : "message.mine_and_spells.not_enough_mana_channel";
            sp.m_5661_(
                    Component.m_237110_(key, String.valueOf(costPerSec))
                            .m_130940_(ChatFormatting.BLACK),
                    true // ← 小さめ表示（Actionbar）
            );

            // かすかなフィードバック
            sp.m_9236_().m_6263_(
                    null, sp.m_20185_(), sp.m_20186_(), sp.m_20189_(),
                    SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.4f, 0.6f
            );
        }
    }
}
