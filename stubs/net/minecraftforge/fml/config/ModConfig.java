// Stand-in for Forge's ModConfig (the host stand-in, see README).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
