// Stand-in for Minecraft 1.20.1's MinecraftServer: its world folder and its players.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path world;
    private final PlayerList players = new PlayerList();

    public MinecraftServer(Path world) { this.world = world; }

    public Path m_129843_(LevelResource resource) { return world.resolve(resource.path()).normalize(); }
    public PlayerList m_6846_() { return players; }
}
