// Stand-in for Minecraft 1.20.1's ArmorMaterials (the host stand-in, see README).
package net.minecraft.world.item;

public enum ArmorMaterials {
    LEATHER(5), IRON(15);

    final int durabilityMultiplier;

    ArmorMaterials(int durabilityMultiplier) { this.durabilityMultiplier = durabilityMultiplier; }
}
