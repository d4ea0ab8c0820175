// Stand-in for Minecraft 1.20.1's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public void add(ServerPlayer player) { players.add(player); }

    /** Tells the console and every player. */
    public void m_240416_(Component message, boolean actionBar) {
        System.out.println("  [Server] " + message.getString());
        players.forEach(p -> p.m_5661_(message, actionBar));
    }
}
