// Stand-in for Minecraft 1.20.1's ServerPlayer: prints and keeps the lines the player is shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final String name;
    /** What the player was shown, oldest first. */
    public final List<String> shown = new ArrayList<>();

    public ServerPlayer(EntityType type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    public void m_5661_(Component message, boolean actionBar) {
        shown.add(message.getString());
        System.out.println("  " + name + (actionBar ? " sees on the action bar: " : " reads in chat: ") + message.getString());
    }
}
