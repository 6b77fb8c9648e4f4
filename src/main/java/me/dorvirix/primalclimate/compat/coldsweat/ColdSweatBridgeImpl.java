package me.dorvirix.primalclimate.compat.coldsweat;

import com.momosoftworks.coldsweat.api.event.core.init.DefaultTempModifiersEvent;
import com.momosoftworks.coldsweat.api.event.core.registry.TempModifierRegisterEvent;
import com.momosoftworks.coldsweat.api.util.Temperature;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Holds the Cold Sweat event subscriptions.
 * Must only be touched after the Cold Sweat mod check.
 */
class ColdSweatBridgeImpl {

    /**
     * Call only after the Cold Sweat check, because this class refers to Cold Sweat types.
     */
    static void register() {
        NeoForge.EVENT_BUS.register(new ColdSweatBridgeImpl());
    }

    @SubscribeEvent
    public void onRegisterTempModifiers(TempModifierRegisterEvent event) {
        // Cold Sweat knows the modifier by this id and builds new instances from the factory.
        event.register(
            ResourceLocation.fromNamespaceAndPath("primalclimate", "climate_storm"),
            PrimalClimateTempModifier::new
        );
    }

    /**
     * One instance is added to the WORLD trait defaults, so every entity's world temperature
     * passes through it.
     */
    @SubscribeEvent
    public void onDefaultTempModifiers(DefaultTempModifiersEvent event) {
        // Add our modifier to the default world temperature calculation.
        event.addModifier(Temperature.Trait.WORLD, new PrimalClimateTempModifier());
    }
}
