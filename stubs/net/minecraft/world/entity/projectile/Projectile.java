// Stand-in for Minecraft 1.20.1's Projectile (the host stand-in, see README).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    public Projectile(Level level, String kind) {
        super(level, kind, 0.5, 0.5);
        gravity = 0.05;
    }
}
