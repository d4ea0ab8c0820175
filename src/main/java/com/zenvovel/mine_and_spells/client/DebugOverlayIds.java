/*
 * Logs the ID of the first GUI overlay whose pre-render event reaches this client-side handler.
 */
package com.zenvovel.mine_and_spells.client;

import com.zenvovel.mine_and_spells.MineAndSpells;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mine_and_spells", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DebugOverlayIds {
    private static boolean dumped = false;

    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre e) {
        // The static flag limits logging to the first event in the running game; every later event
        // returns at once.
        if (dumped) return;
        dumped = true;

        // A missing overlay is logged as null instead of throwing.
        ResourceLocation id = e.getOverlay() != null ? e.getOverlay().id() : null;

        MineAndSpells.LOGGER.info("[MAS] First overlay ID: {}", id);
    }
}
