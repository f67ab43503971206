/*
 * Builds the main menu as clickable GuiButton components, choosing them by whether the player's
 * account is linked. An account id of 0 gets only an info button, which sends the auth lines and
 * closes the screen. Any other id gets two buttons: one opens IAPGui and one opens InventoryGui,
 * using the titles and sizes from the config. When no User is found for the player, no buttons are
 * added.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.gui;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util.Util;

import java.util.List;
import java.util.Optional;

import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.gui.Gui;
import me.socrum.minecraft.spigot.plugin.utilm.gui.component.GuiButton;
import me.socrum.minecraft.spigot.plugin.utilm.gui.component.GuiComponent;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainGui extends Gui {
    /**
     * Slot and item both come from one config section per button, as with the other two buttons.
     */
    private final int infoSlot = UtilM.guiXYSlot(Main.instance, "main.gui.info_item");
    private final ItemStack infoItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "main.gui.info_item");

    private final String iapInventoryTitle = UtilM.colorize(Main.instance.getConfig().getString("iap.gui.title"));
    private final int iapSlot = UtilM.guiXYSlot(Main.instance, "main.gui.iap_item");
    private final ItemStack iapItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "main.gui.iap_item");
    private final int iapInventorySize = Main.instance.getConfig().getInt("iap.gui.size");

    private final String inventoryInventoryTitle = UtilM.colorize(Main.instance.getConfig().getString("inventory.gui.title"));
    private final int inventorySlot = UtilM.guiXYSlot(Main.instance, "main.gui.inventory_item");
    private final ItemStack inventoryItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "main.gui.inventory_item");
    private final int inventoryInventorySize = Main.instance.getConfig().getInt("inventory.gui.size");

    public MainGui(Player player, String title, int size) {
        super(player, title, size);

        Optional<User> userByPlayer = Util.getUserByPlayer(super.getPlayer());
        if (!userByPlayer.isPresent())
            return;
        User user = userByPlayer.get();

        // Buttons are added to the list returned by getGuiComponentList, through which the
        // superclass handles their clicks.
        List<GuiComponent> guiComponentList = super.getGuiComponentList();

        if (user.getDorbeTecId() == 0) {
            guiComponentList.add(new GuiButton(infoSlot, infoItemStack, click -> {
                // The lines under message.auth_required are sent through UtilM, and then the menu
                // closes.
                UtilM.sendMessageFromConfigurationPath(Main.instance, super.getPlayer(), "message.auth_required");
                super.getPlayer().closeInventory();
            }));
        } else {
            guiComponentList.add(new GuiButton(iapSlot, iapItemStack, click -> {
                // A new screen is built on each click, so IAPGui repeats its own account check.
                new IAPGui(super.getPlayer(), iapInventoryTitle, iapInventorySize).open(super.getPlayer());
            }));
            guiComponentList.add(new GuiButton(inventorySlot, inventoryItemStack, click -> {
                // Each click builds a new InventoryGui, which starts a new fetch of the website
                // list.
                new InventoryGui(super.getPlayer(), inventoryInventoryTitle, inventoryInventorySize).open(super.getPlayer());
            }));
        }
    }
}
