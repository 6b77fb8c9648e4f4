// Stand-in for Forge's MinecraftForge (the host stand-in, see README).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.EventBus;

public class MinecraftForge {
    /** The game's bus; the loader sets a new one for each game it starts. */
    public static EventBus EVENT_BUS = new EventBus();
}
