// Stand-in for Minecraft 1.20.1's MobEffectInstance (the host stand-in, see README).
package net.minecraft.world.effect;

public class MobEffectInstance {
    public final MobEffect effect;
    public final int amplifier;
    public int duration;

    /**
     * Ambient and visible are ignored here; Minecraft's instance keeps both.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }
}
