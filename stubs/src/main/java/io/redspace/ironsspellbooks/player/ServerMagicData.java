// Stand-in for ISS's server-side magic data: a player's ISS mana and casting state.
package io.redspace.ironsspellbooks.player;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.player.Player;

public class ServerMagicData {
    private static final Map<Player, ServerMagicData> DATA = new WeakHashMap<>();

    private float mana = 100f;
    private boolean casting;

    public static synchronized ServerMagicData getPlayerMagicData(Player player) {
        return DATA.computeIfAbsent(player, p -> new ServerMagicData());
    }

    public float getMana() { return mana; }
    public void setMana(float mana) { this.mana = mana; }

    public boolean isCasting() { return casting; }
    public void startCasting() { casting = true; }
    public void stopCasting(boolean interrupted) { casting = false; }
}
