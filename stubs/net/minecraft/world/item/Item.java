// Stand-in for Minecraft 1.20.1's Item (the host stand-in, see README).
package net.minecraft.world.item;

public class Item {
    private final String name;
    final int maxDamage;

    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    @Override
    public String toString() { return name; }
}
