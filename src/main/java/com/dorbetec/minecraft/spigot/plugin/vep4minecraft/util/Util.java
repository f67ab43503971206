/*
 * Static lookups into maps owned by managers fetched from Main.ini; each returns an empty Optional
 * instead of null when the key is absent.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.util;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItem;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItemManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.User;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.UserManager;

import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;

public class Util {

    public static Optional<User> getUserByPlayer(Player player) {
        UserManager userManager = Main.ini.get(UserManager.class);
        Map<Player, User> playerUserMap = userManager.getPlayerUserMap();
        // Empty for a player not yet added by UserManager.add or already removed by its del.
        return Optional.ofNullable(playerUserMap.get(player));
    }

    public static Optional<TransferableItem> getTransferableItemByItemId(long itemId) {
        TransferableItemManager transferableItemManager = Main.ini.get(TransferableItemManager.class);
        Map<Long, TransferableItem> transferableItemMap = transferableItemManager.getLongTransferableItemMap();
        // The primitive itemId is boxed to Long to match the map's keys, so equal values find the
        // same entry.
        return Optional.ofNullable(transferableItemMap.get(itemId));
    }

}
