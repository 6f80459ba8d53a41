// Stand-in for the Paper server: loads the plugin, ticks, takes typed commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.kyori.adventure.text.Component;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final World world = new World();
    /**
     * Online players are one fixed operator, Steve; nobody joins or leaves as on a real server.
     */
    final List<Player> players = List.of(new Player("Steve", true));
    public final List<BukkitRunnable> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    private Map<String, ?> commands;

    public Server() {
        Bukkit.server = this;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public void load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        commands = (Map<String, ?>) description.get("commands");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public void tick() {
        world.time++;
        for (BukkitRunnable task : new ArrayList<>(tasks)) {
            task.runIfDue(world.time);
        }
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        // Matches only the exact command name and calls onCommand without checking its plugin.yml
        // permission, whereas Bukkit also accepts aliases and tests that permission first.
        if (commands.containsKey(words[0])) {
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
        }
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()), new File("plugins"));
        CommandSender console = new CommandSender("CONSOLE", true);
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            String typed = line;
            ticker.execute(() -> server.dispatch(typed.startsWith("/") ? server.players.get(0) : console, typed.replaceFirst("^/", "")));
        }
        ticker.submit(server.plugin::onDisable).get();
        ticker.shutdown();
    }
}
