/*
 * Holds one moving whirlwind's mutable position, angle and remaining tick count, plus a snow flag
 * fixed at construction.
 */
package me.dorvirix.primalclimate;

import net.minecraft.world.phys.Vec3;

class ActiveWhirlwind {
    Vec3 pos;
    double angle;
    int ticksLeft;
    final boolean isSnow;

    ActiveWhirlwind(Vec3 pos, double angle, int ticksLeft, boolean isSnow) {
        this.pos = pos;
        this.angle = angle;
        this.ticksLeft = ticksLeft;
        this.isSnow = isSnow;
    }
}
