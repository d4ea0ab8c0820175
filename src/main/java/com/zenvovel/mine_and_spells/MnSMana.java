/*
 * Reads and changes a player's Mine and Slash resource pool, choosing blood for blood-user builds
 * and mana otherwise. current, max, tryConsume, restore and isBloodUser re-run pickRT on each
 * call, so they act on the pool the build selects at that moment. currentMana and currentBlood
 * always read a fixed pool.
 */
package com.zenvovel.mine_and_spells;

import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.saveclasses.unit.ResourcesData;
import com.robertx22.mine_and_slash.saveclasses.unit.StatContainer;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;

import net.minecraft.world.entity.player.Player;

public final class MnSMana {
    private MnSMana() {}

    /** 血鎖ビルドなら blood、その他は mana を返す（blood_user>0.5 を血鎖と定義） */
    private static ResourceType pickRT(Player p) {
        // Any failure while reading the stat falls through to mana. Example: blood_user 1.0
        // selects blood, while 0.5 stays mana because the test is strictly greater than 0.5.
        try {
            Unit unit = Load.Unit(p).getUnit();
            StatContainer stats = unit.getStats();
            float val = stats.getCalculatedStat("blood_user").getValue();
            if (val > 0.5f) return ResourceType.blood;
        } catch (Throwable ignored) {}
        return ResourceType.mana;
    }

    public static float current(Player p) {
        ResourcesData res = Load.Unit(p).getResources();
        return res.get(p, pickRT(p));
    }

    public static float max(Player p) {
        ResourcesData res = Load.Unit(p).getResources();
        return res.getMax(p, pickRT(p));
    }

    /** 足りればtrue、足りなければfalse（消費する） */
    public static boolean tryConsume(Player p, float cost) {
        // Zero or negative costs succeed without touching the pool.
        if (cost <= 0) return true;
        ResourcesData res = Load.Unit(p).getResources();
        ResourceType rt = pickRT(p);
        float cur = res.get(p, rt);
        // The 1e-4 tolerance absorbs float rounding. With 9.99995 stored and a cost of 10, the sum
        // 10.00005 is not below 10, so the cost is spent.
        if (cur + 1e-4f < cost) return false;
        res.spend(p, rt, cost); // 減算
        return true;
    }

    /** プラス側（吸収/回復など） */
    public static void restore(Player p, float amount) {
        if (amount <= 0) return;
        Load.Unit(p).getResources().restore(p, pickRT(p), amount); // blood/mana両対応
    }

    public static boolean isBloodUser(Player p) { return pickRT(p) == ResourceType.blood; }

    // 種別を固定して現在値を取得
    public static float currentMana(Player p) {
        return Load.Unit(p).getResources().get(p, ResourceType.mana);
    }
    public static float currentBlood(Player p) {
        return Load.Unit(p).getResources().get(p, ResourceType.blood);
    }
}
