// Stand-in for Minecraft 1.20.1's FallingBlockEntity: lands as its block (the host stand-in, see README).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private final BlockState state;
    public boolean f_31943_ = true;

    private FallingBlockEntity(Level level, BlockPos pos, BlockState state) {
        super(level, "falling_block", 0.98, 0.98);
        this.state = state;
        m_20219_(Vec3.m_82539_(pos));
    }

    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity falling = new FallingBlockEntity(level, pos, state);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(falling);
        return falling;
    }

    @Override
    public void tick() {
        super.tick();
        // Sets its block wherever it lands, unlike Minecraft, which first checks that the spot can
        // take it.
        if (f_19861_) {
            level.m_46597_(m_20183_(), state);
            m_146870_();
        }
    }
}
