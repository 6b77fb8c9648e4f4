// Stand-in for Minecraft 1.20.1's Block (the host stand-in, see README).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    /** Stops entities and counts for the heightmap and the sky. */
    public final boolean blocksMotion;
    /** A full solid block: its top face holds snow and fire. */
    public final boolean sturdy;
    public final int light;
    protected BlockState defaultState = new BlockState(this, Map.of());

    public Block(String name, boolean blocksMotion, boolean sturdy, int light) {
        this.name = name;
        this.blocksMotion = blocksMotion;
        this.sturdy = sturdy;
        this.light = light;
    }

    public BlockState m_49966_() { return defaultState; }

    @Override
    public String toString() { return name; }
}
