// Stand-in for Minecraft 1.20.1's ServerLevel (the host stand-in, see README).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ServerLevel extends Level {
    public ServerLevel(Holder<Biome> biome, long seed) { super(false, biome, seed); }

    /**
     * Returns count itself, unlike Minecraft, which returns how many players were sent the
     * particles.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        count("particle " + particle, count);
        return count;
    }

    /** Sets the weather; it clears again after weatherTime ticks (never with 0). */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime is ignored here, unlike Minecraft, which stores it.
        this.weatherTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof Player p) players.add(p);
        }
        return players;
    }

    public Iterable<Entity> m_8583_() { return List.copyOf(entities); }
}
