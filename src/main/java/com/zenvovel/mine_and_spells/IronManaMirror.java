package com.zenvovel.mine_and_spells;

import net.minecraft.world.entity.player.Player;

/** Reads current and max MnS mana for ISS UI sync, without mutating MP. */
public final class IronManaMirror {
    private IronManaMirror() {}

    /**
     * Reads current and then max mana. Nothing is written.
     */
    public static void mirrorFromMns(Player p) {
        MnSMana.current(p);
        MnSMana.max(p);
    }
}
