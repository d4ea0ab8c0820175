package com.zenvovel.mine_and_spells;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;

import example.ExampleServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Boots the mod once per run through the example's boot, as Forge would, on a fresh world folder. */
final class Host {
    static final Path WORLD;
    static final MinecraftServer SERVER;

    static {
        try {
            WORLD = Files.createTempDirectory("mas-world");
            SERVER = ExampleServer.boot(WORLD);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Host() {}

    /** Writes the mod's server config (entries left out take their defaults) and reloads it, as the host does. */
    static void config(String toml) throws IOException {
        Files.writeString(WORLD.resolve("serverconfig/mine_and_spells-server.toml"), toml);
        ExampleServer.loadServerConfig(WORLD, true);
    }

    static ServerPlayer player(Map<String, Float> stats) {
        return ExampleServer.login(SERVER, "Tester", stats);
    }

    static float mana(ServerPlayer p) { return Load.Unit(p).getResources().get(p, ResourceType.mana); }
    static float blood(ServerPlayer p) { return Load.Unit(p).getResources().get(p, ResourceType.blood); }
}
