// Stand-in for Minecraft 1.20.1's Biome: a level names its biomes by key (the host stand-in, see README).
package net.minecraft.world.level.biome;

public class Biome {
}
