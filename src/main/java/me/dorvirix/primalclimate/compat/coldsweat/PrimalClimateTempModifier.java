/*
 * Shifts the temperature Cold Sweat computes for the world trait during storms. calculate reads
 * the entity's biome and the current weather, picks one configured Celsius offset, and returns a
 * function that adds it in Cold Sweat's world units. Other traits, client-side calls and calm
 * weather get an identity function.
 */
package me.dorvirix.primalclimate.compat.coldsweat;

import com.momosoftworks.coldsweat.api.temperature.modifier.TempModifier;
import com.momosoftworks.coldsweat.api.util.Temperature;

import java.util.function.Function;

import me.dorvirix.primalclimate.ClimateBiomes;
import me.dorvirix.primalclimate.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class PrimalClimateTempModifier extends TempModifier {

    // Shifts world temperature during storms in snowy and desert biomes
    @Override
    protected Function<Double, Double> calculate(LivingEntity entity, Temperature.Trait trait) {
        // Only apply to the World trait
        if (trait != Temperature.Trait.WORLD) {
            return temp -> temp;
        }

        Level level = entity.level();
        // The offset is only applied on the server.
        if (level.isClientSide()) return temp -> temp;

        BlockPos pos = entity.blockPosition();
        Holder<net.minecraft.world.level.biome.Biome> biome = level.getBiome(pos);
        // Rain strength at partial tick 1.0; anything above 0.05 counts as rain below.
        float rainLevel = level.getRainLevel(1.0f);
        double offsetCelsius = 0.0;

        // Snowy Blizzard amplification
        if (ClimateBiomes.isSnowy(biome)) {
            // Thunder is tested first, so a thunderstorm uses the blizzard drop rather than the
            // snow-rain drop; snowy is tested before desert, so a biome matching both gets the
            // cold offset.
            if (level.isThundering()) {
                offsetCelsius = -Config.COLD_SWEAT_BLIZZARD_TEMP_DROP.get();
            } else if (rainLevel > 0.05f) {
                offsetCelsius = -Config.COLD_SWEAT_SNOW_RAIN_TEMP_DROP.get();
            }
        } 
        // Desert Sandstorm amplification
        else if (ClimateBiomes.isDesert(biome)) {
            if (level.isThundering()) {
                offsetCelsius = Config.COLD_SWEAT_DESERT_STORM_TEMP_RISE.get();
            } else if (rainLevel > 0.05f) {
                offsetCelsius = Config.COLD_SWEAT_DESERT_RAIN_TEMP_RISE.get();
            }
        }

        // Also reached when the chosen config value is zero, which skips the extra closure.
        if (offsetCelsius == 0.0) {
            return temp -> temp;
        }

        // Convert the Celsius offset to world temperature units.
        double offsetMC = offsetCelsius / 25.0;
        // For a configured 10 °C drop, offsetCelsius is -10 and offsetMC is -0.4, added to every
        // incoming temperature.
        return temp -> temp + offsetMC;
    }
}
