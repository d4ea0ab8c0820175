// Stand-in host: plays Forge's part, for the example and the tests. boot() loads the mod as Forge
// does; main() then plays one short session as ISS and Minecraft would, printing what the player
// and the console see.
package example;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.robertx22.mine_and_slash.saveclasses.unit.ResourceType;
import com.robertx22.mine_and_slash.saveclasses.unit.ResourcesData;
import com.robertx22.mine_and_slash.saveclasses.unit.Unit;
import com.robertx22.mine_and_slash.uncommon.datasaving.Load;
import com.zenvovel.mine_and_spells.config.MasServerConfig;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.events.SpellPreCastEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.entity.spells.magic_missile.MagicMissileProjectile;
import io.redspace.ironsspellbooks.player.ServerMagicData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ExampleServer {
    static {
        // The game's console shows INFO; log4j's own default shows errors only.
        System.setProperty("log4j2.level", "INFO");
    }

    public static final Level LEVEL = new Level(false);
    public static final EntityType PLAYER = entityType("minecraft", "player");
    public static final EntityType ZOMBIE = entityType("minecraft", "zombie");
    public static final EntityType MAGIC_MISSILE = entityType("irons_spellbooks", "magic_missile");
    public static final AbstractSpell FIREBALL = new AbstractSpell("irons_spellbooks:fireball", SchoolType.FIRE, 30, 5, false);
    public static final AbstractSpell FIRE_BREATH = new AbstractSpell("irons_spellbooks:fire_breath", SchoolType.FIRE, 8, 2, true);
    private static String modId;

    private ExampleServer() {}

    private static EntityType entityType(String namespace, String path) {
        return BuiltInRegistries.f_256780_.register(new ResourceLocation(namespace, path), new EntityType());
    }

    /** Loads the mod in Forge's order and starts a server on the world folder. */
    public static MinecraftServer boot(Path world) throws Exception {
        ModList.get().add("forge", "minecraft", "mine_and_spells", "irons_spellbooks", "mine_and_slash");
        SpellRegistry.register(FIREBALL);
        SpellRegistry.register(FIRE_BREATH);
        EventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // FML finds the mod by its mods.toml and scans the classes that lie beside it.
        Path root = Path.of(ExampleServer.class.getResource("/META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                String name = root.relativize(f).toString().replace(File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ExampleServer.class.getClassLoader()));
            }
        }
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst().orElseThrow();
        modId = modClass.getAnnotation(Mod.class).value();
        modClass.getConstructor().newInstance();
        // A client with its integrated server: the subscribers of the client dist, on the bus each names.
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !sub.modid().equals(modId) || !List.of(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        modBus.post(new FMLCommonSetupEvent());

        loadServerConfig(world, false);
        MinecraftServer server = new MinecraftServer(world);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return server;
    }

    /** Opens each server config in the world's serverconfig folder, writes the defaults it lacks, and posts Loading or Reloading. */
    public static void loadServerConfig(Path world, boolean reload) throws IOException {
        // Every registered config is opened here, whatever its type, whereas Forge reads only
        // SERVER configs from the world's serverconfig folder and keeps the other types in the
        // game's config folder.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            Path file = world.resolve("serverconfig").resolve(modId + "-" + config.getType().name().toLowerCase() + ".toml");
            Files.createDirectories(file.getParent());
            CommentedFileConfig toml = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
            toml.load();
            config.getSpec().setConfig(toml);
            toml.save();
            // Reloading is posted only when a caller passes true, as Host.config does after
            // writing the file, whereas Forge posts it when its file watcher sees the file change
            // on disk.
            FMLJavaModLoadingContext.get().getModEventBus()
                    .post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
        }
    }

    /** A player joins with these MnS stats, mana and blood full. */
    public static ServerPlayer login(MinecraftServer server, String name, Map<String, Float> stats) {
        ServerPlayer player = new ServerPlayer(PLAYER, LEVEL, name);
        Unit unit = Load.Unit(player).getUnit();
        stats.forEach(unit.getStats()::set);
        ResourcesData res = unit.getResources();
        for (ResourceType t : ResourceType.values()) res.restore(player, t, res.getMax(player, t));
        server.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A cast as ISS does it: pre-cast, on-cast, then ISS takes the cost left from its own mana. False when cancelled. */
    public static boolean cast(ServerPlayer player, AbstractSpell spell, int level, CastSource source) {
        if (MinecraftForge.EVENT_BUS.post(new SpellPreCastEvent(player, spell.getSpellId(), level, source))) return false;
        SpellOnCastEvent onCast = new SpellOnCastEvent(player, spell.getSpellId(), level, spell.getManaCost(level),
                spell.getSchoolType(), source);
        MinecraftForge.EVENT_BUS.post(onCast);
        ServerMagicData data = ServerMagicData.getPlayerMagicData(player);
        // ISS mana drops by whatever cost the listeners left, whatever the cast source and with no
        // check that it suffices, so it can fall below zero here. ISS itself refuses a cast it
        // cannot pay for and takes no mana for scroll casts.
        data.setMana(data.getMana() - onCast.getManaCost());
        // This only sets the flag, and nothing in this host ends the cast, whereas ISS ends a held
        // spell when its cast time runs out. That is why main's tick loop also stops at 1200
        // ticks.
        if (spell.isContinuous()) data.startCasting();
        return true;
    }

    /** One game tick of the player: START, the tick count advancing, END. */
    public static void tick(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        player.f_19797_++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "target/example-world");
        System.out.println("== The server starts on " + world);
        MinecraftServer server = boot(world);
        System.out.printf("== Server config: extra_mana_mult %s, extra_mana_flat %d, extra_per_spell %s, channel_extra_per_sec %d%n",
                MasServerConfig.extraManaMult(), MasServerConfig.extraManaFlat(), MasServerConfig.extraPerSpell(),
                MasServerConfig.channelExtraPerSec());

        ServerPlayer alex = login(server, "Alex", Map.of("mana", 200f, "intelligence", 50f, "fire_damage", 20f, "spell_damage", 10f));
        alex.m_6034_(0, 64, 0);
        System.out.println("== Alex logs in: " + status(alex));
        ResourcesData res = Load.Unit(alex).getResources();
        castStep("Alex casts fireball (level 3) from a spellbook", alex, FIREBALL, 3, CastSource.SPELLBOOK);
        res.spend(alex, ResourceType.mana, res.get(alex, ResourceType.mana) - 10);
        castStep("Alex casts it again with little mana left", alex, FIREBALL, 3, CastSource.SPELLBOOK);
        castStep("Alex casts fireball from a scroll", alex, FIREBALL, 3, CastSource.SCROLL);

        res.restore(alex, ResourceType.mana, 20);
        castStep("Alex holds fire breath", alex, FIRE_BREATH, 1, CastSource.SPELLBOOK);
        LivingEntity zombie = new LivingEntity(ZOMBIE, LEVEL);
        ServerMagicData magic = ServerMagicData.getPlayerMagicData(alex);
        for (int t = 1; magic.isCasting() && t <= 1200; t++) {
            tick(alex);
            if (t % 10 == 5) {
                float before = zombie.m_21223_();
                zombie.m_6469_(new SpellDamageSource(alex, alex), 2f);
                System.out.printf("   tick %d: the breath hits the zombie for 2.0 spell damage, health %.2f -> %.2f%n", t, before, zombie.m_21223_());
            }
            if (t % 20 == 0 || !magic.isCasting()) System.out.println("   tick " + t + ": " + status(alex) + (magic.isCasting() ? "" : ", casting stopped"));
        }

        LivingEntity target = new LivingEntity(ZOMBIE, LEVEL);
        MagicMissileProjectile missile = new MagicMissileProjectile(MAGIC_MISSILE, LEVEL, alex, 6f);
        System.out.println("== Alex's magic missile hits a zombie for 6.0, its health " + target.m_21223_());
        target.m_6469_(new SpellDamageSource(missile, alex), 6f);
        System.out.println("   the zombie's health is now " + target.m_21223_());

        ServerPlayer bram = login(server, "Bram", Map.of("blood_user", 1f, "blood", 50f));
        System.out.println("== Bram, a blood user, logs in: " + status(bram));
        for (int i = 1; i <= 3; i++) castStep("Bram casts fireball, cast " + i, bram, FIREBALL, 1, CastSource.SPELLBOOK);

        System.out.println("== A client frame draws the HUD");
        for (ResourceLocation id : List.of(new ResourceLocation("irons_spellbooks", "mana_overlay"), new ResourceLocation("minecraft", "hotbar"))) {
            boolean hidden = MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(new NamedGuiOverlay(id)));
            System.out.println("   overlay " + id + (hidden ? " hidden" : " drawn"));
        }

        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(alex, true));
        System.out.println("== Alex respawns after death: " + status(alex));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(alex));
        System.out.println("== Alex changes dimension: " + status(alex));
    }

    private static void castStep(String what, ServerPlayer player, AbstractSpell spell, int level, CastSource source) {
        System.out.println("== " + what + ": " + status(player));
        boolean cast = cast(player, spell, level, source);
        System.out.println("   " + (cast ? "cast" : "cancelled") + ": " + status(player));
    }

    private static String status(ServerPlayer player) {
        ResourcesData res = Load.Unit(player).getResources();
        return String.format("MnS mana %.0f, blood %.0f, health %.1f, ISS mana %.0f", res.get(player, ResourceType.mana),
                res.get(player, ResourceType.blood), player.m_21223_(), ServerMagicData.getPlayerMagicData(player).getMana());
    }
}
