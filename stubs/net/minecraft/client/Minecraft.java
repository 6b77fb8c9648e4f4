// Stand-in for Minecraft 1.20.1's client: its tick and frame, and the fog it renders with
// (the host stand-in, see README).
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /** The host's own terrain fog: a 12-chunk view. */
    public static final float RENDER_DISTANCE = 192;
    private static Minecraft instance;

    public final ClientLevel f_91073_;
    public final Player f_91074_;
    public float fogFar, fogNear, fogRed, fogGreen, fogBlue;

    public Minecraft(ClientLevel level, Player player) {
        this.f_91073_ = level;
        this.f_91074_ = player;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    /** A client tick, then a frame: the fog colour and fog that the subscribers leave are the ones rendered. */
    public void tick() {
        f_91073_.tick();
        float rain = f_91073_.m_46722_(1), thunder = f_91073_.m_46661_(1);
        float dim = (1 - rain * 0.5f) * (1 - thunder * 0.5f);
        ViewportEvent.ComputeFogColor color = new ViewportEvent.ComputeFogColor(1.0,
            0.75f * dim, 0.85f * dim, (1 - rain * 0.4f) * (1 - thunder * 0.5f));
        MinecraftForge.EVENT_BUS.post(color);
        fogRed = color.getRed();
        fogGreen = color.getGreen();
        fogBlue = color.getBlue();
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(1.0, RENDER_DISTANCE, RENDER_DISTANCE * 0.9f);
        MinecraftForge.EVENT_BUS.post(fog);
        fogFar = fog.getFarPlaneDistance();
        fogNear = fog.getNearPlaneDistance();
    }
}
