// Stand-in for Minecraft 1.20.1's BlockState: a block and its property values (the host stand-in, see README).
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.properties.Property;

public record BlockState(Block block, Map<Property<?>, Object> values) {
    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public boolean m_60713_(Block other) { return block == other; }

    public Block m_60734_() { return block; }

    /** Only the top face of a full solid block holds what stands on it. */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        return face == Direction.UP && block.sturdy;
    }

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) { return (T) values.get(property); }

    public <T> BlockState m_61124_(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    public int lightEmission() { return Boolean.FALSE.equals(values.get(CampfireBlock.f_51227_)) ? 0 : block.light; }

    @Override
    public String toString() { return values.isEmpty() ? block.toString() : block + "" + values; }
}
