/*
 * Checks the plug-in's life cycle in the test host: what enabling builds into Main.ini, the
 * response to an unreachable database, the help and reload commands, the periodic connection ping,
 * and how player links are saved and loaded by name. Tests that change settings edit config.yml in
 * the temporary folder and then either start a new host or run the reload command before checking
 * the rebuilt components. Each test relies on HostTest having started a host and emptied both
 * tables beforehand.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.command.CommandDorbeTec;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.command.CommandManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap.IAPManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.scheduler.Scheduler;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItemManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.UserListener;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.UserManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.Test;

class PluginTest extends HostTest {

    @Test
    void enablingBuildsEveryPartAndDisablingSavesOnlinePlayers() throws Exception {
        // Each listed class must resolve in Main.ini after enabling; the class name serves as the
        // failure message.
        for (Class<?> part : List.of(MySQL.class, Scheduler.class, TransferableItemManager.class, UserListener.class,
                UserManager.class, IAPManager.class, CommandDorbeTec.class, CommandManager.class, Plugin.class)) {
            assertNotNull(Main.ini.get(part), part.getName());
        }
        // config.yml was written into the data folder, and the maps were read from it: two
        // purchases and item ids 1 to 4.
        assertTrue(Files.exists(folder.resolve("vep4minecraft/config.yml")));
        assertEquals(Set.of("diamonds", "gold"), Main.ini.get(IAPManager.class).getStringIAPMap().keySet());
        assertEquals(Set.of(1L, 2L, 3L, 4L), Main.ini.get(TransferableItemManager.class).getLongTransferableItemMap().keySet());
        // The dorbetec command is executed by the same CommandDorbeTec instance that ini holds.
        assertSame(Main.ini.get(CommandDorbeTec.class), Bukkit.getServer().getPluginCommand("dorbetec").getExecutor());

        // A link set while the player is online is stored when the host stops. It is loaded again
        // when the player joins a new host that uses the same folder and database.
        run("join alice");
        user("alice").setDorbeTecId(7);
        host.stop();
        host = start("join alice");
        assertEquals(7, user("alice").getDorbeTecId());
    }

    @Test
    void anUnreachableDatabaseShutsTheServerDown() throws Exception {
        // The running host is stopped so config.yml can be edited. A new host then enables with
        // port 1, where nothing listens, and the test expects a line ending in FAIL! and a stopped
        // server.
        host.stop();
        Path config = folder.resolve("vep4minecraft/config.yml");
        Files.writeString(config, Files.readString(config).replace("port: 3306", "port: 1"));
        host = start();
        assertTrue(Bukkit.getServer().getOutput().stream().anyMatch(line -> line.endsWith("FAIL!")));
        assertFalse(Bukkit.getServer().isRunning());
    }

    @Test
    void helpSendsTheHelpLines() throws Exception {
        // The config lists three help lines, and each must appear in the player's chat.
        run("join alice", "cmd alice dorbetec help");
        assertEquals(3, lines("message.help").size());
        lines("message.help").forEach(line -> assertTrue(said("alice", line), line));
    }

    @Test
    void reloadNeedsThePermissionAndRebuildsFromTheConfig() throws Exception {
        // Without the reload permission the player gets the denied message.
        run("join alice", "cmd alice dorbetec reload");
        assertTrue(said("alice", text("message.permission_denied")));

        Path config = folder.resolve("vep4minecraft/config.yml");
        // Renames the gold purchase to silver and drops one validator list. The rebuilt IAP map
        // changes, while the item map keeps ids 1 to 4.
        Files.writeString(config, Files.readString(config).replace("    gold:", "    silver:")
                .replace("        validator_list:\n          contains:\n            string: 'Билет'\n", ""));
        // Kept to prove that reload builds a new command executor rather than reusing the old one.
        CommandDorbeTec before = Main.ini.get(CommandDorbeTec.class);
        run("perm alice vep4minecraft.reload", "cmd alice dorbetec reload");
        assertTrue(said("alice", text("message.reload_success")));
        assertEquals(Set.of("diamonds", "silver"), Main.ini.get(IAPManager.class).getStringIAPMap().keySet());
        assertEquals(Set.of(1L, 2L, 3L, 4L), Main.ini.get(TransferableItemManager.class).getLongTransferableItemMap().keySet());
        assertNotSame(before, Main.ini.get(CommandDorbeTec.class));
        assertSame(Main.ini.get(CommandDorbeTec.class), Bukkit.getServer().getPluginCommand("dorbetec").getExecutor());
        // Only the new UserListener is registered afterwards, so the old listeners were
        // unregistered before the new ones were added.
        assertEquals(List.of(Main.ini.get(UserListener.class)), HandlerList.getRegisteredListeners(Main.instance));

        // A line without a player runs the command from the console, whose replies are printed
        // under the name console.
        run("dorbetec reload");
        assertTrue(said("console", text("message.reload_success")));
    }

    @Test
    void theConnectionIsPingedEveryMinute() throws Exception {
        Path config = folder.resolve("vep4minecraft/config.yml");
        // With the payment scheduler turned off, the ping is left as the scheduled user of the
        // connection, so the idle time read below reflects it.
        Files.writeString(config, Files.readString(config).replace("disable_payment_scheduler: false", "disable_payment_scheduler: true"));
        run("dorbetec reload");
        long threadId;
        // connection_id() identifies the plug-in's session in MariaDB's process list.
        try (ResultSet row = mySQL().getConnection().createStatement().executeQuery("select connection_id()")) {
            row.next();
            threadId = row.getLong(1);
        }
        // Waits just over a minute so that at least one ping falls within the window.
        Thread.sleep(62_000);
        // A separate connection reads the session's idle seconds. A ping at about the 60 s mark
        // leaves roughly 2 s idle, well under the limit of 10.
        try (Connection own = DriverManager.getConnection("jdbc:mysql://localhost:3306/vep4minecraft", "vep4minecraft", "vep4minecraft");
                PreparedStatement idle = own.prepareStatement("select time from information_schema.processlist where id = ?")) {
            idle.setLong(1, threadId);
            ResultSet row = idle.executeQuery();
            assertTrue(row.next());
            assertTrue(row.getLong(1) < 10, "idle for " + row.getLong(1) + " s");
        }
    }

    @Test
    void linksAreStoredByLowerCasedNameOnQuitAndLoadedOnJoin() throws Exception {
        // Alice joins unlinked, with id 0. The link set here is saved on quit and found again when
        // ALICE joins, because rows are keyed by the lower-cased name. The second quit overwrites
        // that single row with 8.
        run("join Alice");
        assertEquals(0, user("Alice").getDorbeTecId());
        user("Alice").setDorbeTecId(7);
        run("quit Alice", "join ALICE");
        assertEquals(7, user("ALICE").getDorbeTecId());
        user("ALICE").setDorbeTecId(8);
        run("quit ALICE");
        try (ResultSet rows = mySQL().getConnection().createStatement().executeQuery("select player_name, dorbetec_id from dorbetec_user")) {
            assertTrue(rows.next());
            assertEquals("alice", rows.getString(1));
            assertEquals(8, rows.getLong(2));
            assertFalse(rows.next());
        }
    }
}
