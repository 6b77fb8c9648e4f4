// Stand-in for Minecraft 1.20.1's Heightmap (the host stand-in, see README).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING }
}
