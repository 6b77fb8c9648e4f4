// Stand-in for Minecraft 1.20.1's SoundSource (the host stand-in, see README).
package net.minecraft.sounds;

public enum SoundSource { BLOCKS, AMBIENT }
