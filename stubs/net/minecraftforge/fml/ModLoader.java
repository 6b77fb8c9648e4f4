// Stand-in for Forge's mod loader (FML) (the host stand-in, see README).
package net.minecraftforge.fml;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;

public class ModLoader {
    /**
     * Starts a game's mods: a new game bus; each @Mod class among the mod's classes (those beside
     * META-INF/mods.toml) constructed; each of its @Mod.EventBusSubscriber classes whose sides hold
     * this one registered; then each config it registered read from config/ under the game folder.
     */
    public static void load(Path gameDir, Dist dist) throws Exception {
        MinecraftForge.EVENT_BUS = new EventBus();
        ModLoadingContext context = ModLoadingContext.current = new ModLoadingContext();
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : java.util.Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(url.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                    // The host's own classes share the folder in this build: they are not the mod's
                    if (!name.endsWith(".class") || name.startsWith("net.minecraft")) continue;
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            context.modId = mod.value();
            c.getConstructor().newInstance();
            for (Class<?> s : classes) {
                Mod.EventBusSubscriber subscriber = s.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(mod.value())
                        && Arrays.asList(subscriber.value()).contains(dist)) {
                    MinecraftForge.EVENT_BUS.register(s);
                }
            }
        }
        for (var config : context.configs.entrySet()) {
            // Server configs are read from config/ here too; Forge reads them from each world's
            // serverconfig folder.
            config.getValue().load(gameDir.resolve("config").resolve(config.getKey()));
        }
    }
}
