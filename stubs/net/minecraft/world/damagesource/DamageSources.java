// Stand-in for Minecraft 1.20.1's DamageSources (the host stand-in, see README).
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269109_() { return new DamageSource("freeze"); }
    public DamageSource m_269425_() { return new DamageSource("magic"); }
}
