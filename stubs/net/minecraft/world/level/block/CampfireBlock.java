// Stand-in for Minecraft 1.20.1's CampfireBlock (the host stand-in, see README).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class CampfireBlock extends Block {
    public static final Property<Boolean> f_51227_ = new Property<>("lit");

    public CampfireBlock(String name) {
        super(name, true, false, 15);
        defaultState = new BlockState(this, Map.of(f_51227_, true));
    }
}
