// Stand-in for Minecraft 1.20.1's ParticleTypes (the host stand-in, see README).
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("portal");
    public static final SimpleParticleType f_123763_ = new SimpleParticleType("sneeze");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("ash");
    /**
     * Plain simple types here; Minecraft's block and falling_dust kinds take a block state.
     */
    public static final SimpleParticleType f_123794_ = new SimpleParticleType("block");
    public static final SimpleParticleType f_123814_ = new SimpleParticleType("falling_dust");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("cloud");
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("snowflake");
    public static final SimpleParticleType f_175833_ = new SimpleParticleType("spore_blossom_air");
}
