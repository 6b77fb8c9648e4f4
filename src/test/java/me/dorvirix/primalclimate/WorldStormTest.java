/*
 * Checks the storm's effects on the world and on every entity rather than on one player: timed
 * dynamic weather, the turning push of the thunder wind, jungle sliding of items, whirlwind
 * funnels, hail damage and shattering, and the config keys that change them. Each game gets its
 * own numbered directory with a config file written first. A tick in plains before and after every
 * test ends whirlwinds left over from other games. stillTick and slide set velocities before a
 * single tick, so the distance measured is only what that tick adds.
 */
package me.dorvirix.primalclimate;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldStormTest {
    /**
     * FAST only raises whirlwind spawn chance; SNOW is a world string that game() splits into
     * biome and weather.
     */
    static final String FAST = "[whirlwind]\nspawnChance = 20\n", SNOW = "snowy_plains thunder";
    @TempDir Path dir;
    int games;

    /**
     * The counter gives each call a fresh directory, g0, g1 and so on, so games in one test never
     * share a config file; an empty config string still writes the file.
     */
    Main game(String world, String config, String... flags) throws Exception {
        Path d = dir.resolve("g" + games++);
        Files.createDirectories(d.resolve("config"));
        Files.writeString(d.resolve("config/primalclimate-common.toml"), config);
        String[] w = world.split(" ");
        return new Main(d, "minecraft:" + w[0], w[1], flags);
    }

    // Whirlwinds outlive their world; a tick in plains ends those left
    @BeforeEach @AfterEach
    void endWhirlwinds() throws Exception { game("plains clear", "").tick(); }

    static Entity find(Main g, String kind) {
        return g.level.entities.stream().filter(e -> e.kind.equals(kind)).findFirst().orElseThrow();
    }

    static int log(Main g, String what) { return g.level.log.getOrDefault(what, 0); }

    /**
     * Gives up after 5000 ticks without failing, so callers assert the condition again afterwards.
     */
    static void tickUntil(Main g, BooleanSupplier done) {
        for (int t = 0; !done.getAsBoolean() && t < 5000; t++) g.tick();
    }

    static void clearSky(Main g) {
        g.level.raining = g.level.thundering = false;
        g.level.rainLevel = 0;
    }

    /** Stops every entity, ticks once and gives how far each one moved. */
    static Map<Entity, Vec3> stillTick(Main g) {
        Map<Entity, Vec3> from = new HashMap<>();
        // Zeroing velocity first means only pushes applied during the tick show up as movement.
        for (Entity e : g.level.entities) { e.m_20256_(Vec3.ZERO); from.put(e, e.m_20182_()); }
        g.tick();
        from.replaceAll((e, p) -> e.m_20182_().m_82520_(-p.f_82479_, -p.f_82480_, -p.f_82481_));
        return from;
    }

    /**
     * Only x and z are compared, so vertical movement such as gravity is ignored.
     */
    static void assertMoved(Vec3 d, double x, double z) {
        assertEquals(x, d.f_82479_, 1e-9);
        assertEquals(z, d.f_82481_, 1e-9);
    }

    /** How far the item moves in a tick from the ground at (1.5, 64, -1.5) at that speed. */
    static Vec3 slide(Main g, double vx, double vz) {
        Entity item = find(g, "item");
        item.m_20219_(new Vec3(1.5, 64, -1.5));
        item.m_20334_(vx, 0, vz);
        g.tick();
        return item.m_20182_().m_82520_(-1.5, -64, 1.5);
    }

    static Holder<Biome> biome(String id) {
        ResourceKey<Biome> key = new ResourceKey<>(new ResourceLocation("minecraft:" + id));
        return () -> Optional.of(key);
    }

    /** Snowy only within 2 blocks of the player: its whirlwinds stay around the player. */
    static Main snowPatch(Main g) {
        g.level.biomes = p -> biome(Math.abs(p.m_123341_()) < 3 && Math.abs(p.m_123343_()) < 3 ? "snowy_plains" : "plains");
        return g;
    }

    @Test
    void dynamicWeatherStartsTimedRainUnlessDisabled() throws Exception {
        Main g = game("plains clear", "");
        int starts = 0, thunders = 0, rain = 0;
        // Counts 20 rain starts, clearing the sky after each so the next start can be seen.
        while (starts < 20) {
            long t = g.level.m_46467_();
            g.tick();
            if (!g.level.raining) continue;
            // A start may happen only on a tick whose game time was a multiple of 100.
            assertEquals(0, t % 100);
            starts++;
            if (g.level.thundering) thunders++;
            // Only the first rain is timed, by ticking until it ends; it must last from 12000 to
            // 23999 ticks.
            if (rain == 0) for (rain = 1; g.level.raining; rain++) g.tick();
            clearSky(g);
        }
        assertTrue(rain >= 12000 && rain < 24000);
        // Between 2 and 11 of the 20 starts must come with thunder.
        assertTrue(thunders > 1 && thunders < 12);
        long clear = g.level.m_46467_() - rain;  // 20 rains at 1 in 60 a 100 ticks
        assertTrue(clear > 60000 && clear < 240000);
        // With dynamicWeatherEnabled false, 30000 ticks of clear plains never start rain.
        Main off = game("plains clear", "[general]\ndynamicWeatherEnabled = false\n");
        for (int t = 0; t < 30000; t++) off.tick();
        assertFalse(off.level.raining);
    }

    @Test
    void thunderWindTurnsWithTimeAndPushesEntitiesInOpenWindyBiomes() throws Exception {
        Main g = game("plains thunder", "");
        while (g.level.m_46467_() < 316) g.tick();
        // At game time 316 the wind angle is 316 × 0.005 = 1.58 radians, so every entity moves
        // 0.015 along (cos 1.58, sin 1.58).
        Map<Entity, Vec3> d = stillTick(g);
        for (Entity e : d.keySet()) assertMoved(d.get(e), 0.015 * Math.cos(1.58), 0.015 * Math.sin(1.58));
        d = stillTick(g);  // game time 317: mobs and projectiles only every 4 ticks
        for (Entity e : d.keySet()) {
            // At 317 the angle is 1.585, and zombies and arrows stay put because 317, unlike 316,
            // is not a multiple of 4.
            boolean still = e.kind.equals("zombie") || e.kind.equals("arrow");
            assertMoved(d.get(e), still ? 0 : 0.015 * Math.cos(1.585), still ? 0 : 0.015 * Math.sin(1.585));
        }
    }

    @Test
    void jungleRainKeepsItemsSlidingOnGrassDirtAndMud() throws Exception {
        Main g = game("jungle rain", "");
        // An item at 0.1 moves 0.18, which is 1.8 times its speed.
        assertMoved(slide(g, 0.1, 0), 0.18, 0);
        // Capping keeps the direction: 0.4 × 0.3 / 0.5 = 0.24 and 0.4 × 0.4 / 0.5 = 0.32.
        assertMoved(slide(g, 0.3, 0.4), 0.24, 0.32);  // 1.8 times 0.5, capped at 0.4
        BlockPos below = new BlockPos(1, 63, -2);
        // Blocks.f_50493_ and Blocks.f_220864_ under the item slide it the same way in either
        // direction, while Blocks.f_49992_ does not.
        g.level.m_46597_(below, Blocks.f_50493_.m_49966_());
        assertMoved(slide(g, 0, 0.1), 0, 0.18);
        g.level.m_46597_(below, Blocks.f_220864_.m_49966_());
        assertMoved(slide(g, 0, -0.1), 0, -0.18);
        g.level.m_46597_(below, Blocks.f_49992_.m_49966_());
        assertMoved(slide(g, 0.1, 0), 0.1, 0);
    }

    @Test
    void whirlwindDrawsSnowFunnelLiftsAndWandersOff() throws Exception {
        Main g = snowPatch(game(SNOW, FAST));
        tickUntil(g, () -> log(g, "particle snowflake") > 0);
        // Each drawing of a funnel logs 25 snowflake particles.
        assertEquals(25, log(g, "particle snowflake"));
        tickUntil(g, () -> g.player.m_20186_() > 66);
        assertTrue(g.player.m_20186_() > 66);
        // With the sky cleared, the loop ticks until a tick adds no snowflakes; the funnel must
        // end within 100 ticks, having drawn only whole funnels and no clouds.
        clearSky(g);
        int t = 0;
        for (int n = -1; n != log(g, "particle snowflake") && t < 300; t++) {
            n = log(g, "particle snowflake");
            g.tick();
        }
        assertTrue(t < 100);
        assertEquals(0, log(g, "particle snowflake") % 25);
        assertEquals(0, log(g, "particle cloud"));
    }

    @Test
    void hailHurtsWhomItMeetsAndShattersBeforeLanding() throws Exception {
        // Leather keeps the cold out, so the first loss of health, from 20 to 16, is a hail hit
        // worth 4.
        Main g = game(SNOW, "", "leather");
        tickUntil(g, () -> g.player.health < 20);
        assertEquals(16, g.player.health);
        int breaks = log(g, "sound block.glass.break");
        assertTrue(breaks > 1);
        // Each shattering logs one glass break sound, 30 packed_ice particles and one removed
        // falling block, and no Blocks.f_50354_ is left among the blocks.
        assertEquals(30 * breaks, log(g, "particle block packed_ice"));
        assertEquals(breaks, log(g, "removed falling_block"));
        assertFalse(g.level.blocks.containsValue(Blocks.f_50354_.m_49966_()));
    }

    @Test
    void creativeSpectatorCoveredAndOtherBiomesAreSpared() throws Exception {
        Main g = game("plains thunder", "", "creative");
        // Neither a creative player nor, after that, a spectator is pushed by the thunder wind in
        // plains.
        assertMoved(stillTick(g).get(g.player), 0, 0);
        g.player.creative = false;
        g.player.spectator = true;
        assertMoved(stillTick(g).get(g.player), 0, 0);
        g.player.spectator = false;
        // Blocks at y 70 over (0, 0) and (1, -2); after them neither the player nor the item
        // moves.
        for (int x : new int[] {0, 1}) g.level.m_46597_(new BlockPos(x, 70, -2 * x), Blocks.f_50440_.m_49966_());
        Map<Entity, Vec3> d = stillTick(g);
        assertMoved(d.get(g.player), 0, 0);
        assertMoved(d.get(find(g, "item")), 0, 0);
        // Desert thunder, plains rain and clear jungle push and slide nothing.
        for (Vec3 v : stillTick(game("desert thunder", "")).values()) assertMoved(v, 0, 0);
        for (Vec3 v : stillTick(game("plains rain", "")).values()) assertMoved(v, 0, 0);
        assertMoved(slide(game("jungle clear", ""), 0.1, 0), 0.1, 0);

        // The creative player in leather is not lifted, so the check lifts the zombie placed in
        // the player's column above y 66 instead.
        Main s = snowPatch(game(SNOW, FAST, "creative", "leather"));
        Entity zombie = find(s, "zombie");
        zombie.m_20219_(new Vec3(0.5, 64, 0.5));
        tickUntil(s, () -> zombie.m_20186_() > 66);
        assertTrue(zombie.m_20186_() > 66);
        // After m_146870_ on the zombie, a spectator in 400 ticks of hail sees over 50 more
        // shatterings yet stays at y 64 with full health.
        zombie.m_146870_();
        s.player.creative = false;
        s.player.spectator = true;
        int breaks = log(s, "sound block.glass.break");
        for (int t = 0; t < 400; t++) s.tick();
        assertTrue(log(s, "sound block.glass.break") > breaks + 50);
        assertEquals(64, s.player.m_20186_());
        assertEquals(20, s.player.health);
    }

    @Test
    void whirlwindEndsWhenItLeavesItsBiome() throws Exception {
        Main g = game("desert thunder", FAST);
        tickUntil(g, () -> log(g, "particle cloud") > 25);
        int clouds = log(g, "particle cloud");
        assertEquals(0, clouds % 25);
        // Once the biome lookup returns plains everywhere, the desert whirlwind draws no further
        // clouds on the next two ticks.
        g.level.biomes = p -> biome("plains");
        g.tick();
        g.tick();
        assertEquals(clouds, log(g, "particle cloud"));
    }

    @Test
    void settingsFromTheConfigFileChangeTheResult() throws Exception {
        String cfg = "[windy]\npushStrength = 0.1\npushProjectiles = false\n[jungle]\nmudSlippery = false\n"
            + FAST + "launchStrength = 0.1\nduration = 20\n";
        // pushStrength 0.1 at game time 0 moves everything 0.1 along x and nothing along z,
        // pushProjectiles false leaves arrows still, and mudSlippery false stops the jungle slide.
        Map<Entity, Vec3> d = stillTick(game("plains thunder", cfg));
        for (Entity e : d.keySet()) assertMoved(d.get(e), e.kind.equals("arrow") ? 0 : 0.1, 0);
        assertMoved(slide(game("jungle rain", cfg), 0.1, 0), 0.1, 0);

        // launchStrength 0.1 keeps the highest upward speed between 0.1 and 0.17, as (0.1 + 0.15 -
        // 0.08) × 0.98 = 0.1666.
        Main low = snowPatch(game(SNOW, cfg, "leather"));
        double top = 0;  // fastest rise: (0.1 + 0.15 - gravity 0.08) * drag 0.98
        for (int t = 0; t < 400; t++, low.tick()) top = Math.max(top, low.player.m_20184_().f_82480_);
        assertTrue(top > 0.1 && top < 0.17);

        // With duration 20, a funnel seen before the sky is cleared keeps drawing for 20 ticks,
        // and the next tick adds nothing.
        Main brief = game(SNOW, cfg, "leather");
        tickUntil(brief, () -> log(brief, "particle snowflake") > 0);
        clearSky(brief);
        int n = log(brief, "particle snowflake");
        for (int t = 0; t < 20; t++) brief.tick();
        assertTrue(log(brief, "particle snowflake") > n);
        n = log(brief, "particle snowflake");
        brief.tick();
        assertEquals(n, log(brief, "particle snowflake"));
    }
}
