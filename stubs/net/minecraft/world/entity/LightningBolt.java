// Stand-in for Minecraft 1.20.1's LightningBolt: thunders, then goes after two ticks (the host stand-in, see README).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    public LightningBolt(Level level) { super(level, "lightning_bolt", 0, 0); }

    @Override
    public void tick() {
        // Only thunder here; Minecraft's bolt also sets fire and strikes entities nearby.
        if (f_19797_++ == 0) level.count("sound entity.lightning_bolt.thunder");
        else if (f_19797_ > 2) m_146870_();
    }
}
