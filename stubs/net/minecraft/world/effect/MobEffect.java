// Stand-in for Minecraft 1.20.1's MobEffect (the host stand-in, see README).
package net.minecraft.world.effect;

public record MobEffect(String name) {
    @Override
    public String toString() { return name; }
}
