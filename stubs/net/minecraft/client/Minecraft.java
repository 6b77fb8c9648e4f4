// Stand-in for Minecraft 1.20.1's client: its tick and frame, and the fog it renders with
// (the host stand-in, see README).
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /** The host's own terrain fog: a 12-chunk view. */
    public static final float RENDER_DISTANCE = 192;
    private static Minecraft instance;

    public final ClientLevel f_91073_;
    public final Player f_91074_;
    /** The terrain fog, the sky fog and the fog colour the last frame rendered with. */
    public float fogFar, fogNear, skyFogFar, skyFogNear, fogRed, fogGreen, fogBlue;

    public Minecraft(ClientLevel level, Player player) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /**
     * A client tick, then a frame: the fog colour, then the sky fog and the terrain fog; what the subscribers
     * leave is rendered. Blindness, darkness or water give their short fog in place of the render distance.
     */
    public void tick() {
        f_91073_.tick();
        // The fog colour here is a fixed base dimmed by rain and thunder; Minecraft derives it
        // from the biome, sky and time of day.
        float rain = f_91073_.m_46722_(1), thunder = f_91073_.m_46661_(1);
        float dim = (1 - rain * 0.5f) * (1 - thunder * 0.5f);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(1.0,
            0.75f * dim, 0.85f * dim, (1 - rain * 0.4f) * (1 - thunder * 0.5f));
        MinecraftForge.EVENT_BUS.post(color);
        fogRed = color.getRed();
        fogGreen = color.getGreen();
        fogBlue = color.getBlue();
        FogType type = f_91074_.m_20069_() ? FogType.WATER : FogType.NONE;
        for (FogRenderer.FogMode mode : FogRenderer.FogMode.values()) {
            boolean sky = mode == FogRenderer.FogMode.FOG_SKY;
            // Fixed here; Minecraft uses the player's render distance option.
            float far = RENDER_DISTANCE;
            float near = sky ? 0 : RENDER_DISTANCE - Math.max(4, Math.min(64, RENDER_DISTANCE / 10));
            if (f_91074_.m_21023_(MobEffects.f_19610_)) {
                far = 5;
                near = sky ? 0 : far * 0.25f;
            } else if (f_91074_.m_21023_(MobEffects.f_216964_)) {
                far = 15;
                near = sky ? 0 : far * 0.75f;
            } else if (type == FogType.WATER) {
                far = 96;
                near = -8;
            }
            ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(mode, type, 1.0, far, near);
            MinecraftForge.EVENT_BUS.post(fog);
            if (sky) {
                skyFogFar = fog.getFarPlaneDistance();
                skyFogNear = fog.getNearPlaneDistance();
            } else {
                fogFar = fog.getFarPlaneDistance();
                fogNear = fog.getNearPlaneDistance();
            }
        }
    }
}
