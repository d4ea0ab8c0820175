// Stand-in for Forge 47's FMLCommonSetupEvent: posted once on the mod bus after mods are built.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {}
