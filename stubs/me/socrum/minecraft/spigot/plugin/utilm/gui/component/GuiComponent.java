package me.socrum.minecraft.spigot.plugin.utilm.gui.component;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for utilm's menu component: an item at a slot that reacts to clicks.
 */
public interface GuiComponent {

    int getSlot();

    ItemStack getItemStack();

    void click(InventoryClickEvent event);
}
