// Stand-in for Minecraft 1.20.1's FogRenderer: only its fog modes (the host stand-in, see README).
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
