/*
 * Turns weather state into impulses on Sable physics sub-levels and into thunderstorm hazards
 * around them. Wind works in two phases: applyAtmosphericPhysics only stores the latest wind
 * vector per level, and onPrePhysicsTick runs on Sable's pre-physics event, reads that vector back
 * and pushes each sub-level near a player. Whirlwind and hail calls apply their impulses at once
 * to sub-levels inside a query box. processAtmosphericHazards runs every 40 game ticks and strikes
 * high craft with lightning or shows heat particles over them. All impulses go into one shared
 * force group and are scaled by mass and by the number of substeps per game tick derived from
 * lastDt.
 */
package me.dorvirix.primalclimate.compat.sable;

import com.mojang.logging.LogUtils;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceTotal;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.dorvirix.primalclimate.ClimateBiomes;
import me.dorvirix.primalclimate.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.slf4j.Logger;

public class SableWindBridge implements PhysicsCompat {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Horizontal half-width, in blocks, of the box searched around each player; each query sets
     * its own vertical extent.
     */
    private static final double SEARCH_RADIUS = 256.0;
    /**
     * One force group shared by every impulse this class queues, so wind, whirlwind and hail
     * forces all collect in the same queued group on a sub-level.
     */
    private final ForceGroup windGroup;
    /**
     * Latest wind per level, written by applyAtmosphericPhysics and read during physics ticks;
     * weak keys let a level's entry be collected once nothing else references the level.
     */
    private final Map<ServerLevel, Vec3> lastWind = new WeakHashMap<>();
    // Most recently observed physics substep length (seconds); used to scale
    // impulses so they add up to the intended amount per game tick.
    private double lastDt = 0.01;

    public SableWindBridge() {
        this.windGroup = new ForceGroup(
                Component.translatable("force_group.primalclimate.wind"),
                Component.translatable("force_group.primalclimate.wind.description"),
                0x9AD0FF,
                true
        );
        // Registration lets onPrePhysicsTick receive Sable's pre-physics events; each constructed
        // instance subscribes separately.
        NeoForge.EVENT_BUS.register(this);
        LOGGER.info("[Primal Climate] Sable physics hook registered (force group: primalclimate.wind).");
    }

    @Override
    public void applyAtmosphericPhysics(ServerLevel level, Vec3 windVector, boolean isStorm, boolean isThundering) {
        if (!Config.AERONAUTICS_COMPAT_ENABLED.get()) return;
        // Only records the vector and applies no force here; the force is applied later in
        // onPrePhysicsTick.
        lastWind.put(level, windVector);
    }

