// Stand-in for Minecraft 1.20.1's Entity: position, velocity and plain physics in a stand-in level
// (the host stand-in, see README).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    public final String kind;
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final double width, height;
    protected final Level level;
    protected double gravity = 0.04;
    private double x, y, z;
    private Vec3 motion = Vec3.ZERO;
    private int ticksFrozen;
    private boolean removed;
    /** hurtMarked, hasImpulse, horizontalCollision, onGround. */
    public boolean f_19864_, f_19812_, f_19862_, f_19861_;
    public boolean sprinting;
    public int f_19797_;

    public Entity(Level level, String kind, double width, double height) {
        this.level = level;
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    public Level m_9236_() { return level; }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 motion) { this.motion = motion; }
    public void m_20334_(double x, double y, double z) { this.motion = new Vec3(x, y, z); }
    public boolean m_20096_() { return f_19861_; }
    /**
     * Tests only whether the block at the entity's position is water, unlike Minecraft, which
     * tracks contact with water each tick.
     */
    public boolean m_20069_() { return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_); }
    public boolean m_20142_() { return sprinting; }
    public boolean m_5833_() { return false; }
    public UUID m_20148_() { return uuid; }
    public int m_146888_() { return ticksFrozen; }
    public void m_146917_(int ticks) { ticksFrozen = ticks; }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    /**
     * Builds new DamageSources on each call, unlike Minecraft, which returns the level's shared
     * one.
     */
    public DamageSources m_269291_() { return new DamageSources(); }
    /**
     * Adds with no limit, unlike Minecraft, which refuses a new tag once the entity holds 1024.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }

    public void m_20219_(Vec3 pos) {
        x = pos.f_82479_;
        y = pos.f_82480_;
        z = pos.f_82481_;
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean m_6084_() { return !removed; }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.entities.remove(this);
        level.count("removed " + kind);
    }

    /** Gravity, then a fall stopped by the first motion-blocking block, a step stopped by a wall, and drag. */
    public void tick() {
        f_19797_++;
        Vec3 v = motion.m_82520_(0, -gravity, 0);
        double ny = y + v.f_82480_;
        f_19861_ = false;
        for (int by = (int) Math.ceil(y) - 1; v.f_82480_ < 0 && by >= Math.floor(ny); by--) {
            if (blocksMotion(x, by, z)) {
                ny = by + 1;
                f_19861_ = true;
                break;
            }
        }
        y = ny;
        f_19862_ = blocksMotion(x + v.f_82479_, y, z + v.f_82481_);
        if (!f_19862_) {
            x += v.f_82479_;
            z += v.f_82481_;
        }
        double drag = f_19861_ ? 0.546 : 0.91;
        motion = f_19862_ ? new Vec3(0, 0, 0) : new Vec3(v.f_82479_ * drag, 0, v.f_82481_ * drag);
        if (!f_19861_) motion = motion.m_82520_(0, v.f_82480_ * 0.98, 0);
    }

    private boolean blocksMotion(double x, double y, double z) {
        return level.m_8055_(BlockPos.containing(x, y, z)).m_60734_().blocksMotion;
    }
}
