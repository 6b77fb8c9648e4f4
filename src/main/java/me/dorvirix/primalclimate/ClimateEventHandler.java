/*
 * Applies weather effects to players, blocks and entities according to the biome they stand in,
 * driven by two tick handlers that share static state. onPlayerTick runs once per player per tick.
 * It updates the per-player counters kept in UUID-keyed maps and applies effects. It also queues
 * hail entities and whirlwinds into static lists. onLevelTick runs at the start of each level
 * tick: it may start a storm, then pushes players, items, mobs and projectiles along a rotating
 * wind vector, advances and expires queued whirlwinds, and resolves queued hail. onPlayerLoggedOut
 * drops a player's map entries, and trackStillness and isWearingFullLeatherArmor are helpers for
 * the player handler.
 */
package me.dorvirix.primalclimate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Orquesta todos los efectos ambientales por bioma:
 *
 *  SNOWY  — Helada progresiva + Acumulación de nieve + Granizo + Tornados de nieve
 *  SWAMP  — Inmovilidad + Descomposición
 *  JUNGLE — Fatiga al correr + Lodo resbaladizo
 *  TAIGA  — Fogatas y antorchas apagadas + Ceguera de Nieve
 *  DESERT — Fuegos de Desierto + Tornados de arena
 *  DARK_FOREST — Oscuridad + Drenaje de experiencia
 *  WINDY  — Absorción Eólica (empuje de entidades)
 *  SAVANNA — Tormentas Eléctricas Frecuentes (rayos aleatorios en zona)
 */
public class ClimateEventHandler {

    /**
     * Tag attached to every hail falling block spawned in onPlayerTick.
     */
    private static final String HAIL_TAG = "primalhail";

    // ═══════════════════════════════════════════════════════════════════════
    // ESTADO INTERNO
    // ═══════════════════════════════════════════════════════════════════════
    private static final Map<UUID, Vec3>    lastPosMap         = new HashMap<>();
    /**
     * Consecutive ticks a swamp player has barely moved, kept with lastPosMap by trackStillness;
     * both are removed whenever the swamp branch does not apply and on logout, so stillness always
     * restarts from zero.
     */
    private static final Map<UUID, Integer> stillnessMap       = new HashMap<>();
    /**
     * Consecutive sprinting ticks during jungle storms, reset to 0 on any non-sprinting jungle
     * tick; outside the jungle branch the entry is left as is and is cleared only on logout.
     */
    private static final Map<UUID, Integer> sprintingMap       = new HashMap<>();
    /**
     * Ticks spent bareheaded in taiga storms, used to scale the blindness amplifier.
     */
    private static final Map<UUID, Integer> ticksWithoutHelmetMap = new HashMap<>();
    /**
     * Whether the worn-helmet warning has been sent; it is only cleared on leaving the taiga
     * branch or logging out, so swapping helmets does not re-arm it.
     */
    private static final Map<UUID, Boolean> helmetWarnedMap    = new HashMap<>();
    /**
     * Hail spawned by onPlayerTick and resolved and emptied entry by entry in onLevelTick.
     */
    private static final List<FallingBlockEntity> activeHail   = new ArrayList<>();
    /**
     * Whirlwinds created by trySpawnWhirlwind, then moved, drawn and expired in onLevelTick.
     */
    private static final List<ActiveWhirlwind>    activeWhirlwinds = new ArrayList<>();

    // ═══════════════════════════════════════════════════════════════════════
    // EVENTO DE JUGADOR — Estados de jugador por bioma
    // ═══════════════════════════════════════════════════════════════════════
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so each effect is applied once per player per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        Level level = player.m_9236_();
        // Nothing runs when f_46443_ is set or outside the single dimension matched against
        // Level.f_46428_.
        if (level.f_46443_ || level.m_46472_() != Level.f_46428_) return;

        BlockPos pos = player.m_20183_();
        Holder<Biome> biome = level.m_204166_(pos);
        // Sampled once and reused: freezing and snow need more than 0.1, while hail and whirlwinds
        // accept any value above 0.
        float rainLevel = level.m_46722_(1.0f);

