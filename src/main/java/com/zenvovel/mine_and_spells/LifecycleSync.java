/*
 * Calls IronManaMirror.mirrorFromMns on login, on respawn after death, and on dimension change.
 * Its handlers are instance methods, so an instance has to be registered.
 */
package com.zenvovel.mine_and_spells;

import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class LifecycleSync {
    @SubscribeEvent public void onLogin(PlayerEvent.PlayerLoggedInEvent e){ IronManaMirror.mirrorFromMns(e.getEntity()); }
    @SubscribeEvent public void onClone(PlayerEvent.Clone e){ if (e.isWasDeath()) IronManaMirror.mirrorFromMns(e.getEntity()); }
    @SubscribeEvent public void onDimChange(PlayerEvent.PlayerChangedDimensionEvent e){ IronManaMirror.mirrorFromMns(e.getEntity()); }
}
