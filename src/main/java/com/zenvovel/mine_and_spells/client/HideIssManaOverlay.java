/*
 * Cancels the client pre-render event for any GUI overlay whose ID has m_135827_ equal to
 * "irons_spellbooks" and an m_135815_ string containing "mana", so those overlays are not drawn.
 */
package com.zenvovel.mine_and_spells.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mine_and_spells", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HideIssManaOverlay {
    @SubscribeEvent
    public static void onOverlayPre(RenderGuiOverlayEvent.Pre e) {
        NamedGuiOverlay overlay = e.getOverlay();
        // Events without an overlay or without an ID pass through untouched.
        if (overlay == null || overlay.id() == null) return;

        ResourceLocation id = overlay.id();
        if (!"irons_spellbooks".equals(id.m_135827_())) return;

        String path = id.m_135815_();
        // This is a substring test, so an ID such as one ending in "mana_bar" is hidden too.
        if (path.contains("mana")) {
            e.setCanceled(true);
        }
    }
}