        // ── SNOWY: Helada ────────────────────────────────────────────────────
        if (ClimateBiomes.isSnowy(biome)) {
            // The freezing branch needs rain above 0.1 and a position passing m_45527_, the same
            // check that gates every outdoor block change here.
            if (rainLevel > 0.1f && level.m_45527_(pos)) {
                // Protection needs both the config switch and leather on every armor slot;
                // otherwise the unprotected branch runs.
                boolean protectedByLeather = Config.SNOWY_LEATHER_PROTECTS.get() && isWearingFullLeatherArmor(player);
                if (protectedByLeather) {
                    int currentFreeze = player.m_146888_();
                    if (currentFreeze > 0) {
                        // Thaws 15 per tick and clamps at zero, e.g. 40 goes to 25, 10, then 0.
                        player.m_146917_(Math.max(0, currentFreeze - 15));
                    }
                } else {
                    int currentFreeze = player.m_146888_();
                    // The configured speed is added only while the value read is below 150, so the
                    // counter tops out at 149 plus the speed.
                    if (currentFreeze < 150) {
                        player.m_146917_(currentFreeze + Config.SNOWY_FREEZE_SPEED.get());
                    }
                    // Damage uses the value read before this tick's increase, lands only on game
                    // ticks divisible by 10, and skips players for whom m_7500_ is true.
                    if (currentFreeze >= 140 && level.m_46467_() % 10 == 0 && !player.m_7500_()) {
                        player.m_6469_(player.m_269291_().m_269109_(), Config.SNOWY_FREEZE_DAMAGE.get().floatValue());
                    }
                }
                if (Config.SNOWY_ACCUMULATE_SNOW.get()) {
                    // Four random columns per tick get a chance of snow.
                    for (int i = 0; i < 4; i++) {
                        // nextInt(64) - 32 gives offsets from -32 to 31, so the area is 64 by 64
                        // blocks around the player.
                        int rx = pos.m_123341_() + level.f_46441_.m_188503_(64) - 32;
                        int rz = pos.m_123343_() + level.f_46441_.m_188503_(64) - 32;
                        // The column's top from the MOTION_BLOCKING heightmap; the 0 passed as y
                        // does not affect the result.
                        BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(rx, 0, rz));
                        // Each column is judged by its own biome and sky check, not the player's,
                        // so snow never spreads into neighboring biomes.
                        if (!ClimateBiomes.isSnowy(level.m_204166_(surfacePos)) || !level.m_45527_(surfacePos)) continue;
                        BlockState state = level.m_8055_(surfacePos);
                        // An empty top spot gets one layer only if the block below is not empty
                        // and its upper face passes m_60783_; an existing layer instead grows by
                        // one.
                        if (state.m_60795_()) {
                            BlockState below = level.m_8055_(surfacePos.m_7495_());
                            if (!below.m_60795_() && below.m_60783_(level, surfacePos.m_7495_(), Direction.UP)) {
                                level.m_46597_(surfacePos, Blocks.f_50125_.m_49966_());
                            }
                        } else if (state.m_60713_(Blocks.f_50125_)) {
                            int layers = state.m_61143_(SnowLayerBlock.f_56581_);
                            // Eight is the most layers the snow block holds, so a full stack is
                            // left alone.
                            if (layers < 8) {
                                level.m_46597_(surfacePos, state.m_61124_(SnowLayerBlock.f_56581_, layers + 1));
                            }
                        }
                    }
                }
            } else {
                // Outside the storm or under cover, the freeze counter thaws by 15 per tick; this
                // only happens inside snowy biomes.
                int currentFreeze = player.m_146888_();
                if (currentFreeze > 0) {
                    player.m_146917_(Math.max(0, currentFreeze - 15));
                }
            }
        }

        // ── SWAMP: Inmovilidad + Descomposición ──────────────────────────────
        if (ClimateBiomes.isSwamp(biome) && level.m_46470_() && !player.m_7500_()) {
            boolean inWater = player.m_20069_();
            // Must run before the map is read so the count includes this tick.
            trackStillness(player);
            int stillness = stillnessMap.getOrDefault(player.m_20148_(), 0);
            int stillnessTicksThreshold = Config.SWAMP_STILLNESS_TICKS.get();
            // Standing in water triggers the effects at once, whatever the stillness count.
            if (stillness >= stillnessTicksThreshold || inWater) {
                // The 200-tick effects are reapplied every tick the condition holds, so they stay
                // topped up and run out 200 ticks after it ends.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 200, 2, false, false));
                // Particles are sent only every 10 ticks, while the effects are renewed every
                // tick.
                if (level.m_46467_() % 10 == 0) {
                    ((ServerLevel) level).m_8767_(ParticleTypes.f_123763_,
                        player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 8, 0.3, 0.3, 0.3, 0.01);
                }
            }
        } else {
            // Leaving the swamp or its weather discards the position history, so the next
            // stillness count starts fresh.
            stillnessMap.remove(player.m_20148_());
            lastPosMap.remove(player.m_20148_());
        }

        // ── JUNGLE: Fricción Selva Profunda & Movimiento Resbaladizo en Lodo ─
        if (ClimateBiomes.isJungle(biome) && level.m_46471_() && !player.m_7500_()) {
            // Fricción / Apatía (lluvia selvática)
            if (player.m_20142_() && level.m_46470_()) {
                // Counts one per tick while sprinting in a jungle thunderstorm.
                int sprintTicks = sprintingMap.getOrDefault(player.m_20148_(), 0) + 1;
                sprintingMap.put(player.m_20148_(), sprintTicks);
                int sprintThreshold = Config.JUNGLE_SPRINT_TICKS.get();
                // Effects start once the count exceeds the threshold, e.g. with a threshold of
                // 100, from the 101st consecutive sprinting tick.
                if (sprintTicks > sprintThreshold) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 300, 1, false, false));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 300, 0, false, false));
                }
            } else {
                // Any tick without sprinting or thunder resets the count to zero.
                sprintingMap.put(player.m_20148_(), 0);
            }

            // ── Movimiento Resbaladizo en Lodo ────────────────────────────────
            if (level.m_46471_() && player.m_20096_() && Config.JUNGLE_MUD_SLIPPERY.get()) {
                BlockState stateBelow = level.m_8055_(player.m_20183_().m_7495_());
                // These three block types are treated as mud underfoot.
                if (stateBelow.m_60713_(Blocks.f_50440_) || stateBelow.m_60713_(Blocks.f_50493_) || stateBelow.m_60713_(Blocks.f_220864_)) {
                    Vec3 motion = player.m_20184_();
                    double horizontalSpeed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
                    // Near-still motion is ignored so a standing player is never nudged.
                    if (horizontalSpeed > 0.01) {
                        // Scales the horizontal velocity each tick, then caps it while keeping the
                        // direction: a 0.3 speed at intensity 1.5 becomes 0.45, cut to 0.38 when
                        // sprinting or 0.25 when walking.
                        double decayCompensation = Config.JUNGLE_SLIDING_INTENSITY.get();
                        double newX = motion.f_82479_ * decayCompensation;
                        double newZ = motion.f_82481_ * decayCompensation;
                        double maxSpeed = player.m_20142_() ? 0.38 : 0.25;
                        double newSpeed = Math.sqrt(newX * newX + newZ * newZ);
                        if (newSpeed > maxSpeed) {
                            newX = (newX / newSpeed) * maxSpeed;
                            newZ = (newZ / newSpeed) * maxSpeed;
                        }
                        player.m_20334_(newX, motion.f_82480_, newZ);
                        // The same flag is set after every velocity change this class makes to a
                        // player.
                        player.f_19864_ = true;
                    }
                }
            }
        }

        // ── TAIGA: Fogatas y antorchas apagadas + Ceguera ───────────────────
        if (ClimateBiomes.isTaiga(biome) && level.m_46471_() && !player.m_7500_()) {
            // Every 40 ticks an 11 by 8 by 11 box (968 positions) around the player is scanned.
            if (level.m_46467_() % 40 == 0) {
                for (int x = -5; x <= 5; x++)
                for (int y = -2; y <= 5; y++)
                for (int z = -5; z <= 5; z++) {
                    BlockPos checkPos = pos.m_7918_(x, y, z);
                    BlockState state  = level.m_8055_(checkPos);
                    Block block = state.m_60734_();

                    // Campfires whose lit property is true and that pass the sky check are
                    // switched off in place with update flag 3 and play a sound.
                    if (block == Blocks.f_50683_ || block == Blocks.f_50684_) {
                        if (state.m_61143_(CampfireBlock.f_51227_) && level.m_45527_(checkPos)) {
                            level.m_7731_(checkPos, state.m_61124_(CampfireBlock.f_51227_, false), 3);
                            level.m_5594_(null, checkPos, SoundEvents.f_11914_, SoundSource.BLOCKS, 1.0f, 1.0f);
                        }
                    } else if (block == Blocks.f_50081_ || block == Blocks.f_50082_) {
                        // Torches that pass the sky check are broken with m_46961_ passing true,
                        // unlike campfires, which stay in place.
                        if (level.m_45527_(checkPos)) {
                            level.m_46961_(checkPos, true);
                            level.m_5594_(null, checkPos, SoundEvents.f_11914_, SoundSource.BLOCKS, 0.5f, 1.5f);
                        }
                    }
                }
            }

            if (level.m_46470_()) {
                ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
                UUID id = player.m_20148_();
                // With the head slot empty the count grows every tick and sets the amplifier to
                // min(4, ticks / 100): 250 ticks gives 2, and the cap is reached at 400.
                if (helmet.m_41619_()) {
                    int ticksWithout = ticksWithoutHelmetMap.getOrDefault(id, 0) + 1;
                    ticksWithoutHelmetMap.put(id, ticksWithout);
                    int amp = Math.min(4, ticksWithout / 100);
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 1200, amp, false, false));
                } else {
                    // Any helmet resets the bareheaded count immediately.
                    ticksWithoutHelmetMap.put(id, 0);
                    // The helmet loses one durability point every 600 ticks; the callback runs
                    // when it breaks.
                    if (level.m_46467_() % 600 == 0) {
                        helmet.m_41622_(1, player, p -> p.m_21166_(EquipmentSlot.HEAD));
                    }
                    int maxDurability = helmet.m_41776_();
                    // Warns once when damage passes 80 percent of the maximum, e.g. above 132 of
                    // 165.
                    if (maxDurability > 0 && helmet.m_41773_() > maxDurability * 0.8) {
                        if (!helmetWarnedMap.getOrDefault(id, false)) {
                            player.m_213846_(Component.m_237113_("§b[Primal Climate] §fEl hielo esta dañando tu casco. Busca refugio."));
                            helmetWarnedMap.put(id, true);
                        }
                    }
                }
            }
        } else {
            // Leaving taiga storms clears both entries, so the warning can be sent again on a
            // later visit.
            ticksWithoutHelmetMap.remove(player.m_20148_());
            helmetWarnedMap.remove(player.m_20148_());
        }

        // ── DARK_FOREST: Oscuridad + Drenaje de experiencia ──────────────────
        if (ClimateBiomes.isDarkForest(biome) && level.m_46471_() && !player.m_7500_()) {
            // Every 160 ticks, with the configured chance, a sound is played 5 blocks toward +x
            // and -z from the player.
            if (level.m_46467_() % 160 == 0 && level.f_46441_.m_188501_() < Config.DARK_FOREST_SOUND_CHANCE.get().floatValue()) {
                level.m_6263_(null, player.m_20185_() + 5, player.m_20186_(), player.m_20189_() - 5,
                    SoundEvents.f_11850_, SoundSource.AMBIENT, 0.5f, 0.5f);
            }
            // Darkness needs block light below 5, so nearby light sources prevent it.
            if (level.m_46470_() && level.m_45517_(LightLayer.BLOCK, pos) < 5) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 100, 0, false, false));
            }
            // Once per second while f_36078_ is positive, the configured amount is passed negated
            // to m_6756_, with particles.
            if (level.m_46470_() && level.m_46467_() % 20 == 0 && player.f_36078_ > 0) {
                player.m_6756_(-Config.DARK_FOREST_XP_DRAIN.get());
                ((ServerLevel) level).m_8767_(ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 10, 0.2, 0.2, 0.2, 0.05);
            }
        }

        // ── WINDY: Absorción Eólica ──────────────────────────────────────────
        if (ClimateBiomes.isWindy(biome) && level.m_46470_() && !player.m_7500_()) {
            // A 40-tick effect renewed every tick, so it lasts until 40 ticks after the player
            // leaves.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, false, false));
        }

        // ── SAVANNA: Tormentas eléctricas frecuentes ─────────────────────────
        // Con tormenta: cada X ticks genera varios rayos que buscan al jugador o caen en su zona
        if (ClimateBiomes.isSavanna(biome) && level.m_46470_() && !player.m_7500_()) {
            // Used as a modulus, so the configured frequency must be positive; zero throws
            // ArithmeticException.
            int freq = Config.SAVANNA_LIGHTNING_FREQUENCY.get();
            if (level.m_46467_() % freq == 0) {
                // Three or four bolts per burst.
                int lightningCount = 3 + level.f_46441_.m_188503_(2);
                for (int i = 0; i < lightningCount; i++) {
                    LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                    if (lightning != null) {
                        boolean directHit = level.f_46441_.m_188501_() < Config.SAVANNA_LIGHTNING_CHANCE.get().floatValue();
                        // A direct hit strikes the player's coordinates; otherwise each axis is
                        // offset by a value in [-15, 15).
                        double strikeX = directHit ? player.m_20185_() : player.m_20185_() + (level.f_46441_.m_188500_() * 30 - 15);
                        double strikeZ = directHit ? player.m_20189_() : player.m_20189_() + (level.f_46441_.m_188500_() * 30 - 15);
                        // The int casts truncate toward zero, so on negative coordinates the
                        // strike shifts up to one block toward the origin.
                        int strikeY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, (int) strikeX, (int) strikeZ);
                        lightning.m_20219_(Vec3.m_82539_(new BlockPos((int) strikeX, strikeY, (int) strikeZ)));
                        ((ServerLevel) level).m_7967_(lightning);
                    }
                }
            }
        }

        // ── DESERT: Incendios durante tormentas ──────────────────────────────
        // Con tormenta: probabilidad de encender fuego sobre una superficie cercana
        if (ClimateBiomes.isDesert(biome) && level.m_46470_() && Config.DESERT_IGNITE_FIRE.get()) {
            // Tested every tick, so the expected number of attempts per second is 20 times the
            // configured chance.
            if (level.f_46441_.m_188501_() < Config.DESERT_FIRE_CHANCE.get().floatValue()) {
                int rx = pos.m_123341_() + level.f_46441_.m_188503_(24) - 12;
                int rz = pos.m_123343_() + level.f_46441_.m_188503_(24) - 12;
                BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos(rx, 0, rz));
                if (level.m_45527_(surfacePos)) {
                    BlockState state = level.m_8055_(surfacePos);
                    // Fire needs the same spot as snow: an empty top block over a block whose
                    // upper face passes m_60783_.
                    if (state.m_60795_()) {
                        BlockState below = level.m_8055_(surfacePos.m_7495_());
                        if (!below.m_60795_() && below.m_60783_(level, surfacePos.m_7495_(), Direction.UP)) {
                            level.m_46597_(surfacePos, Blocks.f_50083_.m_49966_());
                        }
                    }
                }
            }
        }

        // ── Granizo (SNOWY + tormenta) ───────────────────────────────────────
        if (ClimateBiomes.isSnowy(biome) && Config.SNOWY_ENABLE_HAIL.get() && rainLevel > 0.0f) {
            float thunderLevel = level.m_46661_(1.0f);
            // Needs thunder above 0.3 and then passes 35 of 100 rolls, so about 7 hailstones per
            // second around each snowy player.
            if (thunderLevel > 0.3f && level.f_46441_.m_188503_(100) < 35) {
                double x = player.m_20185_() + level.f_46441_.m_188500_() * 12.0 - 6.0;
                double z = player.m_20189_() + level.f_46441_.m_188500_() * 12.0 - 6.0;
                // Spawned 25 blocks above the player and up to 6 blocks off horizontally, only if
                // that spot passes the sky check.
                BlockPos spawnPos = new BlockPos((int) x, (int) player.m_20186_() + 25, (int) z);
                if (level.m_45527_(spawnPos)) {
                    FallingBlockEntity hail = FallingBlockEntity.m_201971_(level, spawnPos, Blocks.f_50354_.m_49966_());
                    // Starts with a downward speed of 2 instead of building it from rest.
                    hail.m_20256_(new Vec3(0, -2.0, 0));
                    hail.f_31943_ = false;
                    hail.m_20049_(HAIL_TAG);
                    // Registered so onLevelTick can damage with it and break it.
                    activeHail.add(hail);
                }
            }
        }

        // ── SNOWY: Tornados de nieve ─────────────────────────────────────────
        if (ClimateBiomes.isSnowy(biome) && Config.SNOWY_WHIRLWINDS.get() && rainLevel > 0.0f) {
            float thunderLevel = level.m_46661_(1.0f);
            // nextInt(n) == 0 gives a 1-in-n chance per tick, so the configured chance must be
            // positive.
            if (thunderLevel > 0.3f && level.f_46441_.m_188503_(Config.WHIRLWIND_SPAWN_CHANCE.get()) == 0) {
                trySpawnWhirlwind(level, pos, true);
            }
        }

        // ── DESERT: Tornados de arena/tierra ─────────────────────────────────
        if (ClimateBiomes.isDesert(biome) && Config.DESERT_WHIRLWINDS.get() && rainLevel > 0.0f) {
            float thunderLevel = level.m_46661_(1.0f);
            if (thunderLevel > 0.3f && level.f_46441_.m_188503_(Config.WHIRLWIND_SPAWN_CHANCE.get()) == 0) {
                trySpawnWhirlwind(level, pos, false);
            }
        }
    }

    /** Genera un tornado centrado en una posición aleatoria cercana. */
    private static void trySpawnWhirlwind(Level level, BlockPos originPos, boolean isSnow) {
        // Starts within 5 blocks of the player on each horizontal axis.
        double startX = originPos.m_123341_() + level.f_46441_.m_188500_() * 10.0 - 5.0;
        double startZ = originPos.m_123343_() + level.f_46441_.m_188500_() * 10.0 - 5.0;
        BlockPos surfacePos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING,
            new BlockPos((int) startX, 0, (int) startZ));
        // A start whose surface fails the sky check spawns nothing.
        if (!level.m_45527_(surfacePos)) return;
        // Random initial heading in radians, later drifted in onLevelTick.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        activeWhirlwinds.add(new ActiveWhirlwind(
            new Vec3(startX, surfacePos.m_123342_(), startZ),
            angle, Config.WHIRLWIND_DURATION.get(), isSnow
        ));
    }

    /**
     * Removes every per-player entry so the static maps do not keep logged-out players.
     */
    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID id = event.getEntity().m_20148_();
        lastPosMap.remove(id);
        stillnessMap.remove(id);
        sprintingMap.remove(id);
        ticksWithoutHelmetMap.remove(id);
        helmetWarnedMap.remove(id);
    }

    /**
     * On the first call there is no stored position, so the distance is 0 and the count starts at
     * 1; afterwards any value of 0.01 or more from m_82557_ resets it to 0.
     */
    private static void trackStillness(Player player) {
        UUID id = player.m_20148_();
        Vec3 currentPos = player.m_20182_();
        Vec3 lastPos = lastPosMap.getOrDefault(id, currentPos);
        double distance = currentPos.m_82557_(lastPos);
        if (distance < 0.01) {
            stillnessMap.put(id, stillnessMap.getOrDefault(id, 0) + 1);
        } else {
            stillnessMap.put(id, 0);
        }
        lastPosMap.put(id, currentPos);
    }

    /**
     * Runs at highest priority and in the START phase, so wind and hail are handled before other
     * listeners and before that tick's player ticks.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        Level level = event.level;
        if (level.f_46443_ || level.m_46472_() != Level.f_46428_) return;
        // A ServerLevel is needed for weather control, particles and the entity iteration below.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // ── Control de clima dinámico: aleatoriza tormentas de forma natural ─
        if (Config.DYNAMIC_WEATHER_ENABLED.get()) {
            // Dispara branch cada 100 ticks con 1/60 de probabilidad
            if (!level.m_46471_() && level.m_46467_() % 100 == 0 && level.f_46441_.m_188503_(60) == 0) {
                boolean thunder = level.f_46441_.m_188501_() < 0.3f;
                // 12000 to 23999 ticks; the random upper bound is exclusive.
                int duration = 12000 + level.f_46441_.m_188503_(12000);  // 10-20 min reales
                serverLevel.m_8606_(0, duration, true, thunder);
            }
        }

        // Variables de viento compartidas entre el empuje de jugadores
        // y el de las demás entidades
        double pushX = 0.0, pushZ = 0.0;
        // Wind exists only while m_46470_ holds; otherwise both push components stay zero.
        boolean hasWind = level.m_46470_();
        if (hasWind) {
            // The direction turns one radian every 200 ticks, a full circle about every 1257
            // ticks; at tick 314 the angle is about 1.57, so the push points along +z.
            double angle    = (level.m_46467_() / 200.0) % (Math.PI * 2);
            double strength = Config.WINDY_PUSH_STRENGTH.get();
            pushX = Math.cos(angle) * strength;
            pushZ = Math.sin(angle) * strength;

            // ── WINDY: Absorción Eólica → empuje de jugadores a cielo abierto
            for (Player p : serverLevel.m_6907_()) {
                // Players for whom m_7500_ or m_5833_ is true are not pushed.
                if (p.m_7500_() || p.m_5833_()) continue;
                if (ClimateBiomes.isWindy(serverLevel.m_204166_(p.m_20183_())) && serverLevel.m_45527_(p.m_20183_())) {
                    // Players get the full push every tick, unlike mobs below.
                    p.m_20256_(p.m_20184_().m_82520_(pushX, 0, pushZ));
                    p.f_19864_ = true;
                }
            }
        }

        // ── Física de entidades: lodo de la selva, viento y proyectiles ──────
        for (Entity entity : serverLevel.m_8583_()) {
            BlockPos entityPos = entity.m_20183_();
            Holder<Biome> entityBiome = level.m_204166_(entityPos);

            // ── Jungle item physics (mud-slipping for dropped items) ──────────
            if (entity instanceof ItemEntity item && level.m_46471_()
                    && Config.JUNGLE_MUD_SLIPPERY.get() && ClimateBiomes.isJungle(entityBiome)) {
                Vec3 motion = item.m_20184_();
                // Items count as grounded if flagged on ground, or if they move less than 0.1
                // vertically and sit within half a block above their block position.
                boolean isGrounded = item.m_20096_()
                        || (Math.abs(motion.f_82480_) < 0.1 && (item.m_20186_() - entityPos.m_123342_() < 0.5));

                if (isGrounded) {
                    BlockState stateBelow = level.m_8055_(entityPos.m_7495_());
                    boolean isMud = stateBelow.m_60713_(Blocks.f_50440_)
                            || stateBelow.m_60713_(Blocks.f_50493_)
                            || stateBelow.m_60713_(Blocks.f_220864_);

                    if (isMud) {
                        double horizontalSpeed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
                        // Uses a lower motion threshold than the player's 0.01 so small item drift
                        // still slides.
                        if (horizontalSpeed > 0.001) {
                            double newX = motion.f_82479_ * Config.JUNGLE_ITEM_SLIDING_INTENSITY.get();
                            double newZ = motion.f_82481_ * Config.JUNGLE_ITEM_SLIDING_INTENSITY.get();
                            // Items share one 0.4 cap, where players' caps depend on sprinting.
                            double maxSpeed = 0.4;
                            double newSpeed = Math.sqrt(newX * newX + newZ * newZ);
                            if (newSpeed > maxSpeed) {
                                newX = (newX / newSpeed) * maxSpeed;
                                newZ = (newZ / newSpeed) * maxSpeed;
                            }
                            item.m_20334_(newX, motion.f_82480_, newZ);
                        }
                    }
                }
            }

            // ── WINDY: Empuje de ítems de suelo ──────────────────────────────
            if (hasWind && entity instanceof ItemEntity && ClimateBiomes.isWindy(entityBiome)
                    && level.m_45527_(entityPos)) {
                entity.m_20256_(entity.m_20184_().m_82520_(pushX, 0, pushZ));
                // Items are pushed every tick, but f_19812_ is set only on every third tick.
                if (level.m_46467_() % 3 == 0) entity.f_19812_ = true;
            }

            // Mobs y proyectiles: cada 4 ticks por rendimiento
            if (level.m_46467_() % 4 != 0) continue;

            // ── WINDY: Empuje de mobs ─────────────────────────────────────────
            if (hasWind && ClimateBiomes.isWindy(entityBiome) && level.m_45527_(entityPos)
                    && entity instanceof Mob) {
                // Mobs get the same push as players but only every fourth tick, a quarter of the
                // total.
                entity.m_20256_(entity.m_20184_().m_82520_(pushX, 0, pushZ));
            }

            // ── Física de proyectiles ─────────────────────────────────────────
            if (entity instanceof Projectile projectile && level.m_46470_()
                    && ClimateBiomes.isWindy(entityBiome) && Config.WINDY_PUSH_PROJECTILES.get()) {
                // Windy projectiles get the same push every fourth tick when their config switch
                // is on.
                projectile.m_20256_(projectile.m_20184_().m_82520_(pushX, 0, pushZ));
            }
        }

        // ── Tornados: mover, visualizar y levantar ───────────────────────────
        Iterator<ActiveWhirlwind> whirlwindIterator = activeWhirlwinds.iterator();
        while (whirlwindIterator.hasNext()) {
            ActiveWhirlwind tornado = whirlwindIterator.next();
            // Decremented before the check, so a duration of N gives N - 1 ticks of movement
            // before removal.
            tornado.ticksLeft--;
            if (tornado.ticksLeft <= 0) { whirlwindIterator.remove(); continue; }

            // The heading drifts randomly by up to 0.15 radians per tick in either direction.
            tornado.angle += (level.f_46441_.m_188500_() - 0.5) * 0.3;
            double speed = Config.WHIRLWIND_SPEED.get();
            double nx = tornado.pos.f_82479_ + Math.cos(tornado.angle) * speed;
            double nz = tornado.pos.f_82481_ + Math.sin(tornado.angle) * speed;

            BlockPos surface = level.m_5452_(Heightmap.Types.MOTION_BLOCKING, new BlockPos((int) nx, 0, (int) nz));
            Holder<Biome> tornadoBiome = level.m_204166_(surface);
            boolean stillValidBiome = tornado.isSnow
                ? ClimateBiomes.isSnowy(tornadoBiome)
                : ClimateBiomes.isDesert(tornadoBiome);

            // Crossing into another biome or under cover ends the whirlwind at once.
            if (!stillValidBiome || !level.m_45527_(surface)) {
                whirlwindIterator.remove();
                continue;
            }

            // The center snaps to the surface height at each step.
            tornado.pos = new Vec3(nx, surface.m_123342_(), nz);
            double radius = Config.WHIRLWIND_RADIUS.get();
            SimpleParticleType particle = tornado.isSnow ? ParticleTypes.f_175821_ : ParticleTypes.f_123796_;
            double spinPhase = level.m_46467_() * 0.5;
            int rings = 5;
            int particlesPerRing = 5;
            double funnelHeight = 6.0;
            // A funnel of 5 rings with 5 particles each: with radius 3 the rings widen from 0.72
            // to 2.4 as they rise from the base to 6 blocks up, and the radius never falls below
            // 1.
            double maxRadius = Math.max(1.0, radius * 0.8);
            double minRadius = maxRadius * 0.30;
            for (int ring = 0; ring < rings; ring++) {
                double t = (double) ring / (rings - 1);
                double ringY = tornado.pos.f_82480_ + t * funnelHeight;
                double ringRadius = minRadius + (maxRadius - minRadius) * t;
                // The whole funnel turns 0.5 radians per tick, and each higher ring leads the one
                // below by 0.6 radians.
                double ringPhase = spinPhase + ring * 0.6;
                for (int p = 0; p < particlesPerRing; p++) {
                    double theta = ringPhase + (p * (Math.PI * 2 / particlesPerRing));
                    double px = tornado.pos.f_82479_ + Math.cos(theta) * ringRadius;
                    double pz = tornado.pos.f_82481_ + Math.sin(theta) * ringRadius;
                    serverLevel.m_8767_(particle, px, ringY, pz, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }

            // Catches living entities within the radius horizontally and up to 8 blocks above the
            // base.
            AABB captureArea = new AABB(
                tornado.pos.f_82479_ - radius, tornado.pos.f_82480_,
                tornado.pos.f_82481_ - radius, tornado.pos.f_82479_ + radius,
                tornado.pos.f_82480_ + 8.0,    tornado.pos.f_82481_ + radius
            );
            double launchCap = Config.WHIRLWIND_LAUNCH_STRENGTH.get();
            for (LivingEntity caught : serverLevel.m_45976_(LivingEntity.class, captureArea)) {
                if (caught instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
                // Adds 0.15 upward only while vertical speed is below the cap, so lift keeps
                // building until the cap is reached.
                if (caught.m_20184_().f_82480_ < launchCap) {
                    caught.m_20256_(caught.m_20184_().m_82520_(0, 0.15, 0));
                    caught.f_19864_ = true;
                }
            }
        }

        // ── Granizo: daño, impacto y partículas ──────────────────────────────
        List<FallingBlockEntity> toRemove = new ArrayList<>();
        Iterator<FallingBlockEntity> hailIterator = activeHail.iterator();
        while (hailIterator.hasNext()) {
            FallingBlockEntity hail = hailIterator.next();
            // Entities failing m_6084_ leave the list silently, with no sound or particles.
            if (!hail.m_6084_()) { hailIterator.remove(); continue; }

            // Si el granizo ya se colocó como bloque, se retira
            BlockPos currentPos = hail.m_20183_();
            // If the hail already became a block, that block is replaced with f_50016_ before the
            // hail is broken.
            if (serverLevel.m_8055_(currentPos).m_60713_(Blocks.f_50354_)) {
                serverLevel.m_7731_(currentPos, Blocks.f_50016_.m_49966_(), 3);
                toRemove.add(hail);
                hailIterator.remove();
                continue;
            }

            // Hail whose f_19797_ is above 100 is broken even if it hit nothing.
            if (hail.f_19797_ > 100) { toRemove.add(hail); hailIterator.remove(); continue; }

            // The hitbox is widened by one block on every side to find targets.
            AABB checkArea = hail.m_20191_().m_82400_(1.0);
            List<LivingEntity> targets = serverLevel.m_45976_(LivingEntity.class, checkArea);
            boolean impacted = false;
            for (LivingEntity target : targets) {
                if (target instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
                // Only the first living entity found is damaged, since the loop breaks after it;
                // excluded players are skipped, not hit.
                target.m_6469_(target.m_269291_().m_269425_(), Config.SNOWY_HAIL_DAMAGE.get().floatValue());
                toRemove.add(hail);
                hailIterator.remove();
                impacted = true;
                break;
            }
            // Without a hit, a 3-block ray down from the hail breaks it on any block, as do the
            // m_20096_ and f_19862_ flags.
            if (!impacted) {
                Vec3 start = hail.m_20182_();
                Vec3 end = start.m_82520_(0, -3, 0);
                BlockHitResult hit = serverLevel.m_45547_(new ClipContext(
                    start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, hail));
                if (hit.m_6662_() != HitResult.Type.MISS || hail.m_20096_() || hail.f_19862_) {
                    toRemove.add(hail);
                    hailIterator.remove();
                }
            }
        }
        // Each collected hail plays a sound, sends 30 block particles and is discarded.
        for (FallingBlockEntity e : toRemove) breakOnImpact(e, serverLevel);
    }

    private void breakOnImpact(FallingBlockEntity hail, ServerLevel level) {
        level.m_5594_(null, hail.m_20183_(), SoundEvents.f_11983_, SoundSource.BLOCKS, 1.5f, 0.8f);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50354_.m_49966_()),
                hail.m_20185_(), hail.m_20186_(), hail.m_20189_(), 30, 0.5, 0.5, 0.5, 0.2);
        hail.m_146870_();
    }

    /**
     * Returns false as soon as an armor slot is empty or holds something other than leather armor,
     * and true only if all armor slots pass.
     */
    private static boolean isWearingFullLeatherArmor(Player player) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack stack = player.m_6844_(slot);
                if (stack.m_41619_()) return false;
                if (!(stack.m_41720_() instanceof ArmorItem armorItem) || armorItem.m_40401_() != ArmorMaterials.LEATHER) return false;
            }
        }
        return true;
    }
}
