package me.dorvirix.primalclimate.compat.coldsweat;

import me.dorvirix.primalclimate.Config;

import net.neoforged.fml.ModList;

/**
 * Optional Cold Sweat compatibility loader.
 *
 * Every compat class belonging to Cold Sweat is only loaded behind a
 * mod-loaded check, so the mod is safe to run regardless of
 * whether Cold Sweat is installed.
 */
public class ColdSweatCompat {

    private static final String COLD_SWEAT_MODID = "cold_sweat";

    private static boolean loaded = false;

    /**
     * Subscriptions are made only here. Changing the config later affects isLoaded() but does not
     * add or remove them.
     */
    public static void init() {
        loaded = ModList.get().isLoaded(COLD_SWEAT_MODID);
        if (loaded && Config.ENABLE_COLD_SWEAT_COMPAT.get()) {
            ColdSweatBridgeImpl.register();
        }
    }

    public static boolean isLoaded() {
        return loaded && Config.ENABLE_COLD_SWEAT_COMPAT.get();
    }

    /**
     * Needs the mod present, the compat option on and the delegate option on.
     */
    public static boolean shouldDelegateDamage() {
        return isLoaded() && Config.COLD_SWEAT_DELEGATE_DAMAGE.get();
    }
}
