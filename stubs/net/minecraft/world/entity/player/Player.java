// Stand-in for Minecraft 1.20.1's Player: its tick posts Forge's PlayerTickEvent around it (the host stand-in, see README).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Player extends LivingEntity {
    public int f_36078_;
    public boolean creative, spectator;
    public final List<String> chat = new ArrayList<>();

    public Player(Level level) { super(level, "player"); }

    /**
     * A set flag here, not the game mode.
     */
    public boolean m_7500_() { return creative; }

    @Override
    public boolean m_5833_() { return spectator; }

    public void m_6756_(int levels) { f_36078_ = Math.max(0, f_36078_ + levels); }

    /**
     * Stored in chat here; Minecraft sends it to the client.
     */
    public void m_213846_(Component message) { chat.add(message.toString()); }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
