/*
 * Check an item stack must pass to be accepted for drag-and-drop.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem;

import org.bukkit.inventory.ItemStack;

public abstract class DragAndDropValidator
{
    public abstract boolean validate(ItemStack itemStack);
}
