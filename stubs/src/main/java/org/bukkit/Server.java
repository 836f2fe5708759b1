// Stand-in for a Minecraft server running Bukkit plugins (stubs/): no world, no game commands, no network.
// Started with `java -jar server.jar` in a folder; console lines are described in the README.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            out.println(ChatColor.stripColor(message));
        }
    };

    /** A server in that folder, printing its console to out; what is logged goes there too. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Unlike Bukkit, which refuses to redefine its server singleton, each new Server here
        // silently replaces the previous one as the static server.
        Bukkit.server = this;
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(String.valueOf(record.getMessage())));
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // commands and ticks run on this one thread, 20 ticks a second
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    if (!server.handle(line)) {
                        return;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace(System.out);
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    /** Loads the plugin that plugin.yml names in that class loader, with the data folder plugins/<name>/, and enables it. */
    public void loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), loader, description);
        plugins.add(plugin);
        plugin.onEnable();
        out.println("Enabled " + name);
    }

    /**
     * Runs one console line: a command as the console, `op <player>`, `@<player> <command>`,
     * `@<player> click <slot> <left|right>`, or `stop`; a line ending in a Tab prints the completions instead.
     * Returns false once the server has stopped.
     */
    public boolean handle(String line) {
        boolean tab = line.endsWith("\t");
        line = tab ? line.substring(0, line.length() - 1) : line.trim();
        if (line.equals("stop")) {
            // Plugins are disabled in load order, and their listeners and scheduled tasks stay
            // registered. Bukkit disables plugins in reverse order and cancels each plugin's tasks
            // and listeners as it disables it.
            for (JavaPlugin plugin : plugins) {
                plugin.onDisable();
            }
            plugins.clear();
            out.println("Stopped");
            return false;
        }
        if (line.startsWith("op ")) {
            player(line.substring(3).trim()).setOp(true);
            out.println("Made " + line.substring(3).trim() + " a server operator");
            return true;
        }
        CommandSender sender = console;
        if (line.startsWith("@") && line.contains(" ")) {
            Player player = player(line.substring(1, line.indexOf(' ')));
            line = line.substring(line.indexOf(' ') + 1);
            if (!tab && line.startsWith("click ")) {
                click(player, line.split(" "));
                return true;
            }
            sender = player;
        }
        if (line.startsWith("/")) {
            line = line.substring(1);
        }
        if (tab) {
            String[] words = line.split(" ", -1);
            PluginCommand command = command(words[0]);
            out.println(command == null ? "[]" : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length)));
        } else if (!line.isEmpty()) {
            dispatchCommand(sender, line);
        }
        return true;
    }

    public void tick() {
        scheduler.tick();
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    private void click(Player player, String[] words) {
        if (player.getOpenInventory() == null) {
            out.println("[" + player.getName() + "] has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), player, ClickType.valueOf(words[2].toUpperCase()), Integer.parseInt(words[1]));
        pluginManager.callEvent(event);
        out.println("[" + player.getName() + "] click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
    }

    private PluginCommand command(String label) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getCommand(label) != null) {
                return plugin.getCommand(label);
            }
        }
        return null;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Runs a plugin's command; one that no plugin registered is printed with its sender. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" ");
        PluginCommand command = command(words[0]);
        if (command == null) {
            // Bukkit sends the sender an unknown-command message here. This stub only prints the
            // line to the console output.
            out.println(sender.getName() + " issued server command: /" + commandLine.trim());
            return false;
        }
        try {
            return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            out.println("An error occurred while running /" + commandLine.trim() + ":");
            e.printStackTrace(out);
            return false;
        }
    }
}
