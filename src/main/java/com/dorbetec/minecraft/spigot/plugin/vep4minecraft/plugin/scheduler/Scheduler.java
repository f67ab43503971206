/*
 * Polls stored in-app purchases that are not yet paid and expires stale ones. For the rest it asks
 * Plugin.appAccount for the current status, runs the stored command on a PAID result and writes
 * each new status back through IAPDataManager. The constructor builds the poll, and init starts it
 * as an asynchronous repeating task unless disable_payment_scheduler is true. destroy cancels it
 * under the same flag.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.scheduler;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.Main;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPData;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPDataManager;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.MySQL;
import com.dorbetec.vep4j.object.iap.IAP;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;

import java.util.List;

import me.socrum.advanced.ini.Initer;
import me.socrum.advanced.util.UtilA;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitRunnable;

public class Scheduler
    implements
    Initer
{
    private final BukkitRunnable bukkitRunnable;
    private final boolean disablePaymentScheduler;
    
    public Scheduler() {
        disablePaymentScheduler = Main.instance.getConfig().getBoolean("disable_payment_scheduler");
        bukkitRunnable = new BukkitRunnable() {
            @Override
            public void run() {
                // This body runs off the main server thread, so it does the database and remote
                // calls but not the command dispatch.
                MySQL mySQL = Main.ini.get(MySQL.class);
                IAPDataManager iapDataManager = mySQL.getiapDataManager();
                List<IAPData> notPaidList = iapDataManager.listNotPaid();
                for(IAPData notPaidIapData : notPaidList) {
                    // The comparison is strict with a 600 (10 * 60) window: for an entry published
                    // at 1000, a current timestamp of 1601 expires it while 1600 still checks it.
                    if(notPaidIapData.getPublicationTimestamp() < UtilA.timestamp() - 10 * 60) {
                        notPaidIapData.setPaymentStatus(PaymentStatus.EXPIRED);
                        iapDataManager.save(notPaidIapData);
                        continue;
                    }
                    long iapId = notPaidIapData.getDorbeTecIAPId();
                    IAPResponse iapResponse = Plugin.appAccount.iap(iapId);
                    // A failed lookup leaves the entry untouched, so it is tried again on each run
                    // until it expires.
                    if(!iapResponse.isSuccess()) {
                        continue;
                    }
                    IAP iap = iapResponse.getIap();
                    PaymentStatus paymentStatus = iap.getPaymentStatus();
                    if(paymentStatus == PaymentStatus.PAID) {
                        // The command is handed to the main thread with runTask because Bukkit's
                        // API expects it there. The status below is saved before the command
                        // actually executes.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                // The leading slash is stripped, %player% becomes the buyer's name
                                // and "&" becomes the section sign used for color codes.
                                Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(),
                                    notPaidIapData.getCommand().replaceFirst("^/", "").replace("%player%",
                                        notPaidIapData.getPlayerName()).replace('&', ChatColor.COLOR_CHAR));
                            }
                        }.runTask(Main.instance);
                    }
                    notPaidIapData.setPaymentStatus(paymentStatus);
                    iapDataManager.save(notPaidIapData);
                }
            }
        };
    }
    
    @Override
    public void init() {
        if(!disablePaymentScheduler) {
            // The first run comes after 20 ticks and later runs every 200 ticks, which is 1 s and
            // 10 s at 20 ticks per second.
            bukkitRunnable.runTaskTimerAsynchronously(Main.instance, 20L, 200L);
        }
    }
    
    @Override
    public void destroy() {
        // This uses the same flag as init because cancelling a BukkitRunnable that was never
        // scheduled throws IllegalStateException.
        if(!disablePaymentScheduler) {
            bukkitRunnable.cancel();
        }
    }
}
