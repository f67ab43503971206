package me.socrum.minecraft.spigot.plugin.utilm.gui.component;

import java.util.function.Consumer;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for utilm's button: a component that runs the given action when clicked.
 */
public class GuiButton implements GuiComponent {
    private final int slot;
    private final ItemStack itemStack;
    private final Consumer<InventoryClickEvent> click;

    public GuiButton(int slot, ItemStack itemStack, Consumer<InventoryClickEvent> click) {
        this.slot = slot;
        this.itemStack = itemStack;
        this.click = click;
    }

    @Override
    public int getSlot() {
        return slot;
    }

    @Override
    public ItemStack getItemStack() {
        return itemStack;
    }

    @Override
    public void click(InventoryClickEvent event) {
        click.accept(event);
    }
}
