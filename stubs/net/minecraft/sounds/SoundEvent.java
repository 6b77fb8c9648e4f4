// Stand-in for Minecraft 1.20.1's SoundEvent (the host stand-in, see README).
package net.minecraft.sounds;

public class SoundEvent {
    private final String name;

    public SoundEvent(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
