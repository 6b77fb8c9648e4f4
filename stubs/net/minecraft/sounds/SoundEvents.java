// Stand-in for Minecraft 1.20.1's SoundEvents (the host stand-in, see README).
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11850_ = new SoundEvent("entity.enderman.scream");
    public static final SoundEvent f_11914_ = new SoundEvent("block.fire.extinguish");
    public static final SoundEvent f_11983_ = new SoundEvent("block.glass.break");
}
