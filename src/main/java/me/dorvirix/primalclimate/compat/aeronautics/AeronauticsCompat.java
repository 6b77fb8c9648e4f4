package me.dorvirix.primalclimate.compat.aeronautics;

import com.mojang.logging.LogUtils;

import me.dorvirix.primalclimate.ClimateBiomes;
import me.dorvirix.primalclimate.Config;
import me.dorvirix.primalclimate.compat.sable.PhysicsCompat;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.slf4j.Logger;

/**
 * Optional Sable / Create Aeronautics compatibility layer.
 *
 * The Sable integration lives in a separate bridge class that is only loaded
 * reflectively when Sable is present, and is accessed through the small
 * PhysicsCompat interface, so the mod runs with or without these mods installed.
 */
public class AeronauticsCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String SABLE_MODID = "sable";
    private static final String AERONAUTICS_BUNDLED_MODID = "aeronautics_bundled";
    private static final String AERONAUTICS_MODID = "aeronautics"; // standalone Create: Aeronautics

    /**
     * Set by init(). Until init() runs, every entry point sees these flags as false and does
     * nothing.
     */
    private static boolean sableLoaded = false;
    private static boolean aeronauticsLoaded = false;
    private static PhysicsCompat sableBridge = null;

    /**
     * Call this before any other method here, since it fills the flags and the bridge. With
     * neither mod present, it returns early and sableBridge stays null.
     */
    public static void init() {
        sableLoaded = ModList.get().isLoaded(SABLE_MODID);
        // Either the bundled or the standalone Aeronautics mod id counts.
        aeronauticsLoaded = ModList.get().isLoaded(AERONAUTICS_BUNDLED_MODID)
                         || ModList.get().isLoaded(AERONAUTICS_MODID);

        if (!sableLoaded && !aeronauticsLoaded) {
            LOGGER.info("[Primal Climate] Sable / Create Aeronautics not detected. Atmospheric ship physics disabled.");
            return;
        }

        LOGGER.info("[Primal Climate] Atmospheric aerodynamics enabled. Sable: {}, Create Aeronautics: {}.",
                sableLoaded, aeronauticsLoaded);

        if (sableLoaded) {
            try {
                // Loaded by name so the bridge class is only class-loaded when Sable is present.
                Class<?> bridgeClass = Class.forName("me.dorvirix.primalclimate.compat.sable.SableWindBridge");
                // The bridge must have a public no-argument constructor and implement
                // PhysicsCompat. Any failure, including linkage errors, leaves sableBridge null,
                // so only the Sable path is skipped.
                sableBridge = (PhysicsCompat) bridgeClass.getDeclaredConstructor().newInstance();
                LOGGER.info("[Primal Climate] Sable wind physics bridge initialized.");
            } catch (Throwable t) {
                LOGGER.error("[Primal Climate] Failed to initialize Sable wind physics bridge:", t);
                sableBridge = null;
            }
        }
    }

    public static boolean isCompatActive() {
        // The config is read on every call, so toggling it takes effect without calling init()
        // again.
        return Config.AERONAUTICS_COMPAT_ENABLED.get() && (sableLoaded || aeronauticsLoaded);
    }

    /**
     * True only when the Sable wind bridge actually initialized — independent
     * of Aeronautics.
     */
    private static boolean isSableActive() {
        return Config.AERONAUTICS_COMPAT_ENABLED.get() && sableBridge != null;
    }

    /**
     * Applies the given wind vector as a sustained force on contraptions and Sable sub-levels.
     */
    public static void applyAtmosphericPhysics(ServerLevel level, Vec3 windVector, boolean isStorm, boolean isThundering) {
        if (!isCompatActive()) return;

        // The entity-side push and the Sable sub-level pass are independent, so both can run in
        // the same call.
        if (aeronauticsLoaded) {
            applyWindToContraptionEntities(level, windVector, isThundering);
        }
        if (isSableActive()) {
            try {
                // Bridge errors are caught here, so they never undo the entity-side push already
                // applied above.
                sableBridge.applyAtmosphericPhysics(level, windVector, isStorm, isThundering);
            } catch (Throwable t) {
                LOGGER.warn("[Primal Climate] Error applying atmospheric physics to sublevels: {}", t.getMessage());
            }
        }
    }

    /**
     * Applies whirlwind suction and updraft to contraptions and Sable sub-levels.
     */
    public static void applyWhirlwindToContraptions(ServerLevel level, Vec3 whirlwindPos, double radius,
                                                    double height, boolean isSnow) {
        if (!isCompatActive()) return;

        if (aeronauticsLoaded) {
            applyWhirlwindToEntities(level, whirlwindPos, radius, height);
        }
        if (isSableActive()) {
            try {
                sableBridge.applyWhirlwindToContraptions(level, whirlwindPos, radius, height, isSnow);
            } catch (Throwable t) {
                LOGGER.warn("[Primal Climate] Error applying whirlwind physics to sublevels: {}", t.getMessage());
            }
        }
    }

    /**
     * Returns whether the Sable bridge reports a hail impact on a sub-level.
     */
    public static boolean checkHailImpact(ServerLevel level, AABB hailBox) {
        if (!isCompatActive()) return false;

        if (!isSableActive()) return false;
        try {
            return sableBridge.checkHailImpact(level, hailBox);
        } catch (Throwable t) {
            // Any bridge error counts as no impact and is not logged.
            return false;
        }
    }

    /**
     * Entity-side atmospheric hazards (presently: thunder-seeking
     * lightning and desert thunder heat particles).
     */
    public static void processAtmosphericHazards(ServerLevel level, boolean isThundering) {
        if (!isCompatActive()) return;

        if (aeronauticsLoaded) {
            processEntityHazards(level, isThundering);
        }
        if (isSableActive()) {
            try {
                sableBridge.processAtmosphericHazards(level, isThundering);
            } catch (Throwable t) {
                LOGGER.warn("[Primal Climate] Error processing atmospheric hazards for sublevels: {}", t.getMessage());
            }
        }
    }

    // -----------------------------------------------------------------------
    //  Contraption entities (Create: Aeronautics airships)
    // -----------------------------------------------------------------------

    private static boolean isContraptionEntity(Entity entity) {
        // Duck-typed by class name so no Create classes need to be loaded.
        if (entity == null || entity instanceof Player) return false;
        // Any non-player class whose simple name ends in ContraptionEntity matches, whatever mod
        // it comes from.
        return entity.getClass().getSimpleName().endsWith("ContraptionEntity");
    }

    /**
     * Passive sustained horizontal wind pressure on contraption entities.
     */
    private static void applyWindToContraptionEntities(ServerLevel level, Vec3 baseWind, boolean isThundering) {
        double K = Config.AERONAUTICS_WIND_FORCE_MULTIPLIER.get();
        // A zero or negative multiplier switches the wind off instead of reversing it.
        if (K <= 0) return;

        long gameTime = level.getGameTime();
        for (Entity entity : level.getAllEntities()) {
            if (!isContraptionEntity(entity)) continue;

            BlockPos blockPos = entity.blockPosition();
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, blockPos.getX(), blockPos.getZ());
            // Skips contraptions more than two blocks below the top of the column, such as those
            // under overhangs or in caves.
            if (blockPos.getY() < surfaceY - 2) continue;

            double entityY = blockPos.getY();
            // In calm weather only very high contraptions feel the wind.
            if (!isThundering && !level.isRaining() && entityY < 140) continue;

            // Altitude boost: +4% per block above 75.
            double altitudeMultiplier = 1.0;
            if (entityY > 75) {
                // At Y 175 the multiplier is 1 + 100/25 = 5.
                altitudeMultiplier = 1.0 + (entityY - 75) / 25.0;
            }

            // The gust ranges from 0.65 to 1.35. Its phase depends on time and position, so nearby
            // ships do not pulse in step.
            double gustVariation = 1.0 + 0.35 * Math.sin(gameTime * 0.04 + blockPos.getX() * 0.015 + blockPos.getZ() * 0.015);
            // Piloted contraptions resist part of the push.
            double pilotedFactor = entity.getControllingPassenger() != null ? 0.4 : 1.0;
            double massFactor = velocityFactor(entity);

            Vec3 windContribution = new Vec3(baseWind.x * gustVariation * altitudeMultiplier * K * pilotedFactor * massFactor,
                                             0,
                                             baseWind.z * gustVariation * altitudeMultiplier * K * pilotedFactor * massFactor);

            // Ignores pushes under 1e-4 blocks per tick, so near-idle contraptions are not flagged
            // with an impulse.
            if (windContribution.lengthSqr() < 1e-8) continue;

            entity.setDeltaMovement(entity.getDeltaMovement().add(windContribution));
            // Marks the velocity change so it is sent to clients.
            entity.hasImpulse = true;
        }
    }

    /**
     * Whirlwind / tornado effect: pulls contraptions toward the center and lifts them,
     * using a swirling suction rather than a pure directional push.
     */
    private static void applyWhirlwindToEntities(ServerLevel level, Vec3 whirlwindPos, double radius, double height) {
        // Suction reaches 1.6 times the given radius. The box spans from 2 blocks below the base
        // to 6 blocks above the top.
        double suctionRadius = radius * 1.6;
        AABB area = new AABB(
                whirlwindPos.x - suctionRadius, whirlwindPos.y - 2.0, whirlwindPos.z - suctionRadius,
                whirlwindPos.x + suctionRadius, whirlwindPos.y + height + 6.0, whirlwindPos.z + suctionRadius);

        for (Entity entity : level.getEntitiesOfClass(Entity.class, area)) {
            if (!isContraptionEntity(entity)) continue;

            Vec3 ep = entity.position();
            double dx = whirlwindPos.x - ep.x;
            double dz = whirlwindPos.z - ep.z;
            double distSq = dx * dx + dz * dz;
            // A contraption on the axis has no inward direction, so it is skipped instead of
            // dividing by zero.
            if (distSq < 1e-6) continue;
            double dist = Math.sqrt(distSq);
            // The box corners reach past the circle, so this trims the area to a cylinder.
            if (dist > suctionRadius) continue;

            // Inward pull + tangential swirl + upward lift, strongest near the core.
            double nx = dx / dist;
            double nz = dz / dist;
            // The swirl direction is the inward normal turned 90 degrees.
            double tx = -nz;
            double tz = nx;
            // Falloff is 1 at the core and never drops below 0.1. At half the suction radius it is
            // 0.5, which gives a lift of 0.13 before the mass factor.
            double falloff = Math.max(0.1, 1.0 - dist / suctionRadius);

            double inward = falloff * 0.1;
            double swirl = falloff * 0.16;
            double lift = falloff * 0.26;

            double massFactor = velocityFactor(entity);
            Vec3 suction = new Vec3(
                    (nx * inward + tx * swirl) * massFactor,
                    lift * massFactor,
                    (nz * inward + tz * swirl) * massFactor);
            entity.setDeltaMovement(entity.getDeltaMovement().add(suction));
            entity.hasImpulse = true;
        }
    }

    /**
     * Entity-side atmospheric hazards at a long check interval:
     *  - Thunderstorms strike high contraptions with a chance growing with altitude, doubled in savannas
     *  - Contraptions low over a desert during a thunderstorm emit heat particles
     */
    private static void processEntityHazards(ServerLevel level, boolean isThundering) {
        long gameTime = level.getGameTime();
        // Runs every 40 ticks, so the chances below apply per check, not per tick.
        if (gameTime % 40 != 0) return; // periodic check to save CPU

        for (Entity entity : level.getAllEntities()) {
            if (!isContraptionEntity(entity)) continue;

            BlockPos pos = entity.blockPosition();
            Holder<Biome> biome = level.getBiome(pos);
            int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
            if (pos.getY() < groundY - 2) continue;

            // --- Lightning attraction ---
            if (isThundering && Config.AERONAUTICS_LIGHTNING_ATTRACT.get() && pos.getY() >= 120) {
                // At Y 120 the chance is 0.01 per check, and at Y 200 it is 0.05. Both double in a
                // savanna.
                double chance = (pos.getY() - 100) * 0.0005; 
                if (ClimateBiomes.isSavanna(biome)) chance *= 2.0; // Attracted more in savanna
                
                if (level.random.nextDouble() < chance) {
                     LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level);
                     if (bolt != null) {
                         AABB hitbox = entity.getBoundingBox();
                         double cx = (hitbox.minX + hitbox.maxX) / 2.0;
                         double cz = (hitbox.minZ + hitbox.maxZ) / 2.0;
                         double topY = hitbox.maxY + 1.0;
                         // The bolt is placed one block above the top centre of the hitbox.
                         bolt.moveTo(new Vec3(cx, topY, cz));
                         level.addFreshEntity(bolt);
                         level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                                 cx, topY, cz, 24, 1.0, 0.5, 1.0, 0.4);
                         level.sendParticles(ParticleTypes.SMOKE,
                                 cx, topY, cz, 10, 0.6, 0.3, 0.6, 0.02);
                     }
                }
            }

            // --- Desert heat radiation ---
            if (isThundering && Config.AERONAUTICS_DESERT_HEAT_HAZARD.get()) {
                // Only applies within 30 blocks above the surface.
                if (ClimateBiomes.isDesert(biome) && pos.getY() - groundY <= 30) {
                    if (level.random.nextFloat() < 0.25f) {
                        level.sendParticles(ParticleTypes.LAVA,
                                entity.getX(), entity.getY(), entity.getZ(),
                                4, 1.5, 0.5, 1.5, 0.02);
                    }
                }
            }
        }
    }

    private static double estimatedMass(Entity entity) {
        AABB bb = entity.getBoundingBox();
        // Bounding-box volume serves as mass. It is clamped to at least 1, so tiny boxes never
        // divide by a fraction.
        return Math.max(1.0, bb.getXsize() * bb.getYsize() * bb.getZsize());
    }

    /** Configured wind impulse for the estimated mass, turned into a velocity change. */
    private static double velocityFactor(Entity entity) {
        double mass = estimatedMass(entity);
        // Dividing the configured impulse by mass turns it into a velocity change.
        return Config.windImpulseFactor(mass) / mass;
    }
}
