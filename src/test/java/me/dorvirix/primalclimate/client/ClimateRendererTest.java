/*
 * Runs games with the client flag and checks the client side of the storm: fog planes and colour
 * eased toward each biome's storm target, particles around the local player, and local sliding and
 * wind that match the server. Fog is read as far, near, red, green and blue; step() ticks once and
 * requires each checked value to close its gap to the target by the transition speed. Targets
 * blend with the host's values by rain or thunder level, and a long jump of the player restarts
 * the easing from the host's planes.
 */
package me.dorvirix.primalclimate.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.Main;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClimateRendererTest {
    /**
     * Marks a fog value that step() leaves unchecked.
     */
    static final float N = Float.NaN;
    @TempDir Path dir;

    private void config(String toml) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/primalclimate-common.toml"), toml);
    }

    /**
     * Always appends "client" so the game has a client; callers pass the full biome id.
     */
    private Main game(String biome, String weather, String... flags) throws Exception {
        String[] f = Arrays.copyOf(flags, flags.length + 1);
        f[flags.length] = "client";
        return new Main(dir, biome, weather, f);
    }

    private static float[] fog(Main g) {
        var c = g.client;
        return new float[] {c.fogFar, c.fogNear, c.fogRed, c.fogGreen, c.fogBlue};
    }

    // one frame: far, near, r, g, b (NaN = unchecked) each move `speed` of the way to their target
    private static void step(Main g, float speed, float... t) {
        float[] a = fog(g);
        g.tick();
        float[] b = fog(g);
        // For each checked value the gap after the tick must be (1 - speed) times the gap before,
        // with 2e-3 slack for the two distances and 1e-4 for colours.
        for (int i = 0; i < 5; i++) {
            if (!Float.isNaN(t[i])) assertEquals((1 - speed) * (a[i] - t[i]), b[i] - t[i], i < 2 ? 2e-3 : 1e-4, "value " + i);
        }
    }

    /**
     * The first tick starts the easing; only the second, at the default speed of 0.05, is checked.
     */
    private Main run(String biome, String weather, float... t) throws Exception {
        Main g = game(biome, weather);
        g.tick();
        step(g, .05f, t);
        return g;
    }

    /**
     * Speed along x of the first entity of that kind in the given level.
     */
    private static double vx(Level l, String kind) {
        return l.entities.stream().filter(e -> e.kind.equals(kind)).findFirst().get().m_20184_().f_82479_;
    }

    @Test
    void fogDistanceMovesTowardBiomeStormPlanes() throws Exception {
        // The swamp fogFar of 30 shows as 25 in thunder, the windy fogNear of 20 gives plains its
        // 20, and savanna and taiga ease toward 200 and 100.
        config("[swamp]\nfogFar = 30.0\n[windy]\nfogNear = 20.0\n");
        run("minecraft:swamp", "thunder", 25, 0, N, N, N);
        run("minecraft:dark_forest", "thunder", 10, 0, N, N, N);
        run("minecraft:snowy_plains", "thunder", 7, 0, N, N, N);
        run("minecraft:desert", "thunder", 15, 0, N, N, N);
        run("minecraft:jungle", "thunder", 14, 2, N, N, N);
        run("minecraft:plains", "thunder", 50, 20, N, N, N);
        run("minecraft:savanna", "thunder", 200, 100, N, N, N);
        run("minecraft:taiga", "thunder", 200, 100, N, N, N);
        Main g = game("minecraft:swamp", "thunder");
        g.client.f_91074_.m_20219_(new Vec3(.5, 40, .5)); // below y 64: 12, less 5 in thunder
        g.tick();
        step(g, .05f, 7, 0, N, N, N);
        g = run("minecraft:swamp", "rain", 30, 0, N, N, N);
        g.client.f_91073_.rainLevel = .51f; // half rain in the frame: halfway from 192 / 172.8
        g.client.f_91073_.raining = false;
        // Halfway means (192 + 30) / 2 = 111 for far and (172.8 + 0) / 2 = 86.4 for near.
        step(g, .05f, 111, 86.4f, N, N, N);
    }

    @Test
    void fogColourMovesTowardBiomeStormColour() throws Exception {
        // The configured desert colour is the rain target; in thunder the desert target is (.3,
        // .35, .25).
        config("[desert]\nfogColorR = 0.5\nfogColorG = 0.4\nfogColorB = 0.2\n");
        run("minecraft:desert", "thunder", N, N, .3f, .35f, .25f);
        run("minecraft:snowy_plains", "thunder", N, N, .75f, .8f, .9f);
        run("minecraft:swamp", "thunder", N, N, .1f, .3f, .05f);
        run("minecraft:jungle", "thunder", N, N, .75f, .8f, .75f);
        run("minecraft:dark_forest", "thunder", N, N, .05f, .02f, .1f);
        run("minecraft:plains", "thunder", N, N, .65f, .7f, .75f);
        run("minecraft:savanna", "thunder", N, N, .1875f, .2125f, .3f); // host's colour
        run("minecraft:taiga", "thunder", N, N, .1875f, .2125f, .3f);
        Main g = run("minecraft:desert", "rain", N, N, .5f, .4f, .2f);
        g.client.f_91073_.rainLevel = .51f; // half rain: host (.5625, .6375, .8) halfway to desert
        g.client.f_91073_.raining = false;
        // Halfway means (.5625 + .5) / 2 = .53125, (.6375 + .4) / 2 = .51875 and (.8 + .2) / 2 =
        // .5.
        step(g, .05f, N, N, .53125f, .51875f, .5f);
    }

    @Test
    void stormParticlesAroundLocalPlayerGrowWithStorm() throws Exception {
        // Each biome in thunder logs only its listed particle kind, in the listed count per tick;
        // half rain in desert gives 7 of 15, and half thunder in plains 5 of 10.
        String[][] cases = {{"desert", "falling_dust sand", "15"}, {"badlands", "falling_dust red_sand", "15"},
            {"swamp", "spore_blossom_air", "10"}, {"jungle", "cloud", "5"}, {"dark_forest", "portal", "15"},
            {"plains", "cloud", "10"}, {"taiga", "ash", "10"}};
        for (String[] c : cases) {
            Main g = game("minecraft:" + c[0], "thunder");
            g.tick();
            assertEquals(Map.of("particle " + c[1], Integer.parseInt(c[2])), g.client.f_91073_.log, c[0]);
        }
        Main g = game("minecraft:desert", "rain");
        g.client.f_91073_.rainLevel = .5f;
        g.tick();
        assertEquals(Map.of("particle falling_dust sand", 7), g.client.f_91073_.log);
        g = game("minecraft:plains", "thunder");
        g.client.f_91073_.thunderLevel = .5f;
        g.tick();
        assertEquals(Map.of("particle cloud", 5), g.client.f_91073_.log);
    }

    @Test
    void localPlayerSlidesOnWetJungleGroundAsOnServer() throws Exception {
        Main g = game("minecraft:jungle", "rain");
        Player p = g.client.f_91074_;
        // Blocks.f_220864_ goes under the local player, and both the client and the server player
        // start at .1 along x and .05 along z.
        g.client.f_91073_.m_46597_(new BlockPos(0, 63, 0), Blocks.f_220864_.m_49966_());
        p.m_20256_(new Vec3(.1, 0, .05));
        g.player.m_20256_(new Vec3(.1, 0, .05));
        Player other = new Player(g.client.f_91073_); // another player the client sees
        other.m_20219_(new Vec3(5.5, 64, 5.5));
        g.client.f_91073_.m_7967_(other);
        other.m_20256_(new Vec3(.1, 0, 0));
        g.tick(); // ground drag .546, then slidingIntensity 1.8
        // The local player gets .1 × .546 × 1.8 = .09828, while the other player gets drag alone,
        // and the z part slides by the same factor.
        assertEquals(.1 * .546 * 1.8, p.m_20184_().f_82479_, 1e-9);
        assertEquals(.1 * .546, other.m_20184_().f_82479_, 1e-9); // its own client slides it
        assertEquals(5, g.client.f_91073_.log.get("particle cloud")); // around the local player alone
        assertEquals(.05 * .546 * 1.8, p.m_20184_().f_82481_, 1e-9);
        // The client and server players end with the same speed along x.
        assertEquals(g.player.m_20184_().f_82479_, p.m_20184_().f_82479_, 1e-9);
        // A speed of 1 is capped at .25, and at .38 when sprinting.
        p.m_20256_(new Vec3(1, 0, 0));
        g.tick();
        assertEquals(.25, p.m_20184_().f_82479_, 1e-9);
        g = game("minecraft:jungle", "rain", "sprint");
        g.client.f_91074_.m_20256_(new Vec3(1, 0, 0));
        g.tick();
        assertEquals(.38, g.client.f_91074_.m_20184_().f_82479_, 1e-9);
    }

    @Test
    void thunderWindPushesLocalPlayerMobsAndProjectilesAsOnServer() throws Exception {
        Main g = game("minecraft:plains", "thunder");
        g.tick(); // game time 0: push (.015, 0, 0), then drag
        String[] kinds = {"player", "zombie", "arrow"};
        // The player and the zombie get the .015 push and then drag .546; the arrow starts at .5,
        // gets the push and then drag .91, so .515 × .91.
        double[] want = {.015 * .546, .015 * .546, .515 * .91};
        for (int i = 0; i < 3; i++) {
            assertEquals(want[i], vx(g.client.f_91073_, kinds[i]), 1e-9, kinds[i]);
            assertEquals(vx(g.level, kinds[i]), vx(g.client.f_91073_, kinds[i]), 1e-9, kinds[i]);
        }
    }

    @Test
    void transitionMovesBySpeedAndRestartsOnlyAfterLongJump() throws Exception {
        config("[general]\nfogTransitionSpeed = 0.2\n");
        // At speed .2 the desert thunder targets are far 15, near 0 and colour (.7, .6, .35).
        Main g = run("minecraft:desert", "thunder", N, N, N, N, N);
        step(g, .2f, 15, 0, .7f, .6f, .35f);
        Player p = g.client.f_91074_;
        p.m_20219_(new Vec3(40.5, 64, .5)); // 40 blocks: from the host's 192 / 172.8 again
        g.tick();
        // One step from the host planes: 192 - .2 × (192 - 15) = 156.6 far, and 172.8 × .8 =
        // 138.24 near.
        assertEquals(192 - .2f * 177, g.client.fogFar, 1e-3);
        assertEquals(172.8f * .8f, g.client.fogNear, 1e-3);
        p.m_20219_(new Vec3(71.5, 64, .5)); // 31 blocks: no restart
        step(g, .2f, 15, 0, N, N, N);
    }

    @Test
    void savannaAndTaigaKeepHostFogWhenBlindOrInDarkness() throws Exception {
        MobEffect[] effects = {MobEffects.f_19610_, MobEffects.f_216964_};
        String[] biomes = {"minecraft:savanna", "minecraft:taiga"};
        // Blindness in savanna and darkness in taiga keep the host's planes as targets: 5 and
        // 1.25, then 15 and 11.25.
        float[][] hostFog = {{5, 1.25f}, {15, 11.25f}};
        for (int i = 0; i < 2; i++) {
            Main g = game(biomes[i], "thunder");
            g.client.f_91074_.effects.put(effects[i], new MobEffectInstance(effects[i], 1000, 0, false, false));
            g.tick();
            step(g, .05f, hostFog[i][0], hostFog[i][1], N, N, N);
        }
    }

    @Test
    void noParticlesWhenDisabled() throws Exception {
        // enableParticles false silences every biome that otherwise logs particles in thunder.
        config("[general]\nenableParticles = false\n");
        for (String biome : new String[] {"desert", "swamp", "jungle", "dark_forest", "plains", "taiga"}) {
            Main g = game("minecraft:" + biome, "thunder");
            g.tick();
            assertEquals(Map.of(), g.client.f_91073_.log, biome);
        }
    }

    @Test
    void clearWeatherChangesNothing() throws Exception {
        // In clear weather the targets are the host's own values, so nothing is eased away from
        // them.
        Main g = run("minecraft:desert", "clear", 192, 172.8f, .75f, .85f, 1f);
        assertEquals(192, g.client.skyFogFar); // the sky fog keeps its own planes beside the terrain's
        assertEquals(0, g.client.skyFogNear);
        assertTrue(MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, 1, 192, 172.8f))); // set and canceled
        assertEquals(Map.of(), g.client.f_91073_.log);
        // Clear jungle drags without sliding, and plains rain without thunder leaves the player
        // and the zombie unpushed and logs no particles.
        g = game("minecraft:jungle", "clear");
        g.client.f_91074_.m_20256_(new Vec3(.1, 0, 0));
        g.tick();
        assertEquals(.1 * .546, g.client.f_91074_.m_20184_().f_82479_, 1e-9);
        g = game("minecraft:plains", "rain"); // rain without thunder: no wind, no wind particles
        g.tick();
        assertEquals(0, vx(g.client.f_91073_, "player"));
        assertEquals(0, vx(g.client.f_91073_, "zombie"));
        assertEquals(Map.of(), g.client.f_91073_.log);
    }

    @Test
    void windSparesCoveredCreativeAndDisabledProjectiles() throws Exception {
        // With pushProjectiles false the arrow gets drag alone, .5 × .91.
        config("[windy]\npushProjectiles = false\n");
        Main g = game("minecraft:plains", "thunder");
        Level cl = g.client.f_91073_;
        // Blocks.f_50493_ at y 70 over (0, 0) and (-4, -3); after them neither the player nor the
        // zombie moves.
        cl.m_46597_(new BlockPos(0, 70, 0), Blocks.f_50493_.m_49966_());
        cl.m_46597_(new BlockPos(-4, 70, -3), Blocks.f_50493_.m_49966_());
        g.tick();
        assertEquals(0, vx(cl, "player"));
        assertEquals(0, vx(cl, "zombie"));
        assertEquals(.5 * .91, vx(cl, "arrow"), 1e-9);
        // A creative player is not pushed, while the zombie still gets .015 × .546.
        g = game("minecraft:plains", "thunder", "creative");
        g.tick();
        assertEquals(0, vx(g.client.f_91073_, "player"));
        assertEquals(.015 * .546, vx(g.client.f_91073_, "zombie"), 1e-9);
    }
}
