/*
 * Checks two hooks. At ServerStartingEvent the mod rewrites the Mine and Slash compat config in
 * the world's serverconfig folder. On the client, it cancels drawing of the ISS mana overlay.
 * Three files get the same LITE text, and only mns_compat-server.toml may change. The file already
 * carrying mas_autopatched and the file with another name must stay byte for byte as written.
 */
package com.zenvovel.mine_and_spells;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import org.junit.jupiter.api.Test;

/** The MnS compat config patch at server start, and the hidden ISS mana overlay on the client. */
class ServerAndClientTest {
    /**
     * A non-compatible preset and a nonzero conversion loss, both of which the patch is expected
     * to rewrite.
     */
    private static final String LITE = "COMPATIBILITY_PRESETS = \"LITE_MODE\"\n"
            + "[compatibility_configs.COMPATIBLE_MODE]\nDAMAGE_CONVERSION_LOSS = 25\n";

    @Test
    void compatConfigIsPatchedAtServerStartUnlessMarkedOrNamedOtherwise() throws Exception {
        Path dir = Host.WORLD.resolve("serverconfig");
        Files.writeString(dir.resolve("mns_compat-server.toml"), LITE);
        Files.writeString(dir.resolve("marked_compat-server.toml"), "mas_autopatched = true\n" + LITE);
        Files.writeString(dir.resolve("other-server.toml"), LITE);
        // The player logged in here should receive the notice the patch sends.
        ServerPlayer p = Host.player(Map.of());

        // Host's boot already posted this event once, before these files existed, so the test
        // posts it again by hand.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(Host.SERVER));

        CommentedFileConfig patched = CommentedFileConfig.of(dir.resolve("mns_compat-server.toml"));
        patched.load();
        assertEquals("COMPATIBLE_MODE", patched.get("COMPATIBILITY_PRESETS"));
        // The loss becomes 0 under all three presets, including the two that are absent from the
        // input file.
        for (String mode : List.of("COMPATIBLE_MODE", "LITE_MODE", "ORIGINAL_MODE")) {
            assertEquals(0, (Integer) patched.get("compatibility_configs." + mode + ".DAMAGE_CONVERSION_LOSS"));
        }
        assertEquals(true, patched.get("mas_autopatched"));
        assertTrue(p.shown.get(p.shown.size() - 1).startsWith("[Mine&Spells]"));
        assertEquals("mas_autopatched = true\n" + LITE, Files.readString(dir.resolve("marked_compat-server.toml")));
        assertEquals(LITE, Files.readString(dir.resolve("other-server.toml")));
    }

    @Test
    void onlyIssManaOverlaysAreHidden() {
        assertTrue(hidden("irons_spellbooks", "mana_overlay"));
        assertEquals(false, hidden("irons_spellbooks", "spell_bar"));
        assertEquals(false, hidden("minecraft", "mana"));
    }

    private static boolean hidden(String namespace, String path) {
        // post returns true when a listener cancels the event, which for this event means the
        // overlay is not drawn.
        return MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(new NamedGuiOverlay(new ResourceLocation(namespace, path))));
    }
}
