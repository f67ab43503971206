/*
 * Mutable holder for one configured transferable item: its id, item stack, put and get command
 * lists, drag-and-drop flag and drag-and-drop validators. TransferableItemManager builds one per
 * config entry and keys it by itemId.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class TransferableItem
{
    /**
     * This is also the key under which TransferableItemManager stores the object; setItemId does
     * not move it to a new key.
     */
    private long itemId;
    private ItemStack itemStack;
    private List<String> putCommandList;
    private List<String> getCommandList;
    private boolean dragAndDrop;
    /**
     * TransferableItemManager passes an empty list rather than null when the config lists no
     * validators.
     */
    private List<DragAndDropValidator> dragAndDropValidatorList;
    
    /**
     * All lists are kept by reference, so later changes to the caller's lists show here.
     */
    public TransferableItem(long itemId, ItemStack itemStack, List<String> putCommandList,
        List<String> getCommandList,
        boolean dragAndDrop, List<DragAndDropValidator> dragAndDropValidatorList) {
        this.itemId = itemId;
        this.itemStack = itemStack;
        this.putCommandList = putCommandList;
        this.getCommandList = getCommandList;
        this.dragAndDrop = dragAndDrop;
        this.dragAndDropValidatorList = dragAndDropValidatorList;
    }
    
    public long getItemId() {
        return itemId;
    }
    
    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
    
    public ItemStack getItemStack() {
        return itemStack;
    }
    
    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }
    
    public List<String> getPutCommandList() {
        return putCommandList;
    }
    
    public void setPutCommandList(List<String> putCommandList) {
        this.putCommandList = putCommandList;
    }
    
    public List<String> getGetCommandList() {
        return getCommandList;
    }
    
    public void setGetCommandList(List<String> getCommandList) {
        this.getCommandList = getCommandList;
    }
    
    public boolean isDragAndDrop() {
        return dragAndDrop;
    }
    
    public void setDragAndDrop(boolean dragAndDrop) {
        this.dragAndDrop = dragAndDrop;
    }
    
    public List<DragAndDropValidator> getDragAndDropValidatorList() {
        return dragAndDropValidatorList;
    }
    
    public void setDragAndDropValidatorList(List<DragAndDropValidator> dragAndDropValidatorList) {
        this.dragAndDropValidatorList = dragAndDropValidatorList;
    }
}
