package com.dorbetec.minecraft.spigot.plugin.vep4minecraft;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util.Util;
import com.dorbetec.vep4j.object.ItemCopy;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.socrum.minecraft.spigot.plugin.utilm.UtilM;

import org.bukkit.Bukkit;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.Site;
import standin.TestSite;

/**
 * Runs the plug-in in the host stand-in against MariaDB and the site stand-in, with empty tables.
 */
abstract class HostTest {
    /**
     * One site serves every test, so each test uses its own user ids to keep their users apart.
     */
    static Site site;
    /**
     * A fresh folder per test, so config.yml starts from the defaults each time.
     */
    @TempDir
    Path folder;
    Host host;

    @BeforeAll
    static void startSite() throws Exception {
        site = TestSite.get();
    }

    @BeforeEach
    void startHost() throws Exception {
        host = start();
        // Cleared after start, through the plugin's own connection; old rows would show in
        // listNotPaid and in link lookups.
        try (Statement statement = mySQL().getConnection().createStatement()) {
            statement.execute("delete from dorbetec_user; delete from dorbetec_iap");
        }
    }

    @AfterEach
    void stopHost() throws Exception {
        // Stopping disables the plugin, which saves online players' links.
        host.stop();
    }

    /**
     * A new host that plays the lines given before it enables the plug-in.
     */
    Host start(String... linesBefore) throws Exception {
        // Stopping and starting on the same folder keeps config.yml and its edits.
        Host host = new Host(folder.resolve("vep4minecraft").toFile());
        // E.g. start("join alice") has alice online before the plugin enables, so her link is
        // loaded on enable.
        for (String line : linesBefore) {
            host.handle(line);
        }
        host.start();
        return host;
    }

    void run(String... lines) throws Exception {
        for (String line : lines) {
            host.handle(line);
        }
    }

    /**
     * A site user named like the player, holding those items, whom the player links to by key.
     */
    void link(String name, long id, long... itemIds) throws Exception {
        // The key is name-key-id, e.g. "alice-key-21"; the player must have joined before sending
        // the auth command.
        site.addUser(id, name, name + "-key-" + id, itemIds);
        run("join " + name, "cmd " + name + " dorbetec auth " + name + "-key-" + id);
    }

    /**
     * Runs the code on the server thread, as a click is handled, then waits until the tasks it
     * started are done; what it throws is thrown here.
     */
    static void onServerThread(Executable code) throws Exception {
        // An array, since the lambda cannot assign a local.
        Throwable[] thrown = new Throwable[1];
        Bukkit.getScheduler().runAndWait(() -> {
            try {
                code.execute();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        // runAndWait returns once the click is handled; awaitIdle also waits for the tasks it
        // started, e.g. the site fetch.
        Bukkit.getScheduler().awaitIdle();
        if (thrown[0] != null) {
            // Wrapped so the original throwable, checked or not, stays as the cause.
            throw new AssertionError(thrown[0]);
        }
    }

    /**
     * A click as the host makes it, for code on the server thread: on the menu ("top"), on the
     * player's own inventory ("bottom") or, given anything else, outside the window.
     */
    void click(String name, String where, int slot) {
        InventoryView view = host.player(name).getOpenInventory();
        // A null clicked inventory with slot -999 is a click outside the window.
        Inventory clicked = where.equals("top") ? view.getTopInventory() : where.equals("bottom") ? view.getBottomInventory() : null;
        Bukkit.getPluginManager().callEvent(new InventoryClickEvent(view, clicked, slot));
    }

    void openInventoryMenu(String name) throws Exception {
        // Slot 15 of the main menu opens the site inventory.
        run("cmd " + name + " dorbetec", "click " + name + " top 15");
    }

    static boolean said(String name, String text) {
        // Chat is logged as "[name] text", console output as "[console] text".
        return Bukkit.getServer().getOutput().contains("[" + name + "] " + text);
    }

    static List<String> lines(String path) {
        // Colorized so the lines compare equal to what players were sent.
        return Main.instance.getConfig().getStringList(path).stream().map(UtilM::colorize).toList();
    }

    static String text(String path) {
        return UtilM.colorize(Main.instance.getConfig().getString(path));
    }

    static MySQL mySQL() {
        return Main.ini.get(MySQL.class);
    }

    static List<String> ranCommands() {
        return Bukkit.getServer().getRanCommands();
    }

    static List<Long> siteItems(long userId) {
        // Reads the site directly, bypassing the menus.
        return Plugin.appAccount.getInventory(userId).getItemCopyList().stream().map(ItemCopy::getItemId).toList();
    }

    User user(String name) {
        // Throws when the player has no user loaded.
        return Util.getUserByPlayer(host.player(name)).get();
    }

    String title(String name) {
        return host.player(name).getOpenInventory().getTopInventory().getTitle();
    }

    ItemStack bottom(String name, int slot) {
        return host.player(name).getInventory().getItem(slot);
    }

    List<Integer> filledSlots(String name) {
        Inventory menu = host.player(name).getOpenInventory().getTopInventory();
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < menu.getSize(); slot++) {
            if (menu.getItem(slot) != null) {
                slots.add(slot);
            }
        }
        return slots;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries 50 ms apart, about 15 s; the final check makes a timeout fail.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
