// Stand-in for Minecraft 1.20.1's ClientLevel (the host stand-in, see README).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    public ClientLevel(Holder<Biome> biome, long seed) { super(true, biome, seed); }

    /**
     * A copy here; Minecraft's returns the live entities.
     */
    public Iterable<Entity> m_104735_() { return List.copyOf(entities); }
}
