// Stand-in for Minecraft 1.20.1's Mob (the host stand-in, see README).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level, String kind) { super(level, kind); }
}
