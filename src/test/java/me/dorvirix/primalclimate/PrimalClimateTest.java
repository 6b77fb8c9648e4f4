/*
 * Checks that starting Main loads the mod: a default config file is written, the tick handler
 * freezes in a blizzard, the fog handler cancels fog events only with the client flag, and values
 * from the file reach Config clamped to their range.
 */
package me.dorvirix.primalclimate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.Main;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

class PrimalClimateTest {
    @TempDir
    Path dir;

    @Test
    void theLoaderStartsTheModWhoseHandlerFreezesInABlizzard() throws Exception {
        Main game = new Main(dir, "minecraft:snowy_plains", "thunder");
        // No config is written beforehand, so the file and its freezeSpeed of 6 come from startup,
        // and one tick adds exactly 6.
        assertTrue(Files.readString(dir.resolve("config/primalclimate-common.toml")).contains("freezeSpeed = 6"));
        game.tick();
        assertEquals(6, game.player.m_146888_());
    }

    @Test
    void theRendererTakesTheFogOnTheClientOnly() throws Exception {
        new Main(dir, "minecraft:swamp", "rain", "client");
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, 1, 192, 172.8f);
        // A true result from post means the event was cancelled; without the client flag nothing
        // cancels it.
        assertTrue(MinecraftForge.EVENT_BUS.post(fog));
        assertTrue(fog.getFarPlaneDistance() < 192);

        new Main(dir, "minecraft:swamp", "rain");
        assertFalse(MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, 1, 192, 172.8f)));
    }

    @Test
    void theConfigFileReachesConfigAndIsClamped() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/primalclimate-common.toml"),
            "[snowy]\nfreezeSpeed = 10\n[swamp]\nstillnessTicks = 99999\n");
        new Main(dir, "minecraft:plains", "clear");
        // 10 passes through, 99999 is clamped to 1200, and a key absent from the file keeps its
        // default of 0.05.
        assertEquals(10, Config.SNOWY_FREEZE_SPEED.get());
        assertEquals(1200, Config.SWAMP_STILLNESS_TICKS.get());
        assertEquals(0.05, Config.FOG_TRANSITION_SPEED.get());
    }
}
