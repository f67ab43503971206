package me.socrum.minecraft.spigot.plugin.utilm.gui;

import java.util.ArrayList;
import java.util.List;

import me.socrum.minecraft.spigot.plugin.utilm.gui.component.GuiComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for utilm's chest menu: an inventory owned by the menu, with components at their
 * slots. The constructor lays nothing out; open() does, through init() and update().
 */
public class Gui implements InventoryHolder {
    private final Player player;
    private final Inventory inventory;
    private final List<GuiComponent> guiComponentList = new ArrayList<>();

    public Gui(Player player, String title, int size) {
        this.player = player;
        this.inventory = new Inventory(this, size, title);
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public List<GuiComponent> getGuiComponentList() {
        return guiComponentList;
    }

    public void init() {
        update();
    }

    /**
     * Clears the menu and lays each component's item at its slot.
     */
    public void update() {
        inventory.clear();
        for (GuiComponent guiComponent : guiComponentList) {
            inventory.setItem(guiComponent.getSlot(), guiComponent.getItemStack());
        }
    }

    /**
     * Cancels the click and runs the component at the clicked slot of the menu.
     */
    public void click(InventoryClickEvent event) {
        event.setCancelled(true);
        if (event.getClickedInventory() != inventory) {
            return;
        }
        for (GuiComponent guiComponent : guiComponentList) {
            if (guiComponent.getSlot() == event.getSlot()) {
                guiComponent.click(event);
            }
        }
    }

    public void open(Player player) {
        init();
        player.openInventory(inventory);
    }
}
