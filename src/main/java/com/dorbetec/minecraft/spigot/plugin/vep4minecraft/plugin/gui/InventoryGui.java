/*
 * Lets a linked player page through a list of items held on the website, and move items between
 * that list and the game. The constructor fetches the list on an async task. A main-thread task
 * then stores it, works out maxPage and calls update. update draws the buttons and the current
 * page slice (preparedItemCopyList), whose index i is screen slot i. Clicking an item in the top
 * inventory withdraws it: the item is removed locally, then delItem runs, then the item's
 * get-commands run from the console. Clicking a matching item in the player's own inventory
 * removes one unit and calls addItem, giving the unit back if addItem fails.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.gui;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.DragAndDropValidator;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItem;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItemManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util.Util;
import com.dorbetec.vep4j.object.InventoryResponse;
import com.dorbetec.vep4j.object.ItemCopy;
import com.dorbetec.vep4j.object.UrlResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.socrum.advanced.util.UtilA;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.gui.Gui;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class InventoryGui extends Gui {
    private final String mainInventoryTitle = UtilM.colorize(Main.instance.getConfig().getString("main.gui.title"));
    private final int mainInventorySize = Main.instance.getConfig().getInt("main.gui.size");

    private final String inventoryInventoryTitle = UtilM.colorize(Main.instance.getConfig().getString("inventory.gui.title"));
    private final int inventoryInventorySize = Main.instance.getConfig().getInt("inventory.gui.size");

    private final ItemStack mainButtonItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "inventory.gui.main_button");
    private final int mainButtonPosition = UtilM.guiXYSlot(Main.instance, "inventory.gui.main_button");

    private final ItemStack updateItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "inventory.gui.update_button");
    private final int updateButtonPosition = UtilM.guiXYSlot(Main.instance, "inventory.gui.update_button");

    private final ItemStack backItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "inventory.gui.back_button");
    private final int backButtonPosition = UtilM.guiXYSlot(Main.instance, "inventory.gui.back_button");

    private final ItemStack nextItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "inventory.gui.next_button");
    private final int nextButtonPosition = UtilM.guiXYSlot(Main.instance, "inventory.gui.next_button");

    /**
     * The full list from the site. Withdrawn entries are set to null rather than removed, so the
     * page offsets of later items stay the same.
     */
    private List<ItemCopy> itemCopyList = new ArrayList<>();
    /**
     * The slice shown on the current page; rebuilt by each update from itemCopyList.
     */
    private List<ItemCopy> preparedItemCopyList = new ArrayList<>();

    /**
     * Pages count from 1. minPage never changes, and maxPage stays 1 until the fetch answers.
     */
    private int page = 1;
    private int minPage = 1;
    private int maxPage = 1;

    /**
     * Nine slots fewer than the screen; for example, a size of 54 gives 45 items per page.
     */
    private int pageSize = inventoryInventorySize - 9;

    private User user;

    public InventoryGui(Player player, String title, int size) {
        super(player, title, size);
        Optional<User> optionalUser = Util.getUserByPlayer(player);
        if (!optionalUser.isPresent())
            return;
        user = optionalUser.get();

        if (user.getDorbeTecId() == 0) {
            player.closeInventory();
            List<String> messages = Main.instance.getConfig().getStringList("message.auth_required");
            for (int i = 0; i < messages.size(); i++) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.get(i)));
            }
            // Returns here, so no fetch starts for an unlinked player.
            return;
        }

        // The inventory is fetched off the main thread, so the screen opens with its buttons and
        // is filled, or closed on a failure, back on the main thread once the site answers.
        new BukkitRunnable() {
            @Override
            public void run() {
                InventoryResponse inventoryResponse = Plugin.appAccount.getInventory(user.getDorbeTecId());
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        if (!inventoryResponse.isSuccess()) {
                            getPlayer().sendMessage(ChatColor.RED + inventoryResponse.getMessage());
                            getPlayer().closeInventory();
                            return;
                        }
                        // The whole list is replaced and page keeps its value, so the first draw
                        // after the fetch shows page 1.
                        itemCopyList = inventoryResponse.getItemCopyList();

                        // Pages of pageSize items, e.g. 46 items with 45 per page gives 2 pages.
                        maxPage = UtilA.maxPage(pageSize, itemCopyList.size());
                        update();
                    }
                }.runTask(Main.instance);
            }
        }.runTaskAsynchronously(Main.instance);
    }

    /**
     * An unlinked player was sent the auth message instead, so no screen is opened.
     */
    @Override
    public void open(Player player) {
        if (user == null || user.getDorbeTecId() != 0)
            super.open(player);
    }

    /**
     * Only redraws; the buttons appear before the fetched items arrive.
     */
    public void init() {
        update();
    }

    public void destroy() {

    }

    public void render() {

    }

    public void click(InventoryClickEvent event) {
        event.setCancelled(true);

        InventoryView inventoryView = event.getView();
        Inventory topInventory = inventoryView.getTopInventory();
        Inventory bottomInventory = inventoryView.getBottomInventory();
        Inventory clickedInventory = event.getClickedInventory();

        int slot = event.getSlot();

        if (topInventory.equals(clickedInventory)) {
            if (slot == backButtonPosition) {
                // Clamped at minPage; on page 1 a back click leaves page at 1 and just redraws.
                page = page - 1 < minPage ? page : page - 1;
                update();
                return;
            }

            if (slot == nextButtonPosition) {
                // Clamped at maxPage; for example, with maxPage 2 a next click on page 2 keeps
                // page 2.
                page = page + 1 > maxPage ? page : page + 1;
                update();
                return;
            }

            if (slot == mainButtonPosition) {
                new MainGui(super.getPlayer(), mainInventoryTitle, mainInventorySize).open(super.getPlayer());
                return;
            }

            // A refresh builds a new InventoryGui, which fetches the list again and starts back at
            // page 1.
            if (slot == updateButtonPosition) {
                new InventoryGui(super.getPlayer(), inventoryInventoryTitle, inventoryInventorySize).open(super.getPlayer());
                return;
            }

            // The buttons are tested first, so a button wins over an item on the same slot. The
            // bound skips empty slots on a short last page; for example, with 3 items only slots 0
            // to 2 pass.
            if (slot < preparedItemCopyList.size()) {
                ItemCopy itemCopy = preparedItemCopyList.get(slot);
                // Null means this item was already withdrawn on this screen, so repeated clicks do
                // nothing.
                if (itemCopy == null)
                    return;

                // Slot on the current page mapped to its index in the full item list
                itemCopyList.set((page - 1) * pageSize + slot, null);
                // Both lists are cleared before the request, so the same slot cannot start a
                // second withdrawal.
                preparedItemCopyList.set(slot, null);

                TransferableItemManager transferableItemManager = Main.ini.get(TransferableItemManager.class);
                Map<Long, TransferableItem> transferableItemMap = transferableItemManager.getLongTransferableItemMap();
                TransferableItem transferableItem = transferableItemMap.get(itemCopy.getItemId());
                // The slot is already cleared at this point, so it stays empty until a refresh,
                // and no request is sent.
                if (transferableItem == null) {
                    super.getPlayer().sendMessage(ChatColor.RED + "Такой предмет не задан конфигурацией.");
                    return;
                }

                new BukkitRunnable() {
                    @Override
                    public void run() {
                        // Removed on the site by item id; the commands below run only after the
                        // site confirms.
                        UrlResponse urlResponse = Plugin.appAccount.delItem(user.getDorbeTecId(), itemCopy.getItemId());
                        if (urlResponse.isSuccess()) {
                            getPlayer().sendMessage(ChatColor.GREEN + urlResponse.getMessage());

                            // Console commands are dispatched from a main-thread task, not from
                            // the async one.
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    List<String> commandList = transferableItem.getGetCommandList();
                                    for (String command : commandList) {
                                        // The leading slash is stripped because console commands
                                        // are given without one; %player% becomes the player's
                                        // name.
                                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                                ChatColor.translateAlternateColorCodes('&', command.replaceFirst("^/", "")
                                                        .replace("%player%", getPlayer().getName())));
                                    }
                                }
                            }.runTask(Main.instance);
                        } else {
                            getPlayer().sendMessage(ChatColor.RED + urlResponse.getMessage());
                        }
                    }
                }.runTaskAsynchronously(Main.instance);
            }
        }

        if (bottomInventory.equals(clickedInventory)) {
            ItemStack itemStack = bottomInventory.getItem(slot);

            // Empty slots and items without meta never match any TransferableItem.
            if (itemStack == null || itemStack.getType() == Material.AIR || !itemStack.hasItemMeta())
                return;

            TransferableItemManager transferableItemManager = Main.ini.get(TransferableItemManager.class);
            Map<Long, TransferableItem> transferableItemMap = transferableItemManager.getLongTransferableItemMap();

            // The first configured item, in map order, that passes all of its validators and has
            // isDragAndDrop set is chosen. An item with an empty validator list passes on
            // isDragAndDrop alone.
            for (Map.Entry<Long, TransferableItem> entry : transferableItemMap.entrySet()) {
                TransferableItem transferableItem = entry.getValue();

                boolean valid = true;

                List<DragAndDropValidator> dragAndDropValidatorList = transferableItem.getDragAndDropValidatorList();
                for (DragAndDropValidator dragAndDropValidator : dragAndDropValidatorList) {
                    if (!dragAndDropValidator.validate(itemStack)) {
                        valid = false;
                        break;
                    }
                }
                if (!transferableItem.isDragAndDrop())
                    valid = false;

                if (valid) {
                    // A copy with amount 1 is removed, so only one unit leaves a stack; for
                    // example, 16 becomes 15.
                    ItemStack preparedItemStack = itemStack.clone();
                    preparedItemStack.setAmount(1);
                    // Kept in a local so the give-back task can return the same single unit to
                    // this player.
                    Player player = user.getPlayer();
                    UtilM.delItem(player, preparedItemStack);

                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            UrlResponse urlResponse = Plugin.appAccount.addItem(user.getDorbeTecId(), transferableItem.getItemId());
                            if (urlResponse.isSuccess()) {
                                getPlayer().sendMessage(ChatColor.GREEN + urlResponse.getMessage());
                            } else {
                                getPlayer().sendMessage(ChatColor.RED + urlResponse.getMessage());
                                // Given back on the main thread, the only one that may change
                                // the player's inventory.
                                new BukkitRunnable() {
                                    @Override
                                    public void run() {
                                        UtilM.addItem(player, preparedItemStack);
                                    }
                                }.runTask(Main.instance);
                            }
                        }
                    }.runTaskAsynchronously(Main.instance);

                    // Returning skips the rejection message and the redraw, since the screen
                    // contents have not changed.
                    return;
                }
            }

            // Sent only when no configured item accepted the clicked stack.
            super.getPlayer().sendMessage(ChatColor.RED + "Этот предмет нельзя перенести на сайт.");
        }

        // Reached after a withdrawal click or a rejected deposit; the withdrawn slot is then drawn
        // empty.
        update();
    }

    @Override
    public void update() {
        // Cleared first, so withdrawn items and hidden paging buttons disappear from the view.
        super.getInventory().clear();

        super.getInventory().setItem(mainButtonPosition, mainButtonItemStack);
        super.getInventory().setItem(updateButtonPosition, updateItemStack);

        // The back button shows only above minPage and next only below maxPage; null leaves the
        // slot empty.
        super.getInventory().setItem(backButtonPosition, page - 1 < minPage ? null : backItemStack);
        super.getInventory().setItem(nextButtonPosition, page + 1 > maxPage ? null : nextItemStack);

        // Cut from itemCopyList using the same (page - 1) * pageSize offset that click uses to
        // write nulls back.
        preparedItemCopyList = UtilA.page(itemCopyList, page, pageSize);
        for (int i = 0; i < preparedItemCopyList.size(); i++) {
            ItemCopy itemCopy = preparedItemCopyList.get(i);
            if (itemCopy == null)
                continue;
            // A copy whose item id is not configured leaves its slot empty, though the copy is
            // still in the slice.
            Optional<TransferableItem> optionalTransferableItem = Util.getTransferableItemByItemId(itemCopy.getItemId());
            if (!optionalTransferableItem.isPresent())
                continue;
            TransferableItem transferableItem = optionalTransferableItem.get();
            super.getInventory().setItem(i, transferableItem.getItemStack());
        }
    }
}
