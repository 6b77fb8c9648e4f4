// Stand-in for Minecraft 1.20.1's ItemStack (the host stand-in, see README).
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.world.entity.LivingEntity;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;
    private int count;
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
        this.count = item == null ? 0 : 1;
    }

    public boolean m_41619_() { return count <= 0; }

    public Item m_41720_() { return item; }

    public int m_41776_() { return item == null ? 0 : item.maxDamage; }

    public int m_41773_() { return damage; }

    /** Wears the stack; at its maximum damage it breaks, empties and tells the consumer. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (m_41776_() <= 0 || m_41619_()) return;
        damage += amount;
        if (damage >= m_41776_()) {
            onBroken.accept(entity);
            count--;
            damage = 0;
        }
    }

    @Override
    public String toString() { return m_41619_() ? "empty" : item + (damage > 0 ? " (damage " + damage + ")" : ""); }
}
