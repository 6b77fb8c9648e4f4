// Stand-in for Minecraft 1.20.1's BlockHitResult (the host stand-in, see README).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final Type type;
    public final BlockPos pos;

    /**
     * Minecraft's constructor also takes a hit location and face.
     */
    public BlockHitResult(Type type, BlockPos pos) {
        this.type = type;
        this.pos = pos;
    }

    @Override
    public Type m_6662_() { return type; }
}
