// Stand-in for Minecraft 1.20.1's ArmorItem (the host stand-in, see README).
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    /** Durability per armour slot, feet to head, times the material's multiplier. */
    private static final int[] HEALTH_PER_SLOT = {13, 15, 16, 11};
    private static final String[] NAMES = {"boots", "leggings", "chestplate", "helmet"};
    private final ArmorMaterials material;

    public ArmorItem(ArmorMaterials material, EquipmentSlot slot) {
        super(material.name().toLowerCase() + "_" + NAMES[slot.ordinal() - 2],
            HEALTH_PER_SLOT[slot.ordinal() - 2] * material.durabilityMultiplier);
        this.material = material;
    }

    public ArmorMaterials m_40401_() { return material; }
}
