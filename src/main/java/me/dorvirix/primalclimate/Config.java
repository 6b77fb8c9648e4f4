/*
 * Declares the mod's Forge configuration schema: one shared builder is driven by a static
 * initializer that defines each setting inside a named section and then builds everything into
 * SPEC. The public value handles are what the rest of the code reads; ClimateBiomes, for instance,
 * pulls the biome ID lists through get(). Sections are opened with push and closed with pop in
 * strict pairs, so keys reused across sections, such as fogFar, fogNear, biomes and
 * enableWhirlwinds, stay distinct by their section path. Defaults and allowed ranges are all fixed
 * here.
 */
package me.dorvirix.primalclimate;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    /**
     * Declared above the static block because static initializers run in textual order; every
     * define call below appends to this one builder, and its current push depth decides which
     * section a key lands in.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // General Settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_PARTICLES;
    /**
     * Bounded to 0.01 through 1.0, so zero cannot be stored; the default 0.05 sits near the slow
     * end of that span.
     */
    public static final ForgeConfigSpec.DoubleValue FOG_TRANSITION_SPEED;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_WEATHER_ENABLED;

    // Desert Biome Settings
    public static final ForgeConfigSpec.DoubleValue DESERT_FOG_FAR;
    /**
     * Near and far are bounded independently: near from 0.0 and far from 1.0, both up to 500.0,
     * with no check between them here. The desert defaults are 0.0 and 22.0 blocks.
     */
    public static final ForgeConfigSpec.DoubleValue DESERT_FOG_NEAR;
    /**
     * The three color components share the 0.0 to 1.0 range; the defaults 0.9, 0.65 and 0.3 put
     * red highest and blue lowest.
     */
    public static final ForgeConfigSpec.DoubleValue DESERT_FOG_COLOR_R;
    public static final ForgeConfigSpec.DoubleValue DESERT_FOG_COLOR_G;
    public static final ForgeConfigSpec.DoubleValue DESERT_FOG_COLOR_B;
    /**
     * Uses the key enableWhirlwinds, the same key as SNOWY_WHIRLWINDS; they do not clash because
     * each is defined inside its own pushed section, desert versus snowy.
     */
    public static final ForgeConfigSpec.BooleanValue DESERT_WHIRLWINDS;
    public static final ForgeConfigSpec.BooleanValue DESERT_IGNITE_FIRE;
    /**
     * A probability from 0.0 to 1.0; if rolled once per tick as its description says, the default
     * 0.02 at 20 ticks per second gives 0.4 expected successes per second, about one every 2.5
     * seconds.
     */
    public static final ForgeConfigSpec.DoubleValue DESERT_FIRE_CHANCE;
    /**
     * The wildcard list type matches what defineList returns; each element is checked by the
     * instanceof String validator in the static block.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DESERT_BIOMES;

    // Snowy / Ice Spikes Biome Settings
    public static final ForgeConfigSpec.DoubleValue SNOWY_FOG_FAR;
    public static final ForgeConfigSpec.DoubleValue SNOWY_FOG_NEAR;
    public static final ForgeConfigSpec.IntValue SNOWY_FREEZE_SPEED;
    /**
     * Double from 0.0 to 100.0; its description ties it to a 10-tick interval, so the default 1.0
     * comes to 2.0 damage per second of full freezing at 20 ticks per second.
     */
    public static final ForgeConfigSpec.DoubleValue SNOWY_FREEZE_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue SNOWY_ACCUMULATE_SNOW;
    /**
     * Damage amount kept separate from the SNOWY_ENABLE_HAIL switch defined next, so hail can be
     * left on while its damage is set to 0.0.
     */
    public static final ForgeConfigSpec.DoubleValue SNOWY_HAIL_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue SNOWY_ENABLE_HAIL;
    public static final ForgeConfigSpec.BooleanValue SNOWY_LEATHER_PROTECTS;
    public static final ForgeConfigSpec.BooleanValue SNOWY_WHIRLWINDS;
    /**
     * Ten default IDs; minecraft:snowy_taiga also appears in TAIGA_BIOMES, so one biome can pass
     * more than one category check.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SNOWY_BIOMES;

    // Swamp Biome Settings
    public static final ForgeConfigSpec.DoubleValue SWAMP_FOG_FAR;
    public static final ForgeConfigSpec.DoubleValue SWAMP_FOG_NEAR;
    /**
     * Tick count from 1 to 1200: the default 40 is 2 seconds at 20 ticks per second, the cap is 60
     * seconds, and the floor of 1 keeps zero out.
     */
    public static final ForgeConfigSpec.IntValue SWAMP_STILLNESS_TICKS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SWAMP_BIOMES;

    // Jungle Biome Settings
    public static final ForgeConfigSpec.DoubleValue JUNGLE_FOG_FAR;
    public static final ForgeConfigSpec.DoubleValue JUNGLE_FOG_NEAR;
    /**
     * Same tick scale as the swamp setting: the default 60 is 3 seconds, within a range of 1 to
     * 1200 ticks.
     */
    public static final ForgeConfigSpec.IntValue JUNGLE_SPRINT_TICKS;
    public static final ForgeConfigSpec.BooleanValue JUNGLE_MUD_SLIPPERY;
    /**
     * Range 1.0 to 3.0, default 1.8; the item value below is a separate key with the same bounds,
     * so players and dropped items can be tuned apart.
     */
    public static final ForgeConfigSpec.DoubleValue JUNGLE_SLIDING_INTENSITY;
    public static final ForgeConfigSpec.DoubleValue JUNGLE_ITEM_SLIDING_INTENSITY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> JUNGLE_BIOMES;

    // Dark Forest Biome Settings
    public static final ForgeConfigSpec.DoubleValue DARK_FOREST_FOG_FAR;
    public static final ForgeConfigSpec.DoubleValue DARK_FOREST_FOG_NEAR;
    /**
     * Whole points only, from 0 to 100 with a default of 1, because it is an IntValue.
     */
    public static final ForgeConfigSpec.IntValue DARK_FOREST_XP_DRAIN;
    /**
     * Probability from 0.0 to 1.0 with a default of 0.3, far above the desert fire default of
     * 0.02.
     */
    public static final ForgeConfigSpec.DoubleValue DARK_FOREST_SOUND_CHANCE;
    /**
     * Defaults to a one-entry list; Arrays.asList with a single argument still yields a List that
     * fits the wildcard String list type.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DARK_FOREST_BIOMES;

    // Savanna Biome Settings
    public static final ForgeConfigSpec.DoubleValue SAVANNA_LIGHTNING_CHANCE;
    /**
     * Interval in ticks from 10 to 1200, that is 0.5 to 60 seconds; the default 100 is 5 seconds
     * between volleys.
     */
    public static final ForgeConfigSpec.IntValue SAVANNA_LIGHTNING_FREQUENCY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SAVANNA_BIOMES;

    // Taiga Biome Settings
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> TAIGA_BIOMES;

    // Windy Biome Settings
    public static final ForgeConfigSpec.DoubleValue WINDY_FOG_FAR;
    /**
     * Windy fog starts at 10.0 and ends at 80.0 blocks by default, the widest default span of any
     * section; desert, for comparison, runs 0.0 to 22.0.
     */
    public static final ForgeConfigSpec.DoubleValue WINDY_FOG_NEAR;
    /**
     * Range 0.0 to 1.0 with a small default of 0.015; the lower bound allows 0.0.
     */
    public static final ForgeConfigSpec.DoubleValue WINDY_PUSH_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue WINDY_PUSH_PROJECTILES;
    /**
     * Eleven default IDs covering forests, plains, meadow, stony shore and windswept variants;
     * minecraft:windswept_savanna is not here but in SAVANNA_BIOMES.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WINDY_BIOMES;

    // Whirlwind (mobile column of wind) Settings — shared by snowy blizzard
    // snownados and desert sandstorm tornadoes.
    public static final ForgeConfigSpec.DoubleValue WHIRLWIND_SPEED;
    /**
     * Lifetime in ticks from 20 to 12000, that is 1 second to 10 minutes; the default 200 is 10
     * seconds, and at the default speed of 0.15 blocks per tick that is 0.15 × 200 = 30 blocks of
     * path over a full life.
     */
    public static final ForgeConfigSpec.IntValue WHIRLWIND_DURATION;
    /**
     * Horizontal capture radius from 1.0 to 32.0 blocks; at the default 4.0 the caught area is 8
     * blocks across.
     */
    public static final ForgeConfigSpec.DoubleValue WHIRLWIND_RADIUS;
    /**
     * Upper limit on vertical speed, from 0.1 to 5.0 blocks per tick, default 1.0.
     */
    public static final ForgeConfigSpec.DoubleValue WHIRLWIND_LAUNCH_STRENGTH;
    /**
     * Stored as the N of a 1-in-N roll, so larger values mean rarer spawns: the default 600 gives
     * an expected wait of 600 ticks, 30 seconds, and the bounds 20 and 12000 correspond to 1
     * second and 10 minutes.
     */
    public static final ForgeConfigSpec.IntValue WHIRLWIND_SPAWN_CHANCE;

    /**
     * Assigned last in the static block by build(), so every define must come before that call to
     * be part of the spec.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        // push opens the general section and the matching pop below closes it; every section here
        // follows the same push, define, pop shape, and a missing pop would nest the next section
        // inside this one.
        BUILDER.comment("Configuracion General de PrimalClimate").push("general");
        ENABLE_PARTICLES = BUILDER
            .comment("Activa o desactiva las particulas climaticas personalizadas en el cliente (tormentas de arena, esporas, vapor de selva). Desactivar mejora significativamente los FPS en PCs de gama baja.")
            .define("enableParticles", true);
        FOG_TRANSITION_SPEED = BUILDER
            .comment("Velocidad de transicion y fade de la niebla al cambiar de bioma o al empezar/parar la lluvia (0.01 a 1.0). Valores bajos (ej. 0.05) dan transiciones suaves y cinematograficas.")
            .defineInRange("fogTransitionSpeed", 0.05, 0.01, 1.0);
        DYNAMIC_WEATHER_ENABLED = BUILDER
            .comment("Activa o desactiva el ciclo de tormentas dinamicas de Primal Climate. Si esta activo, el mod puede forzar tormentas periodicamente de forma independiente al clima vanilla. Desactivar si usas otros mods de clima como Weather2 o Serene Seasons para evitar conflictos.")
            .define("dynamicWeatherEnabled", true);
        BUILDER.pop();

        BUILDER.comment("Configuracion del Clima en Desiertos y Badlands").push("desert");
        // fogFar, fogNear and biomes come back in later sections; the desert path set by push
        // keeps these copies apart in the stored config.
        DESERT_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla en tormentas deserticas (en bloques). Valores mas bajos hacen la niebla mas densa.")
            .defineInRange("fogFar", 22.0, 1.0, 500.0);
        DESERT_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla en desiertos (en bloques). Por defecto 0.0.")
            .defineInRange("fogNear", 0.0, 0.0, 500.0);
        DESERT_FOG_COLOR_R = BUILDER
            .comment("Componente Rojo (R) del color de la niebla en tormentas de arena (0.0 a 1.0).")
            .defineInRange("fogColorR", 0.9, 0.0, 1.0);
        DESERT_FOG_COLOR_G = BUILDER
            .comment("Componente Verde (G) del color de la niebla en tormentas de arena (0.0 a 1.0).")
            .defineInRange("fogColorG", 0.65, 0.0, 1.0);
        DESERT_FOG_COLOR_B = BUILDER
            .comment("Componente Azul (B) del color de la niebla en tormentas de arena (0.0 a 1.0).")
            .defineInRange("fogColorB", 0.3, 0.0, 1.0);
        DESERT_WHIRLWINDS = BUILDER
            .comment("Activa o desactiva los torbellinos/tornados en tormentas de arena, los cuales elevan a los jugadores desprotegidos al cielo.")
            .define("enableWhirlwinds", true);
        DESERT_IGNITE_FIRE = BUILDER
            .comment("Activa o desactiva los fuegos esporadicos en el desierto debido al calor seco extremo y relampagos sin lluvia.")
            .define("enableIgniteFire", true);
        // Desert fire is off in two ways: DESERT_IGNITE_FIRE set to false, or this chance set to
        // its lower bound of 0.0.
        DESERT_FIRE_CHANCE = BUILDER
            .comment("Probabilidad por tick del jugador de que brote una llama de fuego en la arena durante tormentas secas (0.0 a 1.0). Por defecto es 0.02 (2% por tick).")
            .defineInRange("fireChance", 0.02, 0.0, 1.0);
        // defineList takes a default list and an element validator; the validator accepts any
        // String, so entries are not checked against real biome IDs, and an ID that matches no
        // biome key never tests true in ClimateBiomes.
        DESERT_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de tipo desierto para aplicar tormentas de arena, tornados e ignicion seca.")
            .defineList("biomes", Arrays.asList(
                "minecraft:desert", "minecraft:badlands", "minecraft:eroded_badlands", "minecraft:wooded_badlands"
            ), s -> s instanceof String);
        // Closes desert so the snowy push that follows starts again from the top level.
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Biomas Nevados y Glaciares").push("snowy");
        SNOWY_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla durante ventiscas/blizzards (en bloques).")
            .defineInRange("fogFar", 12.0, 1.0, 500.0);
        SNOWY_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla en biomas nevados (en bloques).")
            .defineInRange("fogNear", 0.0, 0.0, 500.0);
        // The int literals 6, 0 and 100 pick the int overload of defineInRange and so yield an
        // IntValue, unlike the 1.0-style literals used for the doubles around it.
        SNOWY_FREEZE_SPEED = BUILDER
            .comment("Velocidad a la que aumenta la barra de congelamiento por tick al estar expuesto al frio de la tormenta.")
            .defineInRange("freezeSpeed", 6, 0, 100);
        SNOWY_FREEZE_DAMAGE = BUILDER
            .comment("Daño por hipotermia infligido al jugador cada 10 ticks cuando esta completamente congelado.")
            .defineInRange("freezeDamage", 1.0, 0.0, 100.0);
        SNOWY_ACCUMULATE_SNOW = BUILDER
            .comment("Activa o desactiva la acumulacion rapida de capas de nieve en el terreno alrededor de los jugadores durante blizzards (burbuja expandida de 64x64).")
            .define("accumulateSnow", true);
        SNOWY_HAIL_DAMAGE = BUILDER
            .comment("Daño infligido por los bloques de granizo fisicos que caen del cielo al impactar contra jugadores, monstruos o animales (ej: ovejas, zombis).")
            .defineInRange("hailDamage", 4.0, 0.0, 100.0);
        SNOWY_ENABLE_HAIL = BUILDER
            .comment("Activa o desactiva la caida de bloques de granizo fisicos del cielo durante tormentas en biomas nevados.")
            .define("enableHail", true);
        SNOWY_LEATHER_PROTECTS = BUILDER
            .comment("Si esta activo, llevar armadura completa de cuero protege al jugador de congelarse durante las ventiscas.")
            .define("leatherArmorProtects", true);
        SNOWY_WHIRLWINDS = BUILDER
            .comment("Activa o desactiva los torbellinos de nieve (snownado) en ventiscas, los cuales se desplazan por el terreno y elevan a jugadores y mobs cercanos desprotegidos.")
            .define("enableWhirlwinds", true);
        // Same String-only validator as the desert list; the ten defaults are split over several
        // lines only for layout.
        SNOWY_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas nevados y glaciares donde se aplicara congelamiento, nieve acumulada y granizo.")
            .defineList("biomes", Arrays.asList(
                "minecraft:snowy_plains", "minecraft:ice_spikes", "minecraft:snowy_slopes", "minecraft:frozen_peaks",
                "minecraft:jagged_peaks", "minecraft:frozen_ocean", "minecraft:deep_frozen_ocean", "minecraft:frozen_river",
                "minecraft:snowy_taiga", "minecraft:snowy_beach"
            ), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Pantanos y Cienagas").push("swamp");
        SWAMP_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla verdosa en pantanos (en bloques).")
            .defineInRange("fogFar", 20.0, 1.0, 500.0);
        SWAMP_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla de pantano (en bloques).")
            .defineInRange("fogNear", 0.0, 0.0, 500.0);
        SWAMP_STILLNESS_TICKS = BUILDER
            .comment("Ticks inmovil (o en el agua) en el pantano bajo tormenta necesarios para contraer nauseas y hambre por gas metano (20 ticks = 1 segundo).")
            .defineInRange("stillnessTicks", 40, 1, 1200);
        SWAMP_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de tipo pantano para aplicar niebla toxica y gas metano.")
            .defineList("biomes", Arrays.asList(
                "minecraft:swamp", "minecraft:mangrove_swamp"
            ), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Junglas y Selvas").push("jungle");
        JUNGLE_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla de humedad en selvas (en bloques).")
            .defineInRange("fogFar", 25.0, 1.0, 500.0);
        JUNGLE_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla selvatica (en bloques).")
            .defineInRange("fogNear", 2.0, 0.0, 500.0);
        JUNGLE_SPRINT_TICKS = BUILDER
            .comment("Ticks corriendo en la selva bajo tormenta necesarios para sufrir debilidad y fatiga tropical extrema (20 ticks = 1 segundo).")
            .defineInRange("sprintTicks", 60, 1, 1200);
        JUNGLE_MUD_SLIPPERY = BUILDER
            .comment("Activa o desactiva la fisica resbaladiza de lodo en bloques de tierra/hierba/barro durante la lluvia en la jungla.")
            .define("mudSlippery", true);
        JUNGLE_SLIDING_INTENSITY = BUILDER
            .comment("Fuerza de deslizamiento (inercia) aplicada al jugador sobre el barro mojado (1.0 = normal/tierra, 1.6 = hielo comun, 1.8+ = deslizamiento muy fuerte).")
            .defineInRange("slidingIntensity", 1.8, 1.0, 3.0);
        JUNGLE_ITEM_SLIDING_INTENSITY = BUILDER
            .comment("Fuerza de deslizamiento (inercia) aplicada a los objetos/bloques arrojados al suelo sobre el barro mojado.")
            .defineInRange("itemSlidingIntensity", 1.8, 1.0, 3.0);
        JUNGLE_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de jungla y selva para aplicar lodo resbaladizo y fatiga tropical.")
            .defineList("biomes", Arrays.asList(
                "minecraft:jungle", "minecraft:sparse_jungle", "minecraft:bamboo_jungle"
            ), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Bosques Techados / Oscuros").push("dark_forest");
        DARK_FOREST_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla purpura oscura (en bloques).")
            .defineInRange("fogFar", 18.0, 1.0, 500.0);
        DARK_FOREST_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla en el bosque oscuro (en bloques).")
            .defineInRange("fogNear", 0.0, 0.0, 500.0);
        // Int literals again select the IntValue overload; the description gives the amount per
        // second, not per tick.
        DARK_FOREST_XP_DRAIN = BUILDER
            .comment("Puntos de experiencia (XP) drenados por segundo al jugador cuando esta expuesto a tormentas en el bosque oscuro.")
            .defineInRange("xpDrain", 1, 0, 100);
        DARK_FOREST_SOUND_CHANCE = BUILDER
            .comment("Probabilidad por tick de reproducir alucinaciones auditivas espeluznantes (gritos de Enderman lejanos).")
            .defineInRange("soundChance", 0.3, 0.0, 1.0);
        DARK_FOREST_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de bosque oscuro para aplicar drenaje de XP, oscuridad y sonidos espeluznantes.")
            .defineList("biomes", Arrays.asList("minecraft:dark_forest"), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Sabanas (Tormentas Secas)").push("savanna");
        SAVANNA_LIGHTNING_CHANCE = BUILDER
            .comment("Probabilidad de que un rayo caiga directamente sobre la coordenada exacta del jugador (0.0 a 1.0).")
            .defineInRange("lightningChance", 0.4, 0.0, 1.0);
        SAVANNA_LIGHTNING_FREQUENCY = BUILDER
            .comment("Frecuencia en ticks en la que caera un bombardeo de 3 a 5 rayos alrededor del jugador durante la tormenta (20 ticks = 1 segundo).")
            .defineInRange("lightningFrequency", 100, 10, 1200);
        SAVANNA_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de sabana para aplicar bombardeos constantes de rayos.")
            .defineList("biomes", Arrays.asList(
                "minecraft:savanna", "minecraft:savanna_plateau", "minecraft:windswept_savanna"
            ), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Taigas").push("taiga");
        // The taiga section defines nothing but its biome list: four IDs and no fog or tuning keys
        // of its own.
        TAIGA_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de taiga para aplicar extincion de antorchas/hogueras y ceguera sin casco.")
            .defineList("biomes", Arrays.asList(
                "minecraft:taiga", "minecraft:old_growth_pine_taiga", "minecraft:old_growth_spruce_taiga", "minecraft:snowy_taiga"
            ), s -> s instanceof String);
        BUILDER.pop();

        BUILDER.comment("Configuracion de Clima en Biomas Ventosos (Planicies, Colinas, Bosques normales)").push("windy");
        WINDY_FOG_FAR = BUILDER
            .comment("Distancia de visibilidad lejana de la niebla de viento gris (en bloques).")
            .defineInRange("fogFar", 80.0, 1.0, 500.0);
        WINDY_FOG_NEAR = BUILDER
            .comment("Distancia de inicio de la niebla ventosa (en bloques).")
            .defineInRange("fogNear", 10.0, 0.0, 500.0);
        WINDY_PUSH_STRENGTH = BUILDER
            .comment("Fuerza de empuje fisico del viento en tormentas sobre jugadores, mobs y objetos tirados en el suelo (0.0 a 1.0).")
            .defineInRange("pushStrength", 0.015, 0.0, 1.0);
        WINDY_PUSH_PROJECTILES = BUILDER
            .comment("Activa o desactiva la desviacion fisica de flechas y otros proyectiles en el aire debido al viento.")
            .define("pushProjectiles", true);
        WINDY_BIOMES = BUILDER
            .comment("Lista de IDs de registro de biomas de tipo ventoso para aplicar viento fisico, desviacion de flechas y niebla de viento.")
            .defineList("biomes", Arrays.asList(
                "minecraft:forest", "minecraft:flower_forest", "minecraft:birch_forest", "minecraft:old_growth_birch_forest",
                "minecraft:plains", "minecraft:sunflower_plains", "minecraft:meadow", "minecraft:stony_shore",
                "minecraft:windswept_hills", "minecraft:windswept_gravelly_hills", "minecraft:windswept_forest"
            ), s -> s instanceof String);
        BUILDER.pop();

        // Holds five settings with no per-biome copies; the on and off switches for whirlwinds
        // live instead in the desert and snowy sections.
        BUILDER.comment("Motor compartido de torbellinos moviles (usado por el snownado y el tornado de desierto)").push("whirlwind");
        WHIRLWIND_SPEED = BUILDER
            .comment("Velocidad de desplazamiento horizontal del torbellino, en bloques por tick.")
            .defineInRange("speed", 0.15, 0.01, 2.0);
        WHIRLWIND_DURATION = BUILDER
            .comment("Duracion de vida de un torbellino activo, en ticks (20 ticks = 1 segundo), antes de disiparse.")
            .defineInRange("duration", 200, 20, 12000);
        WHIRLWIND_RADIUS = BUILDER
            .comment("Radio horizontal (en bloques) alrededor del torbellino donde se atrapan jugadores y mobs.")
            .defineInRange("radius", 4.0, 1.0, 32.0);
        WHIRLWIND_LAUNCH_STRENGTH = BUILDER
            .comment("Velocidad vertical maxima (bloques/tick) a la que el torbellino eleva a las entidades atrapadas antes de dejar de empujarlas hacia arriba.")
            .defineInRange("launchStrength", 1.0, 0.1, 5.0);
        WHIRLWIND_SPAWN_CHANCE = BUILDER
            .comment("Probabilidad inversa por tick de jugador de que aparezca un nuevo torbellino en su bioma correspondiente durante tormenta (1 entre N).")
            .defineInRange("spawnChance", 600, 20, 12000);
        BUILDER.pop();

        // Built only after the whirlwind pop, when every section has been closed and the builder
        // is back at top level.
        SPEC = BUILDER.build();
    }
}
