/*
 * At server start, finds compat server config files in the serverconfig folder. It rewrites them
 * so the preset is COMPATIBLE_MODE and each mode's damage conversion loss is 0. Each file is
 * loaded and skipped when already marked; otherwise it is compared key by key. It is saved with
 * the marker only when something changed, after which a notice is sent and the path logged. Any
 * exception ends the scan of the remaining files and is logged as a warning.
 */
package com.zenvovel.mine_and_spells;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * サーバー起動時に world/serverconfig の *compat*-server.toml を走査し、
 * 以下を自動設定：
 *   COMPATIBILITY_PRESETS = "COMPATIBLE_MODE"
 *   compatibility_configs.COMPATIBLE_MODE.DAMAGE_CONVERSION_LOSS = 0
 *   compatibility_configs.LITE_MODE.DAMAGE_CONVERSION_LOSS = 0
 *   compatibility_configs.ORIGINAL_MODE.DAMAGE_CONVERSION_LOSS = 0
 * すでに同値なら何もしない（変更時は mas_autopatched フラグも記録）。
 */
@Mod.EventBusSubscriber(modid = MineAndSpells.MOD_ID)
public final class MnsCompatAutoPatch {
    private static final String MARK_KEY = "mas_autopatched";

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent e) {
        MinecraftServer server = e.getServer();
        Path serverConfigDir = server.m_129843_(LevelResource.f_78182_).resolve("serverconfig");
        try {
            if (!Files.isDirectory(serverConfigDir)) return;

            List<Path> candidates;
            try (var listing = Files.list(serverConfigDir)) {
                // The "compat" match ignores case, but the "-server.toml" suffix is
                // case-sensitive, so a name such as x_Compat-server.toml qualifies.
                candidates = listing
                        .filter(p -> p.getFileName().toString().toLowerCase().contains("compat"))
                        .filter(p -> p.getFileName().toString().endsWith("-server.toml"))
                        .collect(Collectors.toList());
            }

            for (Path cfgPath : candidates) {
                CommentedFileConfig cfg = CommentedFileConfig.builder(cfgPath)
                        .autosave()
                        .sync()
                        .build();
                // The marker is written only after a change. A file that already holds every
                // target value stays unmarked and is re-checked, without changes, on each start.
                cfg.load();

                // すでにこのMODが適用済みなら再適用不要
                if (cfg.contains(MARK_KEY) && cfg.getOrElse(MARK_KEY, false)) {
                    cfg.close();
                    continue;
                }

                boolean touched = false;

                // 1) プリセットを COMPATIBLE_MODE に
                if (!"COMPATIBLE_MODE".equals(cfg.get("COMPATIBILITY_PRESETS"))) {
                    cfg.set("COMPATIBILITY_PRESETS", "COMPATIBLE_MODE");
                    touched = true;
                }

                // 2) 各モードの DAMAGE_CONVERSION_LOSS を 0 に
                touched |= setIfDifferent(cfg, "compatibility_configs.COMPATIBLE_MODE.DAMAGE_CONVERSION_LOSS", 0);
                touched |= setIfDifferent(cfg, "compatibility_configs.LITE_MODE.DAMAGE_CONVERSION_LOSS", 0);
                touched |= setIfDifferent(cfg, "compatibility_configs.ORIGINAL_MODE.DAMAGE_CONVERSION_LOSS", 0);

                if (touched) {
                    cfg.set(MARK_KEY, true);
                    cfg.save();
                    server.m_6846_().m_240416_(Component.m_237113_(
                            "[Mine&Spells] MnSCompatのserverconfigを更新しました。再読み込みで有効になります。"), false);
                    MineAndSpells.LOGGER.info("[Mine&Spells] Patched MnSCompat config: {}", cfgPath);
                }

                cfg.close();
            }
        } catch (Exception ex) {
            MineAndSpells.LOGGER.warn("[Mine&Spells] MnSCompat自動パッチに失敗: {}", ex.toString());
        }
    }

    private static boolean setIfDifferent(CommentedFileConfig cfg, String path, Object want) {
        Object cur = cfg.get(path);
        // A missing key counts as different and is created. equals is type-strict, so a stored
        // number of any type other than Integer 0 is replaced.
        if (cur == null || !cur.equals(want)) {
            cfg.set(path, want);
            return true;
        }
        return false;
    }
}