    @SubscribeEvent
    public void onPrePhysicsTick(ForgeSablePrePhysicsTickEvent event) {
        SubLevelPhysicsSystem system = event.getPhysicsSystem();
        ServerLevel level = system.getLevel();
        // Wind is applied only in the overworld, on the server side.
        if (level == null || level.isClientSide() || level.dimension() != Level.OVERWORLD) return;
        if (!Config.AERONAUTICS_COMPAT_ENABLED.get()) return;

        Vec3 wind = lastWind.get(level);
        // No stored wind yet, or a near-zero vector, leaves nothing to push.
        if (wind == null || wind.lengthSqr() < 1.0E-8) return;
        double multiplier = Config.AERONAUTICS_WIND_FORCE_MULTIPLIER.get();
        if (multiplier <= 0.0) return;

        double dt = event.getTimeStep();
        // Keeps the last positive step so that stepsPerGameTick never divides by zero or uses a
        // negative step.
        if (dt > 0.0) this.lastDt = dt;
        long gameTime = level.getGameTime();
        // Compared by identity because the search boxes of nearby players overlap, and a sub-level
        // found by two players must get wind only once per substep.
        Set<ServerSubLevel> processed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ServerPlayer player : level.players()) {
            BlockPos c = player.blockPosition();
            // Each box spans 512 blocks across and runs from 192 below the player to 256 above.
            BoundingBox3d query = new BoundingBox3d(
                    c.getX() - SEARCH_RADIUS, c.getY() - 192, c.getZ() - SEARCH_RADIUS,
                    c.getX() + SEARCH_RADIUS, c.getY() + 256, c.getZ() + SEARCH_RADIUS
            );
            for (SubLevel obj : system.queryIntersecting(query)) {
                if (obj instanceof ServerSubLevel sub && processed.add(sub)) {
                    applyWind(sub, wind, multiplier, level, gameTime);
                }
            }
        }
    }

    private void applyWind(ServerSubLevel subLevel, Vec3 baseWind, double multiplier,
                           ServerLevel level, long gameTime) {
        Pose3d pose = subLevel.logicalPose();
        Vector3dc pos = pose.position();
        double y = pos.y();
        boolean thundering = level.isThundering();
        boolean raining = level.isRaining();
        // In clear weather, only craft at or above y=140 get wind.
        if (!thundering && !raining && y < 140.0) return;

        double altitudeMultiplier = 1.0;
        if (y > 75.0) {
            // Linear boost with altitude: at y=125 the factor is 1+50/25=3; at y=75 or below it
            // stays 1.
            altitudeMultiplier = 1.0 + ((y - 75.0) / 25.0);
        }

        // Gust factor swings between 0.65 and 1.35 with time and position; at a fixed point the
        // 0.04 rate gives a period of about 157 game ticks.
        double gustFactor = 1.0 + 0.35 * Math.sin(gameTime * 0.04 + pos.x() * 0.015 + pos.z() * 0.015);
        double windX = baseWind.x * gustFactor * altitudeMultiplier * multiplier;
        double windZ = baseWind.z * gustFactor * altitudeMultiplier * multiplier;
        // The push is horizontal only; the vertical part of baseWind is dropped.
        Vector3d velocityAdd = new Vector3d(windX, 0.0, windZ);

        double mass = subLevelMass(subLevel);
        // With dt=0.01 there are 100 steps per second, so the factor is 100/20=5 and each
        // substep's impulse is five times the mass-scaled wind.
        velocityAdd.mul(impulseFactor(mass) * stepsPerGameTick());

        Vector3d angularImpulse = new Vector3d(0.0, 0.0, 0.0);
        // Turbulence torque applies only while thundering. Each axis oscillates with its own rate
        // and position term, and the Y axis has half the amplitude. It scales with raw mass, not
        // impulseFactor.
        if (thundering && Config.AERONAUTICS_TURBULENCE_ENABLED.get()) {
            double strength = Config.AERONAUTICS_TURBULENCE_STRENGTH.get();
            double per = strength * 0.10;
            angularImpulse.set(
                    Math.sin(gameTime * 0.25 + pos.z() * 0.08) * per * mass * stepsPerGameTick(),
                    Math.cos(gameTime * 0.20 + pos.x() * 0.08) * per * mass * stepsPerGameTick() * 0.5,
                    Math.cos(gameTime * 0.25 + pos.y() * 0.08) * per * mass * stepsPerGameTick()
            );
        }

        // Nothing is queued when both vectors are negligible.
        if (velocityAdd.lengthSquared() < 1.0E-8 && angularImpulse.lengthSquared() < 1.0E-8) return;

        QueuedForceGroup forceGroup = subLevel.getOrCreateQueuedForceGroup(this.windGroup);
        ForceTotal forceTotal = forceGroup.getForceTotal();
        forceTotal.applyLinearAndAngularImpulse(velocityAdd, angularImpulse);
        // A point force is recorded, at the sub-level's position, only when the sub-level tracks
        // individual forces.
        if (subLevel.isTrackingIndividualQueuedForces()) {
            forceGroup.recordPointForce(pos, velocityAdd);
        }
    }

    @Override
    public void applyWhirlwindToContraptions(ServerLevel level, Vec3 whirlwindPos, double radius,
                                             double height, boolean isSnow) {
        // Applies force as soon as it is called rather than once per physics substep, but still
        // scales by the substep count from the last observed dt.
        SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(level);
        if (system == null) return;
        // The search reaches 1.6 times the radius sideways, and from 2 below the base to 6 above
        // the top.
        double searchRadius = radius * 1.6;
        BoundingBox3d query = new BoundingBox3d(
                whirlwindPos.x - searchRadius, whirlwindPos.y - 2.0, whirlwindPos.z - searchRadius,
                whirlwindPos.x + searchRadius, whirlwindPos.y + height + 6.0, whirlwindPos.z + searchRadius
        );
        for (SubLevel obj : system.queryIntersecting(query)) {
            if (!(obj instanceof ServerSubLevel sub)) continue;
            Pose3d pose = sub.logicalPose();
            Vector3dc pos = pose.position();
            double dx = whirlwindPos.x - pos.x();
            double dz = whirlwindPos.z - pos.z();
            double distSq = dx * dx + dz * dz;
            // A craft right on the axis has no defined pull direction, so it is skipped.
            if (distSq < 1.0E-6) continue;
            double dist = Math.sqrt(distSq);
            // The query box is square, so its corners beyond the circular range are dropped here.
            if (dist > searchRadius) continue;

            double pullX = dx / dist;
            double pullZ = dz / dist;
            // The pull vector turned 90 degrees in the horizontal plane gives a tangential spin
            // direction.
            double spinX = -pullZ;
            double spinZ = pullX;
            // Intensity falls linearly from 1 at the centre to a floor of 0.1. For radius 10,
            // searchRadius is 16; a craft 8 blocks out gets 0.5, so pull 0.05, spin 0.08, and lift
            // 0.13 (0.07 in snow).
            double intensity = Math.max(0.1, 1.0 - (dist / searchRadius));
            double pull = intensity * 0.10;
            double spin = intensity * 0.16;
            double lift = intensity * (isSnow ? 0.14 : 0.26);

            double mass = subLevelMass(sub);
            Vector3d force = new Vector3d(
                    pullX * pull + spinX * spin,
                    lift,
                    pullZ * pull + spinZ * spin
            ).mul(impulseFactor(mass) * stepsPerGameTick());

            // Torque uses the tangential direction at 40% of spin strength, about the horizontal
            // axes only.
            Vector3d torque = new Vector3d(spinX * spin * 0.4, 0.0, spinZ * spin * 0.4)
                    .mul(impulseFactor(mass) * stepsPerGameTick());

            QueuedForceGroup forceGroup = sub.getOrCreateQueuedForceGroup(this.windGroup);
            ForceTotal forceTotal = forceGroup.getForceTotal();
            forceTotal.applyLinearAndAngularImpulse(force, torque);
            if (sub.isTrackingIndividualQueuedForces()) {
                forceGroup.recordPointForce(pos, force);
            }
        }
    }

    @Override
    public boolean checkHailImpact(ServerLevel level, AABB hailBox) {
        // Returns true when at least one sub-level meets the hail box widened by 0.5. Each such
        // sub-level gets a small downward impulse with no torque, and no point force is recorded.
        if (!Config.AERONAUTICS_HAIL_DAMAGE.get()) return false;
        SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(level);
        if (system == null) return false;
        BoundingBox3d query = new BoundingBox3d(hailBox).expand(0.5);
        boolean impacted = false;
        for (SubLevel obj : system.queryIntersecting(query)) {
            if (!(obj instanceof ServerSubLevel sub)) continue;
            double mass = subLevelMass(sub);
            Vector3d downward = new Vector3d(0.0, -0.04 * impulseFactor(mass) * stepsPerGameTick(), 0.0);
            QueuedForceGroup forceGroup = sub.getOrCreateQueuedForceGroup(this.windGroup);
            ForceTotal forceTotal = forceGroup.getForceTotal();
            forceTotal.applyLinearAndAngularImpulse(downward, new Vector3d());
            impacted = true;
        }
        return impacted;
    }

    @Override
    public void processAtmosphericHazards(ServerLevel level, boolean isThundering) {
        SubLevelPhysicsSystem system = SubLevelPhysicsSystem.get(level);
        // Runs only on game ticks divisible by 40, which is every two seconds at 20 ticks per
        // second.
        if (system == null || level.getGameTime() % 40L != 0L) return;

        Set<ServerSubLevel> processed = Collections.newSetFromMap(new IdentityHashMap<>());
        for (ServerPlayer player : level.players()) {
            BlockPos c = player.blockPosition();
            // Taller box than the wind query: from 256 below the player to 320 above.
            BoundingBox3d query = new BoundingBox3d(
                    c.getX() - SEARCH_RADIUS, c.getY() - 256, c.getZ() - SEARCH_RADIUS,
                    c.getX() + SEARCH_RADIUS, c.getY() + 320, c.getZ() + SEARCH_RADIUS
            );
            for (SubLevel obj : system.queryIntersecting(query)) {
                if (!(obj instanceof ServerSubLevel sub) || !processed.add(sub)) continue;
                Pose3d pose = sub.logicalPose();
                Vector3dc pos = pose.position();
                // Craft below y=100 face neither hazard.
                if (pos.y() < 100.0) continue;
                BlockPos blockPos = BlockPos.containing(pos.x(), pos.y(), pos.z());

                if (isThundering && Config.AERONAUTICS_LIGHTNING_ATTRACT.get() && pos.y() >= 120.0) {
                    // The strike chance per check grows by 0.0005 for each block above 100: at
                    // y=200 it is 5%, and 10% in savanna biomes. The y>=120 gate makes the lowest
                    // chance 1%.
                    double base = (pos.y() - 100.0) * 0.0005;
                    Holder<Biome> biome = level.getBiome(blockPos);
                    if (ClimateBiomes.isSavanna(biome)) base *= 2.0;
                    if (level.random.nextDouble() < base) {
                        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                        if (bolt != null) {
                            // The bolt lands one block above the top centre of the sub-level's
                            // bounding box, not at its pose position.
                            BoundingBox3dc bb = sub.boundingBox();
                            double cx = (bb.minX() + bb.maxX()) / 2.0;
                            double cz = (bb.minZ() + bb.maxZ()) / 2.0;
                            double topY = bb.maxY() + 1.0;
                            bolt.moveTo(new Vec3(cx, topY, cz));
                            level.addFreshEntity(bolt);
                            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, cx, topY, cz, 24, 1.0, 0.5, 1.0, 0.4);
                            level.sendParticles(ParticleTypes.SMOKE, cx, topY, cz, 10, 0.6, 0.3, 0.6, 0.02);
                        }
                    }
                }

                if (isThundering && Config.AERONAUTICS_DESERT_HEAT_HAZARD.get()
                        && ClimateBiomes.isDesert(level.getBiome(blockPos))) {
                    // seaY holds the motion-blocking surface height of this column. Heat particles
                    // appear when the craft is no more than 30 blocks above it, on about one check
                    // in four.
                    int seaY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, blockPos.getX(), blockPos.getZ());
                    double altAboveMax = pos.y() - seaY;
                    if (altAboveMax <= 30.0 && level.random.nextFloat() < 0.25f) {
                        level.sendParticles(ParticleTypes.LAVA, pos.x(), pos.y(), pos.z(), 4, 1.5, 0.5, 1.5, 0.02);
                    }
                }
            }
        }
    }

    private double stepsPerGameTick() {
        // Falls back to 100 steps per second (5 per game tick) when lastDt is not positive; 20 is
        // the game's tick rate.
        double stepsPerSecond = lastDt > 0.0 ? 1.0 / lastDt : 100.0;
        return stepsPerSecond / 20.0;
    }

    private static double impulseFactor(double mass) {
        // Wind, whirlwind and hail all get their mass-to-impulse scaling from this one Config
        // formula.
        return Config.windImpulseFactor(mass);
    }

    private static double subLevelMass(ServerSubLevel subLevel) {
        try {
            MassData tracker = subLevel.getMassTracker();
            // Missing or invalid mass data counts as mass 1, and the 0.1 floor keeps very small
            // masses from reaching zero.
            if (tracker == null || tracker.isInvalid()) return 1.0;
            return Math.max(0.1, tracker.getMass());
        } catch (Throwable ignored) {
            // Any exception or error from the mass tracker also gives mass 1, so one failing
            // sub-level does not stop the loop.
            return 1.0;
        }
    }
}
