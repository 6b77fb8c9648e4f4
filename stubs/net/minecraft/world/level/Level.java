// Stand-in for Minecraft 1.20.1's Level: a small in-memory flat world of grass blocks at y 63, with
// its weather, entities and a count of what happened in it (the host stand-in, see README).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("overworld"));
    public static final int GROUND_Y = 63;

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    /** The biome of each position; a new level has one biome everywhere. */
    public Function<BlockPos, Holder<Biome>> biomes;
    /** The blocks that differ from the flat ground. */
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();
    /** Sounds, particles and entities added or removed, counted by name. */
    public final Map<String, Integer> log = new TreeMap<>();
    public boolean raining, thundering;
    public float rainLevel, thunderLevel;
    protected int weatherTime;
    private long gameTime;
    private int top = GROUND_Y;

    public Level(boolean clientSide, Holder<Biome> biome, long seed) {
        this.f_46443_ = clientSide;
        this.biomes = pos -> biome;
        this.f_46441_ = new RandomSource(seed);
    }

    public ResourceKey<Level> m_46472_() { return f_46428_; }
    public Holder<Biome> m_204166_(BlockPos pos) { return biomes.apply(pos); }
    /**
     * Ignores partialTick and gives the current rain level, unlike Minecraft, which blends the
     * previous and current tick's levels.
     */
    public float m_46722_(float partialTick) { return rainLevel; }
    public float m_46661_(float partialTick) { return thunderLevel * rainLevel; }
    public boolean m_46471_() { return m_46722_(1) > 0.2f; }
    public boolean m_46470_() { return m_46661_(1) > 0.9f; }
    public long m_46467_() { return gameTime; }

    public void count(String what) { count(what, 1); }

    public void count(String what, int n) { log.merge(what, n, Integer::sum); }

    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60734_().blocksMotion) return false;
        }
        return true;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = top; y >= 0; y--) {
            if (m_8055_(new BlockPos(x, y, z)).m_60734_().blocksMotion) return y + 1;
        }
        return 0;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, ground(pos));
    }

    /** The flat world's own block: grass at GROUND_Y, air elsewhere. */
    public static BlockState ground(BlockPos pos) {
        return (pos.m_123342_() == GROUND_Y ? Blocks.f_50440_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * Ignores flags, so no neighbour updates or client sync happen, and always returns true, where
     * Minecraft returns false when the state is unchanged.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.equals(ground(pos))) blocks.remove(pos);
        else blocks.put(pos, state);
        top = Math.max(top, pos.m_123342_());
        return true;
    }

    /**
     * Always leaves air and drops one item named after the block, where Minecraft uses loot
     * tables, keeps any fluid and plays break effects.
     */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) {
            m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                new ItemStack(new Item(state.m_60734_().toString(), 0))));
        }
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        count("sound " + sound);
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        count("sound " + sound);
    }

    /** Block light: the brightest light source nearby, less its distance in blocks. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        int light = 0;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            int distance = Math.abs(p.m_123341_() - pos.m_123341_()) + Math.abs(p.m_123342_() - pos.m_123342_())
                + Math.abs(p.m_123343_() - pos.m_123343_());
            light = Math.max(light, e.getValue().lightEmission() - distance);
        }
        return light;
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        count("particle " + particle);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    /** Walks from the start to the end; the first motion-blocking block is hit. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from(), to = context.to();
        int steps = (int) Math.ceil(Math.sqrt(from.m_82557_(to)) * 10);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            BlockPos pos = BlockPos.containing(from.f_82479_ + (to.f_82479_ - from.f_82479_) * t,
                from.f_82480_ + (to.f_82480_ - from.f_82480_) * t, from.f_82481_ + (to.f_82481_ - from.f_82481_) * t);
            if (m_8055_(pos).m_60734_().blocksMotion) return new BlockHitResult(HitResult.Type.BLOCK, pos);
        }
        return new BlockHitResult(HitResult.Type.MISS, BlockPos.containing(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) {
            count("warning: " + entity.kind + " added again");
            return false;
        }
        entities.add(entity);
        count("added " + entity.kind);
        return true;
    }

    /** A tick: LevelTickEvent START, each entity's tick, LevelTickEvent END, then time and weather move on. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity entity : List.copyOf(entities)) {
            if (entities.contains(entity)) entity.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        gameTime++;
        // Weather only ever clears here; Minecraft also starts rain and thunder on its own as
        // their timers run out.
        if (weatherTime > 0 && --weatherTime == 0) raining = thundering = false;
        rainLevel = Math.max(0, Math.min(1, rainLevel + (raining ? 0.01f : -0.01f)));
        thunderLevel = Math.max(0, Math.min(1, thunderLevel + (thundering ? 0.01f : -0.01f)));
    }
}
