/*
 * Shows a shop screen of in-app purchases and creates a payment when a purchase slot is clicked.
 * Each IAP from IAPManager is drawn at its own inventory position, next to a button that returns
 * to MainGui. A click on a purchase slot closes the screen and runs an asynchronous task. That
 * task calls Plugin.appAccount.addIAP, sends the configured "iap_created" lines to the player, and
 * saves an IAPData row with status WAITING. A player whose account id is 0 gets the auth message
 * instead, and open then shows nothing.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.gui;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPData;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPDataManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap.IAP;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap.IAPManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util.Util;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import me.socrum.advanced.util.UtilA;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;
import me.socrum.minecraft.spigot.plugin.utilm.gui.Gui;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class IAPGui extends Gui {
    /**
     * Read from the config when each IAPGui is built; they are used only to build a fresh MainGui
     * when the main button is clicked.
     */
    private final String mainInventoryTitle = UtilM.colorize(Main.instance.getConfig().getString("main.gui.title"));
    private final int mainInventorySize = Main.instance.getConfig().getInt("main.gui.size");

    private final ItemStack mainButtonItemStack = UtilM.getItemStackFromConfigurationPath(Main.instance, "iap.gui.main_button");
    /**
     * The slot and the item come from the same config section, so moving the button in the config
     * moves both.
     */
    private final int mainButtonPosition = UtilM.guiXYSlot(Main.instance, "iap.gui.main_button");

    /**
     * Stays null when no User is found for the player; open still shows the screen in that case.
     */
    private User user;

    public IAPGui(Player player, String title, int size) {
        super(player, title, size);
        Optional<User> optionalUser = Util.getUserByPlayer(player);
        if (!optionalUser.isPresent())
            return;
        user = optionalUser.get();

        // A DorbeTec id of 0 means the account is not linked, so the screen is closed and the auth
        // message lines are sent instead.
        if (user.getDorbeTecId() == 0) {
            player.closeInventory();
            List<String> messages = Main.instance.getConfig().getStringList("message.auth_required");
            for (int i = 0; i < messages.size(); i++) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.get(i)));
            }
        }
    }

    /**
     * An unlinked player was sent the auth message instead, so no screen is opened.
     */
    @Override
    public void open(Player player) {
        if (user == null || user.getDorbeTecId() != 0)
            super.open(player);
    }

    public void render() {

    }

    public void click(InventoryClickEvent event) {
        // Cancelled first, so no click can move items into or out of the view, whichever branch
        // follows.
        event.setCancelled(true);

        // Clicks in the player's own inventory, or outside the window, are ignored, so bottom slot
        // numbers cannot match purchase positions.
        if (!event.getView().getTopInventory().equals(event.getClickedInventory()))
            return;
        int slot = event.getSlot();

        IAPManager iapManager = Main.ini.get(IAPManager.class);
        Map<String, IAP> iapMap = iapManager.getStringIAPMap();
        // The first IAP whose position equals the clicked slot is bought; if two share a slot, the
        // map's iteration order decides which one.
        for (Map.Entry<String, IAP> entry : iapMap.entrySet()) {
            IAP iap = entry.getValue();
            if (slot == iap.getInventoryPosition()) {
                // The screen closes at once, before the purchase request runs later on the async
                // task.
                getPlayer().closeInventory();
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        IAPResponse iapResponse = Plugin.appAccount.addIAP(user.getDorbeTecId(), Currency.RUB, iap.getSum(), iap.getComment());
                        // On failure the site's message is shown in red and nothing is saved.
                        if (!iapResponse.isSuccess()) {
                            getPlayer().sendMessage(ChatColor.RED + iapResponse.getMessage());
                            return;
                        }
                        // This id goes into both the chat lines and the saved IAPData, which ties
                        // the two together.
                        long iapId = iapResponse.getIap().getId();

                        List<String> messages = Main.instance.getConfig().getStringList("message.iap_created");
                        for (int i = 0; i < messages.size(); i++) {
                            String message = ChatColor.translateAlternateColorCodes('&', messages.get(i));
                            // Placeholders are replaced after the colour codes are translated. For
                            // example, "&aPaid %iap_id%" with id 57 becomes a green "Paid 57".
                            message = message.replace("%iap_id%", String.valueOf(iapId))
                                    .replace("%user_id%", String.valueOf(user.getDorbeTecId()));
                            getPlayer().sendMessage(message);
                        }

                        MySQL mySQL = Main.ini.get(MySQL.class);
                        IAPDataManager iapDataManager = mySQL.getiapDataManager();

                        // Saved only on success, with the player's name, the IAP's command and the
                        // current timestamp, so the WAITING record can be matched to the payment
                        // id later.
                        iapDataManager.save(new IAPData(getPlayer().getName(), iap.getCommand(), iapId, PaymentStatus.WAITING, UtilA.timestamp()));
                    }
                }.runTaskAsynchronously(Main.instance);
                return;
            }
        }

        // Checked after the purchase loop, so a purchase placed on the same slot takes precedence
        // over the main button.
        if (slot == mainButtonPosition) {
            new MainGui(super.getPlayer(), mainInventoryTitle, mainInventorySize).open(super.getPlayer());
            return;
        }

        // Reached only when the slot matched neither a purchase nor the button; the screen is
        // redrawn.
        update();
    }

    @Override
    public void update() {
        super.update();
        // Cleared after the superclass update, then redrawn. The main button goes in first, so an
        // IAP at the same slot replaces it.
        super.getInventory().clear();
        super.getInventory().setItem(mainButtonPosition, mainButtonItemStack);
        IAPManager iapManager = Main.ini.get(IAPManager.class);
        Map<String, IAP> iapMap = iapManager.getStringIAPMap();
        for (Map.Entry<String, IAP> entry : iapMap.entrySet()) {
            IAP iap = entry.getValue();
            super.getInventory().setItem(iap.getInventoryPosition(), iap.getItemStack());
        }
    }
}
