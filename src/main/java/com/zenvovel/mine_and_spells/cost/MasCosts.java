package com.zenvovel.mine_and_spells.cost;

import com.zenvovel.mine_and_spells.MnSMana;
import com.zenvovel.mine_and_spells.config.MasServerConfig;
import com.robertx22.mine_and_slash.capability.entity.EntityData;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;

import net.minecraft.world.entity.player.Player;

/** Centralized cost resolution for Mana/Blood. */
public final class MasCosts {

  private MasCosts() {}

  /** Checks if player has a positive "blood_user" stat. */
  public static boolean isBloodUser(Player player) {
    try {
      Unit unit = Load.Unit(player).getUnit();
      Object stats = unit.getClass().getMethod("getStats").invoke(unit);
      Object calc =
          stats.getClass()
              .getMethod("getCalculatedStat", String.class)
              .invoke(stats, "blood_user");
      Number value = (Number) calc.getClass().getMethod("getValue").invoke(calc);
      // Values at or below 0.001 count as no blood use; any reflection failure also makes the
      // player a mana user.
      return value != null && value.doubleValue() > 0.001;
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Blood users spend blood first and fall back to mana, then to health (blood_fallback); everyone
   * else spends mana.
   */
  public static boolean tryConsumeManaOrBlood(Player player, int cost) {
    // Zero or negative costs succeed without touching either pool.
    if (cost <= 0) return true;
    if (isBloodUser(player)) {
      // Short-circuit: mana is tried only when blood fails, and health only when both fail, so one
      // call never spends two pools.
      return tryConsumeBlood(player, cost) || tryConsumeMana(player, cost) || tryConsumeHealth(player, cost);
    }
    return tryConsumeMana(player, cost);
  }

  /** Gets current mana. */
  public static float getMana(Player player) {
    try {
      EntityData data = Load.Unit(player);
      Object unit = data.getUnit();
      Object res = unit.getClass().getMethod("getResources").invoke(unit);
      Object mana = res.getClass().getMethod("getMana").invoke(res);
      Number cur = (Number) mana.getClass().getMethod("getValue").invoke(mana);
      // A missing method or null value reads as 0 mana.
      return cur == null ? 0f : cur.floatValue();
    } catch (Throwable ignored) {
      return 0f;
    }
  }

  /** Gets current blood. */
  public static float getBlood(Player player) {
    try {
      EntityData data = Load.Unit(player);
      Object unit = data.getUnit();
      Object res = unit.getClass().getMethod("getResources").invoke(unit);
      Object blood = res.getClass().getMethod("getBlood").invoke(res);
      Number cur = (Number) blood.getClass().getMethod("getValue").invoke(blood);
      return cur == null ? 0f : cur.floatValue();
    } catch (Throwable ignored) {
      return 0f;
    }
  }

  // internal helpers
  private static boolean tryConsumeMana(Player player, int cost) {
    try {
      return MnSMana.tryConsume(player, cost);
    } catch (Throwable ignored) {
      // if API missing, treat as failure
      return false;
    }
  }

  private static boolean tryConsumeBlood(Player player, int cost) {
    // Reflection to interact with potential APIs:
    // Paths tried in order:
    //  - Unit.getResources().getBlood().trySpend(cost)
    //  - Unit.getResources().getBlood().spend(cost)
    //  - Unit.getResources().getBlood().setValue(bloodValue - cost)
    try {
      EntityData data = Load.Unit(player);
      Object unit = data.getUnit();

      Object res = unit.getClass().getMethod("getResources").invoke(unit);
      Object blood = res.getClass().getMethod("getBlood").invoke(res);
      Number cur = (Number) blood.getClass().getMethod("getValue").invoke(blood);
      // The balance is checked up front because spend and setValue report no shortfall; blood 10
      // with cost 12 fails here.
      if (cur == null || cur.doubleValue() < cost) return false;

      // Try trySpend(double)
      try {
        // Lookup matches only a double parameter, so the int cost is widened.
        Object result = blood.getClass().getMethod("trySpend", double.class).invoke(blood, (double) cost);
        // A false from trySpend is returned as is, without trying spend or setValue; a non-Boolean
        // result falls through to spend.
        if (result instanceof Boolean b) return b;
      } catch (NoSuchMethodException ignored) {
      }

      // Try spend(double), otherwise set value - cost directly
      try {
        blood.getClass().getMethod("spend", double.class).invoke(blood, (double) cost);
        return true;
      } catch (NoSuchMethodException ignored) {
        // With blood 10 and cost 4 the new value is 6; the earlier check keeps it from going below
        // zero.
        double next = Math.max(0.0, cur.doubleValue() - cost);
        blood.getClass().getMethod("setValue", double.class).invoke(blood, next);
        return true;
      }
    } catch (Throwable ignored) {
      // Any failure while reading or spending, including errors thrown inside the invoked methods,
      // counts as not spent.
      return false;
    }
  }

  /**
   * blood_fallback: spends health as blood, hearts_per_mana hearts (2 health each) per point of
   * cost. Without lethal, at least min_hearts hearts and some health must stay; with it, the
   * payment may kill.
   */
  private static boolean tryConsumeHealth(Player player, int cost) {
    if (!MasServerConfig.bloodFallbackEnable()) return false;
    float health = player.m_21223_();
    float left = (float) (health - cost * MasServerConfig.bloodHeartsPerMana() * 2.0);
    if (!MasServerConfig.bloodFallbackLethal()
        && (left <= 0f || left < MasServerConfig.bloodFallbackMinHearts() * 2.0)) {
      return false;
    }
    player.m_21153_(left);
    return true;
  }

  private static Object safeCall(Object target, String method) {
    try {
      return target.getClass().getMethod(method).invoke(target);
    } catch (Throwable ignored) {
      return null;
    }
  }

  private static boolean hasMethod(Object target, String method, Class<?>... params) {
    try {
      target.getClass().getMethod(method, params);
      return true;
    } catch (Throwable ignored) {
      return false;
    }
  }

  private static Object tryGet(Object target, String[] methods) {
    for (String m : methods) {
      Object val = safeCall(target, m);
      if (val != null) return val;
    }
    return null;
  }

  private static Object tryCall(Object owner, String method) {
    try {
      return owner.getClass().getMethod(method).invoke(owner);
    } catch (Throwable ignored) {
      return null;
    }
  }
}
