// Stand-in for Minecraft 1.20.1's Property (the host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {
    @Override
    public String toString() { return name; }
}
