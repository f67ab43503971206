/*
 * Runs each input line as a task on one main thread and then, unlike a real server, blocks until
 * no task but timers is left, so a line's output is printed before the next line is read.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import me.socrum.minecraft.spigot.plugin.utilm.UtilMPlugin;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Minecraft server program. It loads the plug-in that plugin.yml names, enables
 * the utilm stand-in's plug-in and then it, and plays lines from standard input, each on the
 * server's main thread, waiting until the tasks that a line starts are done:
 * join NAME, quit NAME, perm NAME NODE, cmd NAME LINE, click NAME top|bottom SLOT,
 * give NAME MATERIAL [name=TEXT lore=TEXT nbt.KEY=VALUE ...], show NAME, stop;
 * any other line runs as a console command.
 */
public class Host {
    private final Server server = new Server();
    private final JavaPlugin plugin;
    private final File dataFolder;

    public Host(File dataFolder) throws Exception {
        this.dataFolder = dataFolder;
        Bukkit.setServer(server);
        Map<String, Object> description;
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Builds the main class straight from the class path, whereas Bukkit's own JavaPlugin
        // constructor throws IllegalStateException unless the server's plug-in class loader loaded
        // that class.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), dataFolder);
        // Only command names are read, and a plugin.yml without a commands section throws here,
        // while a real server loads such a plug-in and also reads each command's aliases, usage
        // and permission.
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            server.registerCommand(new PluginCommand((String) command, plugin));
        }
    }

    public static void main(String[] args) throws Exception {
        Site site = Site.start();
        site.load(Path.of("stubs/site-users.json"));
        Host host = new Host(new File("target/host/plugins/vep4minecraft"));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (host.server.isRunning() && (line = in.readLine()) != null) {
            if (!line.isBlank()) {
                host.handle(line);
            }
        }
        host.stop();
        site.stop();
        System.exit(0);
    }

    public void start() throws Exception {
        JavaPlugin utilm = new UtilMPlugin();
        utilm.init("utilm", new File(dataFolder.getParentFile(), "utilm"));
        server.getScheduler().runAndWait(() -> {
            server.getPluginManager().enablePlugin(utilm);
            server.getPluginManager().enablePlugin(plugin);
        });
        server.getScheduler().awaitIdle();
    }

    public void stop() throws Exception {
        server.getScheduler().runAndWait(server.getPluginManager()::disablePlugins);
        server.getScheduler().shutdown();
    }

    public void handle(String line) throws Exception {
        server.getScheduler().runAndWait(() -> play(line.trim().split("\\s+"), line.trim()));
        server.getScheduler().awaitIdle();
    }

    public Player player(String name) {
        Player player = server.getPlayerMap().get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " is online");
        }
        return player;
    }

    private void play(String[] words, String line) {
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(words[1]);
                server.getPlayerMap().put(words[1], player);
                server.getPluginManager().callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> {
                server.getPluginManager().callEvent(new PlayerQuitEvent(player(words[1])));
                server.getPlayerMap().remove(words[1]);
            }
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "cmd" -> server.dispatchCommand(player(words[1]), line.split("\\s+", 3)[2].replaceFirst("^/", ""));
            case "click" -> click(player(words[1]), words[2].equals("top"), Integer.parseInt(words[3]));
            case "give" -> player(words[1]).getInventory().addItem(item(words));
            case "show" -> show(player(words[1]));
            case "stop" -> server.shutdown();
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private void click(Player player, boolean top, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            server.print("[server] " + player.getName() + " has no menu open");
            return;
        }
        Inventory clicked = top ? view.getTopInventory() : view.getBottomInventory();
        server.getPluginManager().callEvent(new InventoryClickEvent(view, clicked, slot));
    }

    /**
     * One unit of MATERIAL, with the name, lore line and NBT tags given; a tag's value is read as
     * a whole number, a decimal, true or false where it is one, else as text.
     */
    private static ItemStack item(String[] words) {
        ItemStack itemStack = new ItemStack(Material.valueOf(words[2].toUpperCase()), 1);
        ItemMeta itemMeta = itemStack.getItemMeta();
        for (int i = 3; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            String text = ChatColor.translateAlternateColorCodes('&', pair[1]);
            if (pair[0].equals("name")) {
                itemMeta.setDisplayName(text);
            } else if (pair[0].equals("lore")) {
                itemMeta.setLore(List.of(text));
            } else if (pair[0].startsWith("nbt.")) {
                itemStack.getTags().put(pair[0].substring("nbt.".length()), tag(pair[1]));
            }
        }
        if (itemMeta.hasDisplayName() || itemMeta.getLore() != null) {
            itemStack.setItemMeta(itemMeta);
        }
        return itemStack;
    }

    private static Object tag(String value) {
        if (value.matches("-?\\d+")) {
            return Integer.valueOf(value);
        }
        if (value.matches("-?\\d*\\.\\d+")) {
            return Double.valueOf(value);
        }
        return value.equals("true") || value.equals("false") ? Boolean.valueOf(value) : value;
    }

    private void show(Player player) {
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            server.print("[show] menu " + view.getTopInventory().getTitle());
            show("top", view.getTopInventory());
        }
        show("bottom", player.getInventory());
    }

    private void show(String name, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                server.print("[show] " + name + " " + slot + ": " + inventory.getItem(slot));
            }
        }
    }
}
