/*
 * Runs a Main game tick by tick in a chosen biome and weather and checks what the storm does to
 * the player and to the blocks near them: freezing, hail, snow, whirlwinds, effects, fire,
 * lightning and chat warnings. The helpers build each game in the test's temp directory,
 * optionally writing a TOML config first. They then step the game, read counts from the level's
 * event log, and swap the level's biome lookup so one game can move the player between biomes
 * without moving them. Every check reads the player's fields, the level's block map, its entity
 * list or its log, so each expected number follows from a count of ticks.
 */
package me.dorvirix.primalclimate;

import static net.minecraft.world.effect.MobEffects.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;

import net.minecraft.core.*;
import net.minecraft.resources.*;
import net.minecraft.server.Main;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerStormTest {
    /**
     * Shared config that raises whirlwind spawn chance, savanna lightning frequency, desert fire
     * chance and dark forest sound chance; the tests that pass it expect those events within tens
     * of ticks.
     */
    static final String QUICK = "[whirlwind]\nspawnChance = 20\n[savanna]\nlightningFrequency = 20\n"
        + "[desert]\nfireChance = 1.0\n[dark_forest]\nsoundChance = 1.0\n";
    /**
     * Position whose CampfireBlock.f_51227_ property the taiga and creative tests read.
     */
    static final BlockPos CAMPFIRE = new BlockPos(3, 64, 2);

    @TempDir Path dir;

    /**
     * With cfg null nothing is written, so the game runs on whatever config Main's constructor
     * leaves in place; any checked failure becomes an AssertionError so test bodies need no throws
     * clause.
     */
    private Main game(String cfg, String biome, String weather, String... flags) {
        try {
            if (cfg != null) {
                Files.createDirectories(dir.resolve("config"));
                Files.writeString(dir.resolve("config/primalclimate-common.toml"), cfg);
            }
            return new Main(dir, "minecraft:" + biome, weather, flags);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Advances exactly that many ticks; zero or a negative count does nothing.
     */
    private static void run(Main g, int ticks) { for (int i = 0; i < ticks; i++) g.tick(); }

    /**
     * Absent keys read as 0, so a zero assertion also passes when the event was never logged.
     */
    private static int log(Main g, String what) { return g.level.log.getOrDefault(what, 0); }

    private static double vx(Main g) { return g.player.m_20184_().f_82479_; }

    private static MobEffectInstance fx(Main g, MobEffect effect) { return g.player.effects.get(effect); }

    /**
     * Every position then maps to the same keyed biome, which changes the player's biome for the
     * rest of the game.
     */
    private static void biome(Main g, String id) {
        ResourceKey<Biome> key = new ResourceKey<>(new ResourceLocation("minecraft:" + id));
        g.level.biomes = p -> () -> Optional.of(key);
    }

    /**
     * Matches on the entity's kind string, such as "falling_block" or "lightning_bolt".
     */
    private static List<Entity> all(Main g, String kind) {
        return g.level.entities.stream().filter(e -> e.kind.equals(kind)).toList();
    }

    private static List<BlockPos> blocksOf(Main g, Block block) {
        return g.level.blocks.entrySet().stream().filter(e -> e.getValue().m_60713_(block)).map(Map.Entry::getKey).toList();
    }

    @Test
    void blizzardFreezesAndHurtsThenThawsUnderCoverOrOutOfTheStorm() {
        // In snowy rain the m_146888_ value gains 6 on the first tick and reads 150 after 50
        // ticks, while health loses one point at each damage time.
        Main g = game(null, "snowy_plains", "rain");
        g.tick();
        assertEquals(6, g.player.m_146888_());
        run(g, 49);
        assertEquals(150, g.player.m_146888_());
        assertEquals(18, g.player.health, 1e-6); // damage at game times 30 and 40
        // Rain without thunder brings no hail.
        assertEquals(0, log(g, "added falling_block"));
        // A block straight above the player at y 99 puts them under cover, and one tick lowers the
        // value by 15.
        g.level.m_46597_(new BlockPos(0, 99, 0), Blocks.f_50440_.m_49966_());
        g.tick();
        assertEquals(135, g.player.m_146888_());
        // Restoring that position and clearing rain takes the player out of the storm, which
        // lowers it by another 15.
        g.level.m_46597_(new BlockPos(0, 99, 0), Blocks.f_50016_.m_49966_());
        g.level.raining = false;
        g.level.rainLevel = 0;
        g.tick();
        assertEquals(120, g.player.m_146888_());
    }

    @Test
    void blizzardLaysSnowAndStacksLayersUpToEight() {
        Main g = game(null, "snowy_plains", "rain");
        // Reuses the snowy holder the level gives at CAMPFIRE for every position with z below 24.
        Holder<Biome> snowy = g.level.m_204166_(CAMPFIRE);
        g.level.biomes = p -> p.z() < 24 ? snowy : Optional::empty; // keyless: no snow
        // Seeds the west half, x from -32 to -1, with snow at layer value 7 wherever the spot
        // passes m_60795_, so one more layer makes eight.
        for (int x = -32; x < 0; x++)
            for (int z = -32; z < 24; z++)
                if (g.level.m_8055_(new BlockPos(x, 64, z)).m_60795_())
                    g.level.m_46597_(new BlockPos(x, 64, z), Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, 7));
        run(g, 200);
        int fresh = 0, full = 0, west = 0, east = 0;
        for (BlockPos p : blocksOf(g, Blocks.f_50125_)) {
            int layers = g.level.m_8055_(p).m_61143_(SnowLayerBlock.f_56581_);
            // Snow may appear only on the y 64 row, within x -32 to 31 and below z 24, and never
            // above eight layers.
            assertTrue(layers <= 8 && p.y() == 64 && p.x() >= -32 && p.x() < 32 && p.z() >= -32 && p.z() < 24);
            if (p.x() >= 0) fresh++;
            if (p.x() > 24) east++;
            if (p.x() < -24 && layers == 8) west++;
            if (layers == 8) full++;
        }
        // Fresh snow in the east half and full eight-layer stacks at both far edges show that
        // laying covers the whole 64-wide square, not just the player's spot.
        assertTrue(fresh > 50 && full > 10 && east > 20 && west > 20);
    }

    @Test
    void hailFallsAsPackedIceFromTheSky() {
        // Thunder in snowy plains brings hail; the loop takes the first falling block whose
        // f_19797_ is 0, giving up after 30 ticks.
        Main g = game(null, "snowy_plains", "thunder");
        FallingBlockEntity hail = null;
        for (int i = 0; i < 30 && hail == null; i++) {
            g.tick();
            hail = (FallingBlockEntity) all(g, "falling_block").stream().filter(e -> e.f_19797_ == 0).findFirst().orElse(null);
        }
        assertNotNull(hail);
        // It starts 25 blocks above the player's block height and within 6.5 of the player's
        // column centre on x and z, and it falls at 2 a tick.
        assertEquals((int) g.player.m_20186_() + 25, hail.m_20186_(), 1e-9);
        assertTrue(Math.abs(hail.m_20185_() - 0.5) <= 6.5 && Math.abs(hail.m_20189_() - 0.5) <= 6.5);
        assertEquals(-2, hail.m_20184_().f_82480_, 1e-9);
        assertFalse(hail.f_31943_);
        assertFalse(hail.m_20049_("primalhail")); // already tagged
        run(g, 100);
        int n = log(g, "added falling_block");
        // Over 100 more ticks the count must stay between 21 and 54; the message shows the count
        // on failure.
        assertTrue(n > 20 && n < 55, "" + n);
        // A 17 by 17 roof at y 120 hides the sky from x and z -8 to 8, so no further hail is
        // spawned.
        for (int x = -8; x <= 8; x++)
            for (int z = -8; z <= 8; z++) g.level.m_46597_(new BlockPos(x, 120, z), Blocks.f_50440_.m_49966_());
        run(g, 50);
        assertEquals(n, log(g, "added falling_block")); // no hail where the sky is hidden
    }

    /**
     * Highest y the player reaches over the given ticks, starting from 0, so any lift shows as a
     * value above 64.5.
     */
    private static double lifted(Main g, int ticks) {
        double top = 0;
        for (int i = 0; i < ticks; i++) { g.tick(); top = Math.max(top, g.player.m_20186_()); }
        return top;
    }

    @Test
    void whirlwindsSpawnOfSnowInSnowAndOfSandInDesert() {
        game(QUICK, "the_void", "clear").tick(); // drops whirlwinds of earlier tests
        // With QUICK's spawn chance, thunder must lift the player over half a block within 50
        // ticks, and the particle kind shows the funnel's material: snowflakes in snow, clouds in
        // desert, never both.
        Main g = game(QUICK, "snowy_plains", "thunder");
        assertTrue(lifted(g, 50) > 64.5);
        assertTrue(log(g, "particle snowflake") > 0);
        assertEquals(0, log(g, "particle cloud"));
        g = game(QUICK, "desert", "thunder");
        assertTrue(lifted(g, 50) > 64.5);
        assertTrue(log(g, "particle cloud") > 0);
        assertEquals(0, log(g, "particle snowflake"));
    }

    @Test
    void swampStillnessOrWaterGivesNauseaAndHunger() {
        // The player is moved 0.2 east before each of 45 ticks, so they never count as still.
        Main g = game(null, "swamp", "thunder");
        for (int i = 0; i < 45; i++) {
            g.player.m_20219_(g.player.m_20182_().m_82520_(0.2, 0, 0));
            g.tick();
        }
        // Then 39 still ticks give nothing, and the 40th gives f_19604_ at amplifier 0 for 200
        // ticks and f_19612_ at amplifier 2.
        run(g, 39);
        assertTrue(g.player.effects.isEmpty());
        g.tick();
        assertEquals(0, fx(g, f_19604_).amplifier);
        assertEquals(200, fx(g, f_19604_).duration);
        assertEquals(2, fx(g, f_19612_).amplifier);
        assertEquals(0, log(g, "particle sneeze"));
        // Sneeze particles start only after the effects: 8 of them within the next 10 ticks.
        run(g, 10);
        assertEquals(8, log(g, "particle sneeze"));
        // With effects cleared and a fresh move, standing in Blocks.f_49990_ brings f_19604_ back
        // on the first tick, without waiting for stillness.
        g.player.effects.clear();
        g.player.m_20219_(g.player.m_20182_().m_82520_(0.2, 0, 0));
        g.level.m_46597_(g.player.m_20183_(), Blocks.f_49990_.m_49966_());
        g.tick();
        assertNotNull(fx(g, f_19604_));
    }

    @Test
    void jungleSprintTiresAndMudSlides() {
        // With the sprint flag, 60 ticks pass quietly, the 61st adds f_19599_ at amplifier 1 and
        // f_19613_, and the speed along x reads 0.38.
        Main g = game(null, "jungle", "thunder", "sprint");
        run(g, 60);
        assertTrue(g.player.effects.isEmpty());
        g.tick();
        assertEquals(1, fx(g, f_19599_).amplifier);
        assertNotNull(fx(g, f_19613_));
        assertEquals(0.38, vx(g), 1e-9);
        // In jungle rain without sprint, a speed of 0.05 comes out as 0.05 × 0.546 × 1.8 =
        // 0.04914, ground drag then slide, while a speed of 1 is capped at 0.25.
        g = game(null, "jungle", "rain");
        g.tick();
        g.player.m_20256_(new Vec3(0.05, 0, 0));
        g.tick();
        assertEquals(0.05 * 0.546 * 1.8, vx(g), 1e-9);
        g.player.m_20256_(new Vec3(1, 0, 0));
        g.tick();
        assertEquals(0.25, vx(g), 1e-9);
        // Replacing the block under the player with Blocks.f_49992_ removes the slide and leaves
        // drag alone.
        g.level.m_46597_(g.player.m_20183_().m_7495_(), Blocks.f_49992_.m_49966_());
        g.player.m_20256_(new Vec3(0.05, 0, 0));
        g.tick();
        assertEquals(0.05 * 0.546, vx(g), 1e-9); // sand is not mud
    }

    @Test
    void taigaRainPutsOutFiresAndBlindsTheBareHeaded() {
        Main g = game(null, "taiga", "thunder");
        // A block at (-3, 64, -3) with a roof three above it is covered, so its
        // CampfireBlock.f_51227_ must stay true.
        BlockPos covered = new BlockPos(-3, 64, -3);
        g.level.m_46597_(covered, Blocks.f_50683_.m_49966_());
        g.level.m_46597_(covered.m_7918_(0, 3, 0), Blocks.f_50440_.m_49966_());
        g.tick();
        // One tick puts out the open CAMPFIRE, clears (-2, 64, 3) and logs two extinguish sounds.
        assertFalse(g.level.m_8055_(CAMPFIRE).m_61143_(CampfireBlock.f_51227_));
        assertTrue(g.level.m_8055_(covered).m_61143_(CampfireBlock.f_51227_));
        assertTrue(g.level.m_8055_(new BlockPos(-2, 64, 3)).m_60795_());
        assertEquals(2, log(g, "sound block.fire.extinguish"));
        // f_19610_ starts at amplifier 0, reaches 1 after 100 ticks and 4 after 600.
        assertEquals(0, fx(g, f_19610_).amplifier);
        run(g, 99);
        assertEquals(1, fx(g, f_19610_).amplifier);
        run(g, 500);
        assertEquals(4, fx(g, f_19610_).amplifier);
    }

    @Test
    void taigaThunderWearsTheHelmetAndWarnsOncePerLogIn() {
        Main g = game(null, "taiga", "thunder", "helmet");
        // The helmet is damaged to 132 before the first tick.
        ItemStack helmet = g.player.m_6844_(EquipmentSlot.HEAD);
        helmet.m_41622_(132, g.player, p -> { }); // 80 % of 165
        g.tick();
        // The first tick adds one damage and one chat warning; 600 further ticks add only one more
        // damage and no second warning, and the helmet keeps f_19610_ off.
        assertEquals(133, helmet.m_41773_());
        assertEquals(1, g.player.chat.size());
        run(g, 600);
        assertEquals(134, helmet.m_41773_());
        assertEquals(1, g.player.chat.size());
        assertNull(fx(g, f_19610_));
        // Logging out resets the warning, so the next tick warns again.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(g.player));
        g.tick();
        assertEquals(2, g.player.chat.size());
    }

    @Test
    void darkForestScreamsDarkensAwayFromLightAndDrainsExperience() {
        Main g = game(QUICK, "dark_forest", "thunder");
        // On the first tick f_36078_ drops to 9 and 10 portal particles are logged.
        g.tick();
        assertNull(fx(g, f_216964_)); // lit by campfire and torch
        assertEquals(9, g.player.f_36078_);
        assertEquals(10, log(g, "particle portal"));
        // Moving to (20.5, 64, 20.5), away from those lights, brings f_216964_; after 200 ticks
        // f_36078_ is down to 0, the portal count is 100 and two screams are logged.
        g.player.m_20219_(new Vec3(20.5, 64, 20.5));
        run(g, 200);
        assertNotNull(fx(g, f_216964_));
        assertEquals(0, g.player.f_36078_);
        assertEquals(100, log(g, "particle portal"));
        assertEquals(2, log(g, "sound entity.enderman.scream"));
    }

    @Test
    void windyThunderSlowsOnlyInThunder() {
        Main g = game(null, "plains", "thunder");
        g.tick();
        // Thunder in plains adds f_19597_ at amplifier 0; with thunderLevel at 0 the next tick
        // adds nothing.
        assertEquals(0, fx(g, f_19597_).amplifier);
        g.player.effects.clear();
        g.level.thunderLevel = 0;
        g.tick();
        assertTrue(g.player.effects.isEmpty());
    }

    @Test
    void savannaThunderCallsLightningOnAndAroundThePlayer() {
        Main g = game(QUICK, "savanna", "thunder");
        // Samples the bolts right after each of 5 strike ticks, 20 ticks apart, matching QUICK's
        // lightningFrequency of 20.
        List<Entity> bolts = new ArrayList<>();
        Set<Integer> sizes = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            g.tick();
            sizes.add(all(g, "lightning_bolt").size());
            bolts.addAll(all(g, "lightning_bolt"));
            run(g, 19);
        }
        // Each strike shows 3 or 4 bolts, both sizes appear, and every bolt is logged as added.
        assertEquals(Set.of(3, 4), sizes);
        assertEquals(bolts.size(), log(g, "added lightning_bolt"));
        // Some bolts hit the player's own column at x and z 0.5 and the rest land elsewhere, all
        // at y 64 and within 15 blocks on each axis.
        long direct = bolts.stream().filter(b -> b.m_20185_() == 0.5 && b.m_20189_() == 0.5).count();
        assertTrue(direct > 0 && direct < bolts.size());
        for (Entity b : bolts) {
            assertEquals(64, b.m_20186_(), 1e-9);
            assertTrue(Math.abs(b.m_20185_() - 0.5) <= 15 && Math.abs(b.m_20189_() - 0.5) <= 15);
        }
    }

    @Test
    void desertThunderLightsFiresOnTheSand() {
        Main g = game(QUICK, "desert", "thunder");
        // With QUICK's fireChance of 1.0, 20 ticks light at least 15 fires, all on the y 64 row
        // and within 12 blocks of the origin on x and z.
        run(g, 20);
        List<BlockPos> fires = blocksOf(g, Blocks.f_50083_);
        assertTrue(fires.size() >= 15, "" + fires.size());
        for (BlockPos p : fires) assertTrue(p.y() == 64 && Math.abs(p.x()) <= 12 && Math.abs(p.z()) <= 12, "" + p);
    }

    @Test
    void loggingOutForgetsTheCounts() {
        Main g = game(null, "jungle", "thunder", "sprint");
        // 50 sprint ticks in jungle, then 150 taiga ticks raise f_19610_ to amplifier 1.
        run(g, 50);
        biome(g, "taiga");
        run(g, 150);
        assertEquals(1, fx(g, f_19610_).amplifier);
        // Logging out drops the stored counts, so the next tick restarts f_19610_ at 0, and 11
        // more jungle ticks stay below the 61 the sprint effect needs.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(g.player));
        g.tick();
        assertEquals(0, fx(g, f_19610_).amplifier);
        biome(g, "jungle");
        run(g, 11); // 61 sprint ticks in all
        assertNull(fx(g, f_19599_));
    }

    @Test
    void creativeIsSparedAndFullLeatherKeepsOutTheCold() {
        Main g = game(QUICK, "taiga", "thunder", "creative");
        // Spends in each effect's biome at least as many ticks as the other tests need to see that
        // effect, all in creative mode.
        int[] ticks = {1, 20, 45, 20, 40, 1};
        String[] biomes = {"taiga", "savanna", "swamp", "dark_forest", "snowy_plains", "plains"};
        for (int i = 0; i < ticks.length; i++) { biome(g, biomes[i]); run(g, ticks[i]); }
        biome(g, "jungle");
        g.player.m_20256_(new Vec3(0.05, 0, 0));
        g.tick();
        // None of them act: no slide, no effects, full health, f_36078_ kept at 10, the campfire
        // still set and no bolts.
        assertEquals(0.05 * 0.546, vx(g), 1e-9);
        assertTrue(g.player.effects.isEmpty());
        assertEquals(20, g.player.health, 1e-6);
        assertEquals(10, g.player.f_36078_);
        assertTrue(g.level.m_8055_(CAMPFIRE).m_61143_(CampfireBlock.f_51227_));
        assertEquals(0, log(g, "added lightning_bolt"));
        // A full leather set lowers a value of 100 by 15 a tick, to 85 and then 0 after ten more
        // ticks, instead of letting it rise.
        g = game(null, "snowy_plains", "rain", "leather");
        g.player.m_146917_(100);
        g.tick();
        assertEquals(85, g.player.m_146888_());
        run(g, 10);
        assertEquals(0, g.player.m_146888_());
        // Iron on the feet, or nothing there, breaks the set, and the value rises by 6 a tick, to
        // 6 and then 12.
        g.player.equipment.put(EquipmentSlot.FEET, new ItemStack(new ArmorItem(ArmorMaterials.IRON, EquipmentSlot.FEET)));
        g.tick();
        assertEquals(6, g.player.m_146888_());
        g.player.equipment.remove(EquipmentSlot.FEET);
        g.tick();
        assertEquals(12, g.player.m_146888_());
    }

    @Test
    void biomesOutsideTheListsChangeNothing() {
        Main g = game(QUICK, "mushroom_fields", "thunder");
        // Copies the block map to compare after 200 ticks, half in mushroom fields and half in a
        // keyless biome.
        Map<BlockPos, BlockState> before = Map.copyOf(g.level.blocks);
        run(g, 100);
        g.level.biomes = p -> Optional::empty; // a biome without a key
        run(g, 100);
        // Neither biome may log an event, change a block, add an effect, move the m_146888_ value
        // from 0 or change f_36078_.
        assertEquals(Map.of(), g.level.log);
        assertEquals(before, g.level.blocks);
        assertTrue(g.player.effects.isEmpty());
        assertEquals(0, g.player.m_146888_());
        assertEquals(10, g.player.f_36078_);
    }

    @Test
    void settingsFromTheFileSwitchJobsOff() {
        // Turns off desert fires and desert whirlwinds, and in snowy biomes hail, whirlwinds, snow
        // laying and leather's protection, while freezeDamage rises to 3.
        String cfg = "[whirlwind]\nspawnChance = 20\n[desert]\nfireChance = 1.0\nenableIgniteFire = false\n"
            + "enableWhirlwinds = false\n[snowy]\nenableHail = false\nenableWhirlwinds = false\naccumulateSnow = false\n"
            + "leatherArmorProtects = false\nfreezeDamage = 3.0\n";
        Main g = game(cfg, "desert", "thunder");
        run(g, 60);
        assertEquals(List.of(), blocksOf(g, Blocks.f_50083_));
        // Starting health 20 less three hits of 3 leaves 11, even in leather.
        g = game(cfg, "snowy_plains", "thunder", "leather");
        run(g, 60);
        assertEquals(11, g.player.health, 1e-6); // 3 at game times 30, 40 and 50, leather or not
        assertEquals(0, log(g, "added falling_block"));
        assertEquals(0, log(g, "particle snowflake"));
        assertEquals(List.of(), blocksOf(g, Blocks.f_50125_));
        g = game(cfg, "desert", "thunder");
        run(g, 100);
        assertEquals(0, log(g, "particle cloud"));
    }
}
