// Stand-in for Minecraft 1.20.1's SnowLayerBlock (the host stand-in, see README).
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class SnowLayerBlock extends Block {
    public static final Property<Integer> f_56581_ = new Property<>("layers");

    public SnowLayerBlock(String name) {
        super(name, false, false, 0);
        defaultState = new BlockState(this, Map.of(f_56581_, 1));
    }
}
