/*
 * Entry point of the mod. On construction it registers the server config, plus the tick and
 * lifecycle handlers that always run, on the Forge bus. It registers the config class and the
 * common-setup listener on the mod loading bus. The Iron's Spellbooks bridge handlers are
 * registered only when that mod is loaded; otherwise only an info line is logged.
 */
package com.zenvovel.mine_and_spells;

import com.zenvovel.mine_and_spells.config.MasServerConfig;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(MineAndSpells.MOD_ID)
public final class MineAndSpells {
    public static final String MOD_ID = "mine_and_spells";
    public static final String IRON_MODID = "irons_spellbooks";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public MineAndSpells() {
        // 1) サーバー設定の登録
        MasServerConfig.register();

        // 2) 常時必要なTick
        MinecraftForge.EVENT_BUS.register(Tickers.class);
        // Tickers is registered as a class, so only its static handlers are hooked, while
        // LifecycleSync is registered as an instance.
        MinecraftForge.EVENT_BUS.register(new LifecycleSync());
        var bus = FMLJavaModLoadingContext.get().getModEventBus();
        bus.register(MasServerConfig.class);
        bus.addListener(this::commonSetup);

        // 3) ブリッジはISSが居る時だけ登録
        if (ModList.get().isLoaded(IRON_MODID)) {
            MinecraftForge.EVENT_BUS.register(IronBridgeEvents.class);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST,
                    IssToMnsDamageRedirector::onLivingHurt);
            try {
                // Forcing class initialization here makes a failing static initializer show up and
                // get logged during construction, and the catch lets mod loading continue even
                // then.
                Class.forName(IssToMnsDamageRedirector.class.getName(), true, MineAndSpells.class.getClassLoader());
                LOGGER.info("IssToMnsDamageRedirector initialized");
            } catch (Throwable t) {
                LOGGER.error("Failed to init IssToMnsDamageRedirector", t);
            }
        } else {
            LOGGER.info("Irons Spellbooks not detected; ISS bridge not armed.");
        }
    }

    private void commonSetup(FMLCommonSetupEvent e) {
        if (ModList.get().isLoaded(IRON_MODID)) LOGGER.info("ISS bridge armed (Forge bus hooked @ HIGHEST)");
    }
}
