/*
 * Reads each entry under "iap.iap_list" in the plugin config, builds an IAP from it and stores it
 * under the entry's config key. getStringIAPMap hands out that map, so init has to run first.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.socrum.advanced.ini.Initer;
import me.socrum.minecraft.spigot.plugin.utilm.UtilM;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class IAPManager
    implements
    Initer
{
    private final Map<String, IAP> stringIAPMap = new HashMap<>();
    
    @Override
    public void init() {
        FileConfiguration fileConfiguration = Main.instance.getConfig();
        ConfigurationSection iapListConfigurationSection = fileConfiguration.getConfigurationSection(
            "iap.iap_list");
        // Only direct child keys are read, so the map holds one IAP per listed entry, keyed by
        // that entry's name.
        Set<String> iapIds = iapListConfigurationSection.getKeys(false);
        for(String iapId : iapIds) {
            ConfigurationSection iapConfigurationSection = iapListConfigurationSection.getConfigurationSection(
                iapId);
            // The entry's item subsection supplies both the item stack and the UtilM.guiXYSlot
            // value. Under Bukkit's defaults, a missing comment or command yields null and a
            // missing sum yields 0.
            stringIAPMap.put(iapId, new IAP(iapId, UtilM.getItemStackFromConfigurationPath(Main.instance,
                iapConfigurationSection.getConfigurationSection("item").getCurrentPath()),
                iapConfigurationSection.getString("comment"),
                iapConfigurationSection.getString("command"),
                iapConfigurationSection.getDouble("sum"), UtilM.guiXYSlot(Main.instance,
                iapConfigurationSection.getConfigurationSection("item").getCurrentPath())));
        }
    }
    
    public Map<String, IAP> getStringIAPMap() {
        return stringIAPMap;
    }
}
