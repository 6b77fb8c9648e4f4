// Stand-in for Minecraft 1.20.1's ParticleOptions: toString names the kind (the host stand-in, see README).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
