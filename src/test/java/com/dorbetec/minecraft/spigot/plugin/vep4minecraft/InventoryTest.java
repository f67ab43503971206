/*
 * Drives the site-inventory menu through the test host: taking items from the site into the game,
 * paging through many items, and sending items from the player's own inventory to the site. Each
 * test first uses link to join a player to a site user who holds the given item ids. It then opens
 * the inventory menu with openInventoryMenu, plays click lines, and checks the filled menu slots,
 * the console commands run, the site's item list and the chat. Tests that must see state while
 * background work is still running click through onServerThread instead of run.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class InventoryTest extends HostTest {
    /**
     * Chat line expected once for each item that no validator accepts; the colour prefix is part
     * of it so it matches the output line exactly.
     */
    private static final String CANNOT_SEND = ChatColor.RED + "Этот предмет нельзя перенести на сайт.";

    @Test
    void takingAnItemRemovesItOnTheSiteAndRunsItsCommands() throws Exception {
        // User 21 holds ids 1 and 2, so the first page shows them in slots 0 and 1 beside the
        // controls in 48 and 50; slots 45 and 53 stay empty because there is no other page.
        link("alice", 21, 1, 2);
        openInventoryMenu("alice");
        assertEquals(List.of(0, 1, 48, 50), filledSlots("alice"));
        // Taking slot 0 (id 1) runs its configured give command on the console and removes id 1 on
        // the site, leaving only id 2.
        run("click alice top 0");
        assertEquals(List.of("give alice gold_nugget 1"), ranCommands());
        assertEquals(List.of(2L), siteItems(21));
        assertEquals(List.of(1, 48, 50), filledSlots("alice"));

        // Id 3 is added on the site after the menu was drawn; clicking slot 50 fetches the list
        // again.
        Plugin.appAccount.addItem(21L, 3L);
        List<Integer> whileFetching = new ArrayList<>();
        // The click and the snapshot run in one server-thread task, so the snapshot sees the item
        // slots already cleared but not yet refilled. After onServerThread has waited for the
        // fetch, slots 0 and 1 hold ids 2 and 3.
        onServerThread(() -> {
            click("alice", "top", 50);
            whileFetching.addAll(filledSlots("alice"));
        });
        assertEquals(List.of(48, 50), whileFetching);
        assertEquals(List.of(0, 1, 48, 50), filledSlots("alice"));
        // Slot 48 leads back to the main menu.
        run("click alice top 48");
        assertEquals(text("main.gui.title"), title("alice"));
    }

    @Test
    void takingAnUnconfiguredOrVanishedItemOnlyReportsIt() throws Exception {
        // Id 99 has no configured item, so slot 0 is drawn empty, yet clicking it still reports
        // the configuration message; id 2 sits in slot 1.
        link("alice", 22, 99, 2);
        openInventoryMenu("alice");
        assertEquals(List.of(1, 48, 50), filledSlots("alice"));
        run("click alice top 0");
        assertTrue(said("alice", ChatColor.RED + "Такой предмет не задан конфигурацией."));

        // Id 2 is deleted on the site after the menu was drawn, so the click on slot 1 gets the
        // site's refusal, and no item or command changes hands.
        Plugin.appAccount.delItem(22L, 2L);
        run("click alice top 1");
        assertTrue(said("alice", ChatColor.RED + "No such item in the site inventory"));
        assertEquals(List.of(99L), siteItems(22));
        assertTrue(ranCommands().isEmpty());
    }

    @Test
    void pagesHideBackAndNextAtTheirLimits() throws Exception {
        // 46 copies of id 1, the last one replaced by id 2. The first 45 fill slots 0 to 44 of
        // page one, and slot 53 (next) appears because one item is left over.
        long[] items = new long[46];
        Arrays.fill(items, 1);
        items[45] = 2;
        link("alice", 23, items);
        openInventoryMenu("alice");
        List<Integer> firstPage = IntStream.concat(IntStream.range(0, 45), IntStream.of(48, 50, 53)).boxed().toList();
        assertEquals(firstPage, filledSlots("alice"));
        // Slot 45 is empty on page one, so that click does nothing. The first 53 moves to page
        // two. The second 53 hits an empty slot, because the last page has no next button, so the
        // view stays with id 2 in slot 0 and back in 45.
        run("click alice top 45", "click alice top 53", "click alice top 53");
        assertEquals(List.of(0, 45, 48, 50), filledSlots("alice"));

        // Taking id 2 runs its paper command, and back returns to page one. Page one again shows
        // next in 53, while page two now holds only back in 45.
        run("click alice top 0", "click alice top 45");
        assertEquals(List.of("give alice paper 1"), ranCommands());
        assertEquals(firstPage, filledSlots("alice"));
        run("click alice top 53");
        assertEquals(List.of(45, 48, 50), filledSlots("alice"));
    }

    @Test
    void sendingAnAcceptedItemTakesOneUnitToTheSite() throws Exception {
        // User 24 holds nothing. Two nuggets with the same name fill slot 0 with two units; one
        // click sends a single unit, leaving one in the slot and id 1 on the site.
        link("alice", 24);
        run("give alice GOLD_NUGGET name=&6Монета", "give alice GOLD_NUGGET name=&6Монета");
        openInventoryMenu("alice");
        run("click alice bottom 0");
        assertEquals(1, bottom("alice", 0).getAmount());
        assertEquals(List.of(1L), siteItems(24));
        assertTrue(said("alice", ChatColor.GREEN + "Item added to the site inventory"));
    }

    @Test
    void eachValidatorAcceptsItsItemsAndRefusesOthers() throws Exception {
        // Six single items fill slots 0 to 5. The first two match a lore validator and an nbt
        // validator and go to the site as ids 2 and 3. The other four differ in name, lore, nbt
        // value or material; each stays in the inventory and draws one refusal line.
        link("alice", 25);
        run("give alice PAPER lore=&7DorbeTec", "give alice EMERALD nbt.dorbetec_item=3",
                "give alice GOLD_NUGGET name=&6Камень", "give alice PAPER lore=&7Other",
                "give alice EMERALD nbt.dorbetec_item=4", "give alice NAME_TAG name=&eБилет");
        openInventoryMenu("alice");
        for (int slot = 0; slot < 6; slot++) {
            run("click alice bottom " + slot);
        }
        assertEquals(List.of(2L, 3L), siteItems(25));
        assertNull(bottom("alice", 0));
        assertNull(bottom("alice", 1));
        IntStream.range(2, 6).forEach(slot -> assertEquals(1, bottom("alice", slot).getAmount()));
        assertEquals(4, Bukkit.getServer().getOutput().stream().filter(("[alice] " + CANNOT_SEND)::equals).count());
    }

    @Test
    void anItemTheSiteRefusesIsGivenBack() throws Exception {
        // Setting an id the site does not know makes the send fail after the item has already left
        // the inventory.
        link("alice", 26);
        run("give alice GOLD_NUGGET name=&6Монета");
        openInventoryMenu("alice");
        user("alice").setDorbeTecId(998);
        ItemStack[] givenBackWhileBusy = new ItemStack[1];
        // Within one server-thread task the test waits for the refusal, sleeps, and finds the slot
        // still empty. The item therefore comes back only through a later server-thread task, and
        // it is there once onServerThread lets the scheduler run.
        onServerThread(() -> {
            click("alice", "bottom", 0);
            await(() -> said("alice", ChatColor.RED + "Unknown user"));
            Thread.sleep(500);
            givenBackWhileBusy[0] = bottom("alice", 0);
        });
        assertNull(givenBackWhileBusy[0]);
        assertEquals(1, bottom("alice", 0).getAmount());
    }
}
