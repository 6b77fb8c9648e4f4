// Stand-in for Minecraft 1.20.1's FogType: the camera's fog, of the kinds this flat world has
// (the host stand-in, see README).
package net.minecraft.world.level.material;

/**
 * Minecraft's FogType also has LAVA and POWDER_SNOW.
 */
public enum FogType { NONE, WATER }
