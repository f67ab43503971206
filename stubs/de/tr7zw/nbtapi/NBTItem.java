package de.tr7zw.nbtapi;

import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the NBT library's item view: it reads the tags that the stand-in ItemStack carries,
 * giving 0, 0.0, "" or false where a tag of that type is absent.
 */
public class NBTItem {
    private final Map<String, Object> tags;

    public NBTItem(ItemStack itemStack) {
        this.tags = itemStack.getTags();
    }

    public Integer getInteger(String key) {
        return tags.get(key) instanceof Integer value ? value : 0;
    }

    public Double getDouble(String key) {
        return tags.get(key) instanceof Double value ? value : 0.0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public Boolean getBoolean(String key) {
        return tags.get(key) instanceof Boolean value && value;
    }
}
