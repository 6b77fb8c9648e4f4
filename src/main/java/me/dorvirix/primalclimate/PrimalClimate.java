/*
 * Registers the mod's common config spec with the mod loader, then subscribes a climate event
 * handler instance to Forge's main event bus.
 */
package me.dorvirix.primalclimate;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("primalclimate")
public class PrimalClimate {
    public PrimalClimate() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        MinecraftForge.EVENT_BUS.register(new ClimateEventHandler());
    }
}
