/*
 * Builds the plugin's parts when constructed. It puts a MySQL, Scheduler, TransferableItemManager,
 * UserManager, IAPManager and CommandManager into Main.ini in that order, then creates the Vep4j
 * client and the app account from the config. The two static fields hold that client and account
 * for other classes. They stay null until this constructor runs, and they are replaced each time
 * it runs again.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.command.CommandManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.iap.IAPManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.scheduler.Scheduler;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.transferableitem.TransferableItemManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.user.UserManager;
import com.dorbetec.vep4j.APIVersion;
import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.Language;

import me.socrum.advanced.ini.Initer;

public class Plugin implements Initer {

    public static Vep4j vep4j;
    public static AppAccount appAccount;

    public Plugin() {
        Main.ini.put(new MySQL());
        Main.ini.put(new Scheduler());
        Main.ini.put(new TransferableItemManager());
        Main.ini.put(new UserManager());
        Main.ini.put(new IAPManager());
        Main.ini.put(new CommandManager());

        // The language and currency strings are upper-cased and matched against the enum constant
        // names, so any letter case works in the config. An unknown name makes valueOf throw
        // IllegalArgumentException, and a missing key makes toUpperCase throw NullPointerException
        // before the client exists.
        vep4j = new Vep4j(
                APIVersion.V1,
                Language.valueOf(Main.instance.getConfig().getString("language").toUpperCase()),
                Currency.valueOf(Main.instance.getConfig().getString("currency").toUpperCase())
        );
        // The static appAccount is used by CommandDorbeTec off the main thread, so it has to be set
        // before any command runs.
        appAccount = vep4j.createAccessibleAppAccount(Main.instance.getConfig().getString("key"));


    }

}
