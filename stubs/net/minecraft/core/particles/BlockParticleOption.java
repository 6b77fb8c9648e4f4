// Stand-in for Minecraft 1.20.1's BlockParticleOption (the host stand-in, see README).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final SimpleParticleType type;
    private final BlockState state;

    public BlockParticleOption(SimpleParticleType type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() { return type + " " + state.m_60734_(); }
}
