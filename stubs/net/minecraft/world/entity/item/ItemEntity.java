// Stand-in for Minecraft 1.20.1's ItemEntity (the host stand-in, see README).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    public final ItemStack stack;

    /**
     * Starts motionless here, unlike Minecraft's random initial toss.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level, "item", 0.25, 0.25);
        this.stack = stack;
        m_20219_(new Vec3(x, y, z));
    }
}
