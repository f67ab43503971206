package me.socrum.minecraft.spigot.plugin.utilm;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for utilm's utilities. An item section of config.yml holds material, name, lore and
 * the item's place in a menu 9 slots wide as x and y, counted from 1.
 */
public final class UtilM {

    private UtilM() {
    }

    public static String colorize(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Sends the text at that path, a string or a list of lines, with its colour codes.
     */
    public static void sendMessageFromConfigurationPath(JavaPlugin plugin, CommandSender sender, String path) {
        FileConfiguration config = plugin.getConfig();
        List<String> lines = config.isList(path) ? config.getStringList(path) : List.of(config.getString(path));
        for (String line : lines) {
            sender.sendMessage(colorize(line));
        }
    }

    public static void registerClassAsCommand(JavaPlugin plugin, String name, CommandExecutor executor) {
        plugin.getCommand(name).setExecutor(executor);
    }

    public static void registerClassAsListener(JavaPlugin plugin, Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static ItemStack getItemStackFromConfigurationPath(JavaPlugin plugin, String path) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(path);
        ItemStack itemStack = new ItemStack(Material.valueOf(section.getString("material")), 1);
        ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(colorize(section.getString("name")));
        itemMeta.setLore(section.getStringList("lore").stream().map(UtilM::colorize).toList());
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    public static int guiXYSlot(JavaPlugin plugin, String path) {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection(path);
        return (section.getInt("y") - 1) * 9 + section.getInt("x") - 1;
    }

    public static void delItem(Player player, ItemStack itemStack) {
        player.getInventory().removeItem(itemStack);
    }

    public static void addItem(Player player, ItemStack itemStack) {
        player.getInventory().addItem(itemStack);
    }
}
