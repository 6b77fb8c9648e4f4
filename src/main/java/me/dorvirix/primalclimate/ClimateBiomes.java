/*
 * Checks whether a biome holder belongs to one of eight configured climate categories by comparing
 * its key's string against the matching ID list in Config. Each category method reads its list
 * through get() on every call and hands it to the shared check. A holder whose m_203543_ yields no
 * key counts as outside every category. Categories can overlap: minecraft:snowy_taiga is in both
 * the default snowy and taiga lists.
 */
package me.dorvirix.primalclimate;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public final class ClimateBiomes {
    private ClimateBiomes() {}

    /**
     * Matching uses List.contains, so an entry must equal the string from m_135782_ exactly, as in
     * minecraft:desert; an empty list matches nothing.
     */
    public static boolean isBiomeInList(Holder<Biome> b, List<? extends String> list) {
        return b.m_203543_()
            .map(key -> list.contains(key.m_135782_().toString()))
            .orElse(false);
    }

    public static boolean isDesert(Holder<Biome> b) {
        return isBiomeInList(b, Config.DESERT_BIOMES.get());
    }

    public static boolean isSnowy(Holder<Biome> b) {
        return isBiomeInList(b, Config.SNOWY_BIOMES.get());
    }

    public static boolean isSwamp(Holder<Biome> b) {
        return isBiomeInList(b, Config.SWAMP_BIOMES.get());
    }

    public static boolean isJungle(Holder<Biome> b) {
        return isBiomeInList(b, Config.JUNGLE_BIOMES.get());
    }

    public static boolean isDarkForest(Holder<Biome> b) {
        return isBiomeInList(b, Config.DARK_FOREST_BIOMES.get());
    }

    public static boolean isSavanna(Holder<Biome> b) {
        return isBiomeInList(b, Config.SAVANNA_BIOMES.get());
    }

    public static boolean isTaiga(Holder<Biome> b) {
        return isBiomeInList(b, Config.TAIGA_BIOMES.get());
    }

    public static boolean isWindy(Holder<Biome> b) {
        return isBiomeInList(b, Config.WINDY_BIOMES.get());
    }
}
