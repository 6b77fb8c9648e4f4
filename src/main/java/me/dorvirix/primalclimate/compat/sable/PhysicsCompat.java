/*
 * Interface for applying weather effects (wind, whirlwinds, hail and thunderstorm hazards) to
 * physics-simulated objects in a server level; SableWindBridge implements it for Sable sub-levels.
 */
package me.dorvirix.primalclimate.compat.sable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public interface PhysicsCompat {
    void applyAtmosphericPhysics(ServerLevel level, Vec3 windVector, boolean isStorm, boolean isThundering);

    void applyWhirlwindToContraptions(ServerLevel level, Vec3 whirlwindPos, double radius, double height,
                                      boolean isSnow);

    boolean checkHailImpact(ServerLevel level, AABB hailBox);

    void processAtmosphericHazards(ServerLevel level, boolean isThundering);
}
