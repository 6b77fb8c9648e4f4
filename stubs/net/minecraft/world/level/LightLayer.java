// Stand-in for Minecraft 1.20.1's LightLayer (the host stand-in, see README).
package net.minecraft.world.level;

public enum LightLayer { BLOCK }
