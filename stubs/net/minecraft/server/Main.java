// The host stand-in's start, and the README's example: loads the mod through the stand-in loader,
// builds a small flat world all in one biome, runs it and prints what changed (see README).
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Builds, ticks and reports one scripted world; Minecraft's server Main instead parses options and
 * starts a dedicated server.
 */
public class Main {
    private static Main running;

    public final ServerLevel level;
    public final Player player;
    /** The client side, with the `client` flag; else null. */
    public final Minecraft client;
    private final boolean sprint;
    private final Map<BlockPos, BlockState> before;

    public Main(Path gameDir, String biome, String weather, String... flags) throws Exception {
        List<String> flagList = List.of(flags);
        boolean clientSide = flagList.contains("client");
        ModLoader.load(gameDir, clientSide ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        // One game at a time: the last one's world is unloaded
        if (running != null) List.copyOf(running.level.entities).forEach(Entity::m_146870_);
        running = this;
        ResourceKey<Biome> key = new ResourceKey<>(new ResourceLocation(biome));
        Holder<Biome> holder = () -> Optional.of(key);
        level = new ServerLevel(holder, 1);
        player = populate(level, weather, flagList);
        ClientLevel clientLevel = clientSide ? new ClientLevel(holder, 2) : null;
        client = clientSide ? new Minecraft(clientLevel, populate(clientLevel, weather, flagList)) : null;
        sprint = flagList.contains("sprint");
        before = new HashMap<>(level.blocks);
    }

    /** The weather, a lit campfire and a torch, a dropped item, a zombie, an arrow, and the player on the ground. */
    private static Player populate(Level level, String weather, List<String> flags) {
        level.raining = !weather.equals("clear");
        level.thundering = weather.equals("thunder");
        level.rainLevel = level.raining ? 1 : 0;
        level.thunderLevel = level.thundering ? 1 : 0;
        level.m_46597_(new BlockPos(3, 64, 2), Blocks.f_50683_.m_49966_());
        level.m_46597_(new BlockPos(-2, 64, 3), Blocks.f_50081_.m_49966_());
        ItemEntity item = new ItemEntity(level, 1.5, 64, -1.5, new ItemStack(new Item("stick", 0)));
        item.m_20334_(0.1, 0.2, 0);
        level.m_7967_(item);
        Mob zombie = new Mob(level, "zombie");
        zombie.m_20219_(new Vec3(-3.5, 64, -2.5));
        level.m_7967_(zombie);
        Projectile arrow = new Projectile(level, "arrow");
        arrow.m_20219_(new Vec3(0.5, 66, -3.5));
        arrow.m_20334_(0.5, 0.1, 0);
        level.m_7967_(arrow);
        Player player = new Player(level);
        player.f_36078_ = 10;
        player.creative = flags.contains("creative");
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (flags.contains("leather") && slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                player.equipment.put(slot, new ItemStack(new ArmorItem(ArmorMaterials.LEATHER, slot)));
            }
        }
        if (flags.contains("helmet")) {
            player.equipment.put(EquipmentSlot.HEAD, new ItemStack(new ArmorItem(ArmorMaterials.IRON, EquipmentSlot.HEAD)));
        }
        player.m_20219_(new Vec3(0.5, 64, 0.5));
        level.m_7967_(player);
        level.log.clear();
        return player;
    }

    /** One server tick, then with `client` a client tick and frame; `sprint` runs forward (+x) on the ground. */
    public void tick() {
        for (Player p : client == null ? List.of(player) : List.of(player, client.f_91074_)) {
            p.sprinting = sprint;
            if (sprint && p.m_20096_()) p.m_20256_(p.m_20184_().m_82520_(0.13, 0, 0));
        }
        level.tick();
        if (client != null) client.tick();
    }

    /**
     * Diffs blocks against the copy taken after setup, counting positions absent from it as
     * ground, then prints the level's log, other entities, weather and any client fog; Minecraft's
     * Main prints none of this.
     */
    public void report(PrintStream out) {
        out.printf("player: health %.1f, frozen ticks %d, experience level %d, velocity %s%n",
            player.health, player.m_146888_(), player.f_36078_, player.m_20184_());
        out.println("  effects: " + player.effects.values().stream()
            .map(e -> e.effect + " " + e.amplifier + " (" + e.duration + " ticks left)").collect(Collectors.joining(", ")));
        out.println("  helmet: " + player.m_6844_(EquipmentSlot.HEAD) + ", chat: " + player.chat);
        Map<String, Integer> changes = new TreeMap<>();
        Set<BlockPos> positions = new HashSet<>(before.keySet());
        positions.addAll(level.blocks.keySet());
        for (BlockPos pos : positions) {
            BlockState was = before.getOrDefault(pos, Level.ground(pos)), now = level.m_8055_(pos);
            if (!was.equals(now)) changes.merge(was + " -> " + now, 1, Integer::sum);
        }
        out.println("world:");
        changes.forEach((change, n) -> out.println("  block " + change + ": " + n));
        level.log.forEach((what, n) -> out.println("  " + what + ": " + n));
        for (Entity e : level.entities) {
            if (e != player) out.println("  " + e.kind + " at " + e.m_20182_() + ", velocity " + e.m_20184_());
        }
        out.printf("  weather: rain level %.2f, thunder level %.2f, raining %b, thundering %b%n",
            level.m_46722_(1), level.m_46661_(1), level.m_46471_(), level.m_46470_());
        if (client == null) return;
        out.printf("client:%n  fog far %.2f, near %.2f, sky fog far %.2f, near %.2f, colour (%.3f, %.3f, %.3f)%n"
            + "  local player velocity %s%n", client.fogFar, client.fogNear, client.skyFogFar, client.skyFogNear,
            client.fogRed, client.fogGreen, client.fogBlue, client.f_91074_.m_20184_());
        client.f_91073_.log.forEach((what, n) -> out.println("  " + what + ": " + n));
    }

    /** Biome id, weather (clear, rain or thunder), ticks, then any of: sprint leather helmet creative client. */
    public static void main(String[] args) throws Exception {
        if (args.length < 3 || !List.of("clear", "rain", "thunder").contains(args[1])) {
            throw new IllegalArgumentException(
                "usage: <biome id> <clear|rain|thunder> <ticks> [sprint] [leather] [helmet] [creative] [client]");
        }
        Main game = new Main(Path.of(""), args[0], args[1], Arrays.copyOfRange(args, 3, args.length));
        int ticks = Integer.parseInt(args[2]);
        for (int i = 0; i < ticks; i++) game.tick();
        System.out.printf("Primal Climate in %s, %s, after %d ticks%n", args[0], args[1], ticks);
        game.report(System.out);
    }
}
