/*
 * Adjusts fog and local effects while rain is active in the dimension compared against
 * Level.f_46428_, based on the biome at the player's position. The two fog handlers compute a
 * biome target each frame and ease toward it through static state that lasts across frames, so the
 * visible value changes gradually. The player tick handler lets motion carry on jungle ground and
 * spawns biome particles around the player. The level tick handler adds a horizontal wind push to
 * the player, mobs and projectiles in windy biomes. The fog and wind handlers work out the wind
 * angle with the same formula, so the push follows the direction the particles drift.
 */
package me.dorvirix.primalclimate.client;

import me.dorvirix.primalclimate.ClimateBiomes;
import me.dorvirix.primalclimate.Config;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "primalclimate", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClimateRenderer {

    // Sky and terrain fog each keep their own interpolation state (indexed by FogMode)
    private static final float[] currentFogFar = {-1, -1};
    /**
     * Both arrays start at -1, which marks a mode as unseeded; the first fog event for a mode
     * replaces it with that frame's vanilla distances.
     */
    private static final float[] currentFogNear = {-1, -1};
    /**
     * The eased fog color is shared by all fog modes, and -1 in currentFogR means no color has
     * been seeded yet.
     */
    private static float currentFogR = -1, currentFogG = -1, currentFogB = -1;
    /**
     * The position seen in the previous fog event, used only to detect jumps that should drop the
     * eased distances.
     */
    private static BlockPos lastPlayerPos = null;

    /**
     * Works out target near and far fog distances from the rain level, thunder level and biome,
     * then moves the stored distance for this fog mode part of the way toward them. The event is
     * changed only when both Minecraft fields checked below are non-null.
     */
    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            // Leave the short vanilla fog of water, lava, powder snow, blindness and darkness as it is
            if (event.getType() != FogType.NONE || mc.f_91074_.m_21023_(MobEffects.f_19610_) || mc.f_91074_.m_21023_(MobEffects.f_216964_)) return;
            BlockPos pos = mc.f_91074_.m_20183_();
            // The ordinal indexes the two-element state arrays, so each fog mode eases on its own.
            int mode = event.getMode().ordinal();

            // Reset fog interpolation on large position jumps
            if (lastPlayerPos == null || pos.m_123331_(lastPlayerPos) > 1024) {
                // Clearing only the far array is enough, because the seeding check below tests far
                // and then reseeds both far and near. This runs on the first call, or when
                // pos.m_123331_(lastPlayerPos) is above 1024.
                Arrays.fill(currentFogFar, -1);
            }
            lastPlayerPos = pos;
            
            // The vanilla distances are the default targets, so with no rain, another dimension or
            // an unmatched biome, the eased value returns to vanilla.
            float vanillaFar = event.getFarPlaneDistance();
            float vanillaNear = event.getNearPlaneDistance();
            float targetFar = vanillaFar;
            float targetNear = vanillaNear;

            if (mc.f_91073_.m_46472_() == Level.f_46428_) {
                float rainLevel = mc.f_91073_.m_46722_((float) event.getPartialTick());
                
                // At a rainLevel of zero the biome is not looked up, and the targets stay vanilla.
                if (rainLevel > 0) { 
                    Holder<Biome> biome = mc.f_91073_.m_204166_(pos);
                    
                    if (ClimateBiomes.isSwamp(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        // When pos.m_123342_() is below 64, a fixed 12 replaces the swamp config
                        // value as the base far distance.
                        float baseVisibility = pos.m_123342_() < 64 ? 12.0f : Config.SWAMP_FOG_FAR.get().floatValue();
                        // Each biome branch uses this pattern. thunderLevel weights between the
                        // base far distance and a smaller value, and rainLevel then weights
                        // between vanilla and that storm distance. A smaller subtracted amount,
                        // such as 5 here and 30 for windy biomes, means a smaller extra drop
                        // during thunder.
                        float stormFar = Mth.m_14179_(thunderLevel, baseVisibility, baseVisibility - 5.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.SWAMP_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isDarkForest(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        float stormFar = Mth.m_14179_(thunderLevel, Config.DARK_FOREST_FOG_FAR.get().floatValue(), Config.DARK_FOREST_FOG_FAR.get().floatValue() - 8.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.DARK_FOREST_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isSnowy(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        float stormFar = Mth.m_14179_(thunderLevel, Config.SNOWY_FOG_FAR.get().floatValue(), Config.SNOWY_FOG_FAR.get().floatValue() - 5.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.SNOWY_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isDesert(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        float stormFar = Mth.m_14179_(thunderLevel, Config.DESERT_FOG_FAR.get().floatValue(), Config.DESERT_FOG_FAR.get().floatValue() - 7.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.DESERT_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isJungle(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        float stormFar = Mth.m_14179_(thunderLevel, Config.JUNGLE_FOG_FAR.get().floatValue(), Config.JUNGLE_FOG_FAR.get().floatValue() - 11.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.JUNGLE_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isWindy(biome)) {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        float stormFar = Mth.m_14179_(thunderLevel, Config.WINDY_FOG_FAR.get().floatValue(), Config.WINDY_FOG_FAR.get().floatValue() - 30.0f);
                        
                        targetFar = Mth.m_14179_(rainLevel, vanillaFar, stormFar);
                        targetNear = Mth.m_14179_(rainLevel, vanillaNear, Config.WINDY_FOG_NEAR.get().floatValue());
                    } else if (ClimateBiomes.isSavanna(biome) || ClimateBiomes.isTaiga(biome)) {
                        // Savanna and taiga get fixed distances whenever rainLevel is above zero,
                        // whatever its size, and no thunder term is applied.
                        targetFar = 200.0f;
                        targetNear = 100.0f;
                    }
                }
            }

            // Initialize on the first frame
            if (currentFogFar[mode] < 0) { currentFogFar[mode] = vanillaFar; currentFogNear[mode] = vanillaNear; }

            // Smoothly interpolate current fog to target for visual stability
            float transitionSpeed = Config.FOG_TRANSITION_SPEED.get().floatValue();
            // transitionSpeed is the weight passed on every frame, so a value of 1 jumps straight
            // to the target and a small value trails it over many frames.
            currentFogFar[mode] = Mth.m_14179_(transitionSpeed, currentFogFar[mode], targetFar);
            currentFogNear[mode] = Mth.m_14179_(transitionSpeed, currentFogNear[mode], targetNear);

            // Otherwise always set and cancel to ensure we have exclusive control over fog rendering
            event.setFarPlaneDistance(currentFogFar[mode]);
            event.setNearPlaneDistance(currentFogNear[mode]);
            // Forge applies changed fog distances from this event only when it is canceled.
            // Without this line the eased values would be ignored.
            event.setCanceled(true);
        }
    }

    /**
     * Blends the fog color toward a per-biome storm tint, weighted by rainLevel, and eases the
     * stored color toward that target at the same transition speed as the distances.
     */
    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91074_ != null) {
            float vanillaR = event.getRed();
            float vanillaG = event.getGreen();
            float vanillaB = event.getBlue();
            float targetR = vanillaR, targetG = vanillaG, targetB = vanillaB;
            
            BlockPos pos = mc.f_91074_.m_20183_();
            
            if (mc.f_91073_.m_46472_() == Level.f_46428_) {
                float rainLevel = mc.f_91073_.m_46722_((float) event.getPartialTick());
                if (rainLevel > 0) {
                    Holder<Biome> biome = mc.f_91073_.m_204166_(pos);
                    
                    // The empty branch keeps savanna and taiga out of the tint chain below, so
                    // their target stays the vanilla color.
                    if (ClimateBiomes.isSavanna(biome) || ClimateBiomes.isTaiga(biome)) {
                        // Keep the vanilla fog color
                    } else {
                        float thunderLevel = mc.f_91073_.m_46661_((float) event.getPartialTick());
                        // -1 marks that no biome branch set a tint. For any other biome the check
                        // below then leaves the target at the vanilla color.
                        float biomeR = -1, biomeG = -1, biomeB = -1;

                        if (ClimateBiomes.isDesert(biome)) {
                            // Use config values for desert sandstorm color, shifted during thunder
                            float r = Config.DESERT_FOG_COLOR_R.get().floatValue();
                            float g = Config.DESERT_FOG_COLOR_G.get().floatValue();
                            float b = Config.DESERT_FOG_COLOR_B.get().floatValue();
                            // During thunder the desert color moves toward less red and green and
                            // more blue, by 0.2, 0.05 and 0.05 from the config values.
                            biomeR = Mth.m_14179_(thunderLevel, r, r - 0.2f);
                            biomeG = Mth.m_14179_(thunderLevel, g, g - 0.05f);
                            biomeB = Mth.m_14179_(thunderLevel, b, b + 0.05f);
                        } else if (ClimateBiomes.isSnowy(biome)) {
                            biomeR = Mth.m_14179_(thunderLevel, 0.85f, 0.75f);
                            biomeG = Mth.m_14179_(thunderLevel, 0.9f, 0.8f);
                            biomeB = Mth.m_14179_(thunderLevel, 1.0f, 0.9f);
                        } else if (ClimateBiomes.isSwamp(biome)) {
                            biomeR = Mth.m_14179_(thunderLevel, 0.2f, 0.1f);
                            biomeG = Mth.m_14179_(thunderLevel, 0.4f, 0.3f);
                            biomeB = Mth.m_14179_(thunderLevel, 0.15f, 0.05f);
                        } else if (ClimateBiomes.isJungle(biome)) {
                            biomeR = Mth.m_14179_(thunderLevel, 0.85f, 0.75f);
                            biomeG = Mth.m_14179_(thunderLevel, 0.9f, 0.8f);
                            biomeB = Mth.m_14179_(thunderLevel, 0.85f, 0.75f);
                        } else if (ClimateBiomes.isDarkForest(biome)) {
                            biomeR = Mth.m_14179_(thunderLevel, 0.15f, 0.05f);
                            biomeG = Mth.m_14179_(thunderLevel, 0.12f, 0.02f);
                            biomeB = Mth.m_14179_(thunderLevel, 0.2f, 0.1f);
                        } else if (ClimateBiomes.isWindy(biome)) {
                            biomeR = Mth.m_14179_(thunderLevel, 0.75f, 0.65f);
                            biomeG = Mth.m_14179_(thunderLevel, 0.8f, 0.7f);
                            biomeB = Mth.m_14179_(thunderLevel, 0.85f, 0.75f);
                        }
                        
                        if (biomeR != -1) {
                            targetR = Mth.m_14179_(rainLevel, vanillaR, biomeR);
                            targetG = Mth.m_14179_(rainLevel, vanillaG, biomeG);
                            targetB = Mth.m_14179_(rainLevel, vanillaB, biomeB);
                        }
                    }
                }
            }

            // The color is seeded once from the first event's vanilla color and is not cleared on
            // position jumps, unlike the distances.
            if (currentFogR < 0) { currentFogR = vanillaR; currentFogG = vanillaG; currentFogB = vanillaB; }

            float transitionSpeed = Config.FOG_TRANSITION_SPEED.get().floatValue();
            // The color uses the same transitionSpeed as the distances, so color and distance
            // change at the same rate.
            currentFogR = Mth.m_14179_(transitionSpeed, currentFogR, targetR);
            currentFogG = Mth.m_14179_(transitionSpeed, currentFogG, targetG);
            currentFogB = Mth.m_14179_(transitionSpeed, currentFogB, targetB);
            
            event.setRed(currentFogR);
            event.setGreen(currentFogG);
            event.setBlue(currentFogB);
        }
    }

    /**
     * Runs once per tick after the player's own update, in the END phase. It only acts for the
     * client-side player held by Minecraft.m_91087_().f_91074_ in the dimension compared against
     * Level.f_46428_.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level level = player.m_9236_();

        // Only the local player: the client also ticks the other players it sees
        if (level.f_46443_ && level.m_46472_() == Level.f_46428_ && player == Minecraft.m_91087_().f_91074_) {
            BlockPos pos = player.m_20183_();
            Holder<Biome> biome = level.m_204166_(pos);

            // Jungle Mud Sliding (physics only, while raining)
            if (ClimateBiomes.isJungle(biome) && level.m_46471_() && player.m_20096_()) {
                // Sliding applies only when the config flag is set, and only on the three block
                // types tested against the block below the player.
                if (Config.JUNGLE_MUD_SLIPPERY.get()) {
                    BlockState stateBelow = level.m_8055_(player.m_20183_().m_7495_());
                    if (stateBelow.m_60713_(Blocks.f_50440_) || stateBelow.m_60713_(Blocks.f_50493_) || stateBelow.m_60713_(Blocks.f_220864_)) {
                        Vec3 motion = player.m_20184_();
                        double horizontalSpeed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
                        // Below 0.01 horizontal speed nothing is boosted, so a standing player is
                        // never set moving.
                        if (horizontalSpeed > 0.01) {
                            // Force momentum multiplier (prevents decay)
                            double decayCompensation = Config.JUNGLE_SLIDING_INTENSITY.get();
                            // Horizontal motion is multiplied by the intensity every tick. Values
                            // above 1 build speed until the cap below, and vertical motion is
                            // passed through unchanged.
                            double newX = motion.f_82479_ * decayCompensation;
                            double newZ = motion.f_82481_ * decayCompensation;
                            
                            // Cap speed, allowing more while sprinting
                            double maxSpeed = player.m_20142_() ? 0.38 : 0.25;
                            // The cap keeps direction and scales only the length. For example,
                            // (0.3, 0.4) has speed 0.5 and becomes (0.15, 0.2) under the 0.25 cap.
                            double newSpeed = Math.sqrt(newX * newX + newZ * newZ);
                            if (newSpeed > maxSpeed) {
                                newX = (newX / newSpeed) * maxSpeed;
                                newZ = (newZ / newSpeed) * maxSpeed;
                            }
                            
                            // The new Vec3 replaces the player's motion, so it overrides what the
                            // earlier update left.
                            player.m_20256_(new Vec3(newX, motion.f_82480_, newZ));
                        }
                    }
                }
            }

            // Particle logic for rain and thunder
            float rainLevel = level.m_46722_(1.0f);
            // Returning here also ends the method, which is fine because particles are its last
            // step.
            if (rainLevel <= 0) return;

            // With particles turned off in config, the jungle sliding above still runs.
            if (!Config.ENABLE_PARTICLES.get()) return;

            if (ClimateBiomes.isDesert(biome)) {
                // Sand/Red Sand particles in desert storms
                boolean isRedSand = biome.m_203543_().map(key -> {
                    // A biome holder with no key falls through to orElse(false) and gets ordinary
                    // sand. Any biome whose key path contains either word gets the red variant.
                    String path = key.m_135782_().m_135815_();
                    return path.contains("badlands") || path.contains("mesa");
                }).orElse(false);

                // Both states come from the block's default state, which is all
                // BlockParticleOption needs.
                BlockState sandState = isRedSand ? 
                    Blocks.f_49993_.m_49966_() : Blocks.f_49992_.m_49966_();

                // The count is truncated. With rainLevel at 0.5 it gives (int)7.5 = 7 particles
                // per tick, and any rainLevel under 1/15 spawns none.
                for (int i = 0; i < (int)(15 * rainLevel); i++) {
                    double x = player.m_20185_() + level.f_46441_.m_188500_() * 20.0 - 10.0;
                    double y = player.m_20186_() + level.f_46441_.m_188500_() * 8.0;
                    double z = player.m_20189_() + level.f_46441_.m_188500_() * 20.0 - 10.0;
                    // Fixed drift velocity for the blowing sand
                    level.m_7106_(new BlockParticleOption(ParticleTypes.f_123814_, sandState),
                            x, y, z, -1.8, -0.3, -1.2);
                }
            } else if (ClimateBiomes.isSwamp(biome)) {
                // The swamp particles spawn in a 16 by 16 area around the player, up to 6 blocks
                // above, with a slow downward velocity of 0.05.
                int sporeCount = (int)(10 * rainLevel);
                for (int i = 0; i < sporeCount; i++) {
                    double x = player.m_20185_() + level.f_46441_.m_188500_() * 16.0 - 8.0;
                    double y = player.m_20186_() + level.f_46441_.m_188500_() * 6.0;
                    double z = player.m_20189_() + level.f_46441_.m_188500_() * 16.0 - 8.0;
                    level.m_7106_(ParticleTypes.f_175833_, x, y, z, 0, -0.05, 0);
                }
            } else if (ClimateBiomes.isJungle(biome)) {
                // The jungle particles spawn just 0.1 above the player's feet in a 6 by 6 area and
                // rise slowly.
                int steamCount = (int)(5 * rainLevel);
                for (int i = 0; i < steamCount; i++) {
                    double x = player.m_20185_() + level.f_46441_.m_188500_() * 6.0 - 3.0;
                    double z = player.m_20189_() + level.f_46441_.m_188500_() * 6.0 - 3.0;
                    // With rainLevel 1 this spawns 5 per tick. A rainLevel under 0.2 spawns none.
                    level.m_7106_(ParticleTypes.f_123796_, x, player.m_20186_() + 0.1, z, 0, 0.02, 0);
                }
            } else if (ClimateBiomes.isDarkForest(biome)) {
                int shadowCount = (int)(15 * rainLevel);
                for (int i = 0; i < shadowCount; i++) {
                    double x = player.m_20185_() + level.f_46441_.m_188500_() * 12.0 - 6.0;
                    double y = player.m_20186_() + level.f_46441_.m_188500_() * 4.0;
                    double z = player.m_20189_() + level.f_46441_.m_188500_() * 12.0 - 6.0;
                    level.m_7106_(ParticleTypes.f_123760_, x, y, z, 0, 0, 0);
                }
            } else if (ClimateBiomes.isWindy(biome) || ClimateBiomes.isTaiga(biome)) {
                // Wind particles, stacked upward
                float thunderLevel = level.m_46661_(1.0f);
                // Windy and taiga particles need thunder as well as rain. A thunderLevel of 0.35
                // gives (int)3.5 = 3 particles.
                if (thunderLevel > 0) {
                    int windCount = (int)(10 * thunderLevel);
                    // Wind direction changes with time
                    double windAngle = (level.m_46467_() / 200.0) % (2 * Math.PI);
                    // The value from m_46467_() is divided by 200 and wrapped at 2π, so the
                    // direction turns a full circle about every 1257 units of that value. The 0.5
                    // sets the particle drift speed.
                    double windVelX = Math.cos(windAngle) * 0.5;
                    double windVelZ = Math.sin(windAngle) * 0.5;

                    // Adding i * 0.2 stacks each particle higher than the last, so with 10
                    // particles the top one sits up to 1.8 above its random height.
                    for (int i = 0; i < windCount; i++) {
                        double x = player.m_20185_() + level.f_46441_.m_188500_() * 20.0 - 10.0;
                        double y = player.m_20186_() + level.f_46441_.m_188500_() * 8.0;
                        double z = player.m_20189_() + level.f_46441_.m_188500_() * 20.0 - 10.0;
                        // The particle type is picked again here, which keeps windy and taiga
                        // sharing one loop with different particles.
                        level.m_7106_(ClimateBiomes.isTaiga(biome) ? ParticleTypes.f_123783_ : ParticleTypes.f_123796_, 
                            x, y + i * 0.2, z, windVelX, 0.0, windVelZ);
                    }
                }
            }
        }
    }

    /**
     * Runs at the start of each client level tick. It computes one push vector and adds it to the
     * motion of the player, mobs and projectiles that are in a windy biome where m_45527_ is true
     * at their position.
     */
    @SubscribeEvent
    public static void onClientLevelTick(TickEvent.LevelTickEvent event) {
        // Acting in START applies the push before the level tick.
        if (event.phase != TickEvent.Phase.START) return;
        Level level = event.level;
        if (level != null && level.f_46443_ && level.m_46472_() == Level.f_46428_) {
            double pushX = 0;
            double pushZ = 0;
            // When m_46470_() is false the push stays zero and the entity loop pushes nothing,
            // though it still visits every entity.
            boolean hasWind = level.m_46470_();
            
            if (hasWind) {
                // This uses the same angle formula as the wind particles, so the push runs along
                // the particle drift. The config strength sets the push length: a strength of 0.02
                // at angle 0 gives (0.02, 0).
                double angle = (level.m_46467_() / 200.0) % (2 * Math.PI);
                double strength = Config.WINDY_PUSH_STRENGTH.get();
                pushX = Math.cos(angle) * strength;
                pushZ = Math.sin(angle) * strength;

                // Push player
                Minecraft mc = Minecraft.m_91087_();
                // No push is applied when m_7500_() or m_5833_() is true for this player.
                if (mc.f_91074_ != null && !mc.f_91074_.m_7500_() && !mc.f_91074_.m_5833_()) {
                    Holder<Biome> playerBiome = level.m_204166_(mc.f_91074_.m_20183_());
                    // The push is added every tick while these hold, so it builds up against the
                    // player's own movement.
                    if (ClimateBiomes.isWindy(playerBiome) && level.m_45527_(mc.f_91074_.m_20183_())) {
                        Vec3 playerMotion = mc.f_91074_.m_20184_();
                        mc.f_91074_.m_20256_(playerMotion.m_82520_(pushX, 0, pushZ));
                    }
                }
            }

            // Push entities (Mobs and Projectiles)
            Minecraft mc = Minecraft.m_91087_();
            // Only a ClientLevel exposes the entity list used below, and the player is skipped
            // there because it was handled above.
            if (level instanceof ClientLevel clientLevel) {
                for (Entity entity : clientLevel.m_104735_()) {
                    if (entity == mc.f_91074_) continue;
                    
                    BlockPos entityPos = entity.m_20183_();
                    Holder<Biome> entityBiome = level.m_204166_(entityPos);
                    
                    // Entities that are neither Mob nor Projectile are never pushed, even in wind.
                    if (hasWind && ClimateBiomes.isWindy(entityBiome) && level.m_45527_(entityPos)) {
                        if (entity instanceof Mob) {
                            // Horizontal push for mobs
                            entity.m_20256_(entity.m_20184_().m_82520_(pushX, 0, pushZ));
                        } else if (entity instanceof Projectile projectile) {
                            // Projectile wind drag (configurable)
                            if (Config.WINDY_PUSH_PROJECTILES.get()) {
                                // The projectile push needs its own config flag on top of the wind
                                // and biome checks.
                                projectile.m_20256_(projectile.m_20184_().m_82520_(pushX, 0, pushZ));
                            }
                        }
                    }
                }
            }
        }
    }
}
