/*
 * Builds a TransferableItem for each entry under "inventory.item_list" in the plugin config, keyed
 * by the entry's numeric key. Each entry gives an item stack, put and get command lists, a
 * drag-and-drop flag and any validators listed under drag_and_drop.validator_list. Validators are
 * anonymous DragAndDropValidator instances that read their expected values from the config section
 * they capture. getLongTransferableItemMap holds nothing until init has run.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;

import de.tr7zw.nbtapi.NBTItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import me.socrum.advanced.ini.Initer;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TransferableItemManager
    implements
    Initer
{
    /**
     * A TreeMap, so iteration goes by ascending item id rather than config order.
     */
    private final Map<Long, TransferableItem> longTransferableItemMap = new TreeMap<>();
    
    @Override
    public void init() {
        // The inventory.item_list section must exist; without it getConfigurationSection returns
        // null and the getKeys call below fails.
        ConfigurationSection configurationSection = Main.instance.getConfig().getConfigurationSection(
            "inventory.item_list");
        Set<String> itemKeySet = configurationSection.getKeys(false);
        
        for(String itemKey : itemKeySet) {
            ConfigurationSection itemConfigurationSection = configurationSection.getConfigurationSection(
                itemKey);
            // Keys must be whole numbers or parseLong throws. The keys "1" and "01" both give 1,
            // and the one read later overwrites the earlier.
            long itemId = Long.parseLong(itemKey);
            ItemStack itemStack = UtilM.getItemStackFromConfigurationPath(Main.instance,
                itemConfigurationSection.getCurrentPath());
            // Bukkit returns an empty list for a missing key here, and false for a missing flag
            // two lines below.
            List<String> putCommandList = itemConfigurationSection.getStringList("put_command_list");
            List<String> getCommandList = itemConfigurationSection.getStringList("get_command_list");
            boolean dragAndDrop = itemConfigurationSection.getBoolean("drag_and_drop.active");
            List<DragAndDropValidator> dragAndDropValidatorList = new ArrayList<>();
            // An item without a validator_list section, e.g. one with drag-and-drop inactive, gets
            // no validators.
            ConfigurationSection dragAndDropConfigurationSection = itemConfigurationSection.getConfigurationSection(
                "drag_and_drop.validator_list");
            Set<String> validatorKeySet = dragAndDropConfigurationSection == null ? Set.of() : dragAndDropConfigurationSection.getKeys(false);
            // Keys are matched case-insensitively against three known names and anything else is
            // skipped. The original-case key still builds config paths such as "Contains.string".
            for(String validatorKey : validatorKeySet) {
                if(validatorKey.equalsIgnoreCase("contains")) {
                    dragAndDropValidatorList.add(new DragAndDropValidator() {
                        @Override
                        public boolean validate(ItemStack itemStack) {
                            // Null stacks, stacks without meta and stacks without a display name
                            // all fail.
                            if(itemStack == null) {
                                return false;
                            }
                            if(!itemStack.hasItemMeta()) {
                                return false;
                            }
                            ItemMeta itemMeta = itemStack.getItemMeta();
                            if(!itemMeta.hasDisplayName()) {
                                return false;
                            }
                            String displayName = itemMeta.getDisplayName();
                            // This is a substring match on the display name: a name "Gold Ticket"
                            // with the string "Ticket" passes. The string is read from the config
                            // section on each call.
                            return displayName.contains(dragAndDropConfigurationSection.getString(
                                validatorKey + ".string"));
                        }
                    });
                }
                if(validatorKey.equalsIgnoreCase("description_contains")) {
                    dragAndDropValidatorList.add(new DragAndDropValidator() {
                        @Override
                        public boolean validate(ItemStack itemStack) {
                            if(itemStack == null) {
                                return false;
                            }
                            if(!itemStack.hasItemMeta()) {
                                return false;
                            }
                            ItemMeta itemMeta = itemStack.getItemMeta();
                            List<String> description = itemMeta.getLore();
                            if(description == null) {
                                return false;
                            }
                            // The check passes as soon as any single lore line contains the
                            // configured string, and fails with no lore or no match.
                            for(String line : description) {
                                if(line.contains(dragAndDropConfigurationSection.getString(
                                    validatorKey + ".string")) ) {
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }
                if(validatorKey.equalsIgnoreCase("nbt_tag_list")) {
                    dragAndDropValidatorList.add(new DragAndDropValidator() {
                        @Override
                        public boolean validate(ItemStack itemStack) {
                            if(itemStack == null) {
                                return false;
                            }
                            // The stack is wrapped to read its NBT tags, and the tag list is
                            // re-read from config on every call.
                            NBTItem nbtItem = new NBTItem(itemStack);
                            ConfigurationSection nbtTagConfigurationSection = dragAndDropConfigurationSection.getConfigurationSection(
                                validatorKey);
                            // Each child key is a tag name whose expected value is its config
                            // value; an empty list passes.
                            Set<String> tagNameSet = nbtTagConfigurationSection.getKeys(false);
                            boolean valid = true;
                            for(String tagName : tagNameSet) {
                                Object value = nbtTagConfigurationSection.get(tagName);
                                // The comparison follows the type the config loader gave the
                                // value: level: 3 loads as Integer, so an item whose level tag is
                                // 3 passes and one with 4 fails.
                                if(value instanceof Integer && nbtItem.getInteger(tagName).intValue() != ((
                                    Integer) value).intValue()) {
                                    valid = false;
                                    break;
                                }
                                // A value written as 3.0 loads as Double and is compared with
                                // getDouble. Values of other types, such as lists, are not
                                // checked.
                                if(value instanceof Double && nbtItem.getDouble(tagName).doubleValue() != ((
                                    Double) value).doubleValue()) {
                                    valid = false;
                                    break;
                                }
                                if(value instanceof String && !nbtItem.getString(tagName).equals(String.valueOf(
                                    value))) {
                                    valid = false;
                                    break;
                                }
                                if(value instanceof Boolean && nbtItem.getBoolean(
                                    tagName).booleanValue() != ((Boolean) value).booleanValue()) {
                                    valid = false;
                                    break;
                                }
                            }
                            // The result is true only when every Integer, Double, String or
                            // Boolean tag matched; the first mismatch stops the loop.
                            return valid;
                        }
                    });
                }
            }
            
            // put replaces any earlier item with the same id.
            longTransferableItemMap.put(itemId,
                new TransferableItem(itemId, itemStack, putCommandList, getCommandList, dragAndDrop,
                    dragAndDropValidatorList));
        }
    }
    
    /**
     * This does nothing, so the map keeps its entries and another init call adds to or overwrites
     * them.
     */
    @Override
    public void destroy() {
    
    }
    
    /**
     * Returns the live map, not a copy, so changes made through it affect every later lookup.
     */
    public Map<Long, TransferableItem> getLongTransferableItemMap() {
        return longTransferableItemMap;
    }
}
