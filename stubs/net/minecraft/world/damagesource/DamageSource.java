// Stand-in for Minecraft 1.20.1's DamageSource (the host stand-in, see README).
package net.minecraft.world.damagesource;

public record DamageSource(String name) {
}
