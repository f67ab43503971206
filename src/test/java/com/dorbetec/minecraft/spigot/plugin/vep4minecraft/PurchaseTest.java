/*
 * Covers linking by join key, the main and purchase menus, creating purchases on the site, and the
 * background payment check. Purchase tests click a button in the purchase menu, then compare the
 * site's last request, the waiting rows in dorbetec_iap and the chat. The payment test seeds rows
 * directly through IAPDataManager and reloads so the scheduler runs over them. It then polls with
 * await, because the check runs off the test's thread.
 */
package com.dorbetec.minecraft.spigot.plugin.vep4minecraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.Plugin;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPData;
import com.dorbetec.minecraft.spigot.plugin.vep4minecraft.plugin.database.mysql.IAPDataManager;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.iap.PaymentStatus;

import java.util.List;

import me.socrum.advanced.util.UtilA;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;

class PurchaseTest extends HostTest {

    @Test
    void authLinksThePlayerAndReportsARefusedKey() throws Exception {
        // link sends the key alice-key-11, which the site exchanges for user 11.
        link("alice", 11);
        assertEquals(11, user("alice").getDorbeTecId());
        assertTrue(said("alice", ChatColor.GREEN + "Account linked: alice"));

        // A refused key reports the site's message and leaves the earlier link in place.
        run("cmd alice dorbetec auth wrong-key");
        assertTrue(said("alice", ChatColor.RED + "Unknown join key"));
        assertEquals(11, user("alice").getDorbeTecId());

        // Run from the console, auth adds no output line at all.
        int printed = Bukkit.getServer().getOutput().size();
        run("dorbetec auth alice-key-11");
        assertEquals(printed, Bukkit.getServer().getOutput().size());
    }

    @Test
    void mainMenuOfALinkedPlayerLeadsToPurchasesAndTheSiteInventory() throws Exception {
        link("alice", 12);
        // A linked player's main menu fills slot 11 (purchases) and slot 15 (site inventory).
        run("cmd alice dorbetec");
        assertEquals(List.of(11, 15), filledSlots("alice"));
        run("click alice top 11");
        assertEquals(text("iap.gui.title"), title("alice"));
        // A click outside the window, with no clicked inventory and slot -999, is expected to pass
        // without a SEVERE line, as is the one at the end.
        onServerThread(() -> click("alice", "outside", -999));
        // Slot 22 of the purchase menu returns to the main menu.
        run("click alice top 22");
        assertEquals(text("main.gui.title"), title("alice"));
        run("click alice top 15");
        assertEquals(text("inventory.gui.title"), title("alice"));
        onServerThread(() -> click("alice", "outside", -999));
        assertTrue(Bukkit.getServer().getOutput().stream().noneMatch(line -> line.startsWith("[SEVERE]")));
    }

    @Test
    void menusOfAnUnlinkedPlayerSendTheAuthMessage() throws Exception {
        // An unlinked player sees only slot 13; clicking it sends the auth-required lines and
        // closes the window.
        run("join alice", "cmd alice dorbetec");
        assertEquals(List.of(13), filledSlots("alice"));
        run("click alice top 13");
        lines("message.auth_required").forEach(line -> assertTrue(said("alice", line), line));
        assertNull(host.player("alice").getOpenInventory());

        link("bob", 13);
        // Bob's link is set only while the menu is drawn and cleared before the click, so buttons
        // 11 and 15 must each recheck the link and answer with the auth-required message. The last
        // site request is still the join-key call made by link.
        for (int button : new int[] {11, 15}) {
            user("bob").setDorbeTecId(13);
            run("cmd bob dorbetec");
            user("bob").setDorbeTecId(0);
            run("click bob top " + button);
        }
        String authRequired = "[bob] " + lines("message.auth_required").get(0);
        assertEquals(2, Bukkit.getServer().getOutput().stream().filter(authRequired::equals).count());
        assertEquals("POST /v1/key/app_join_key/invoke", site.getLastRequest().get("path"));
    }

    @Test
    void buyingCreatesThePurchaseOnTheSiteAndStoresItWaiting() throws Exception {
        link("alice", 14);
        run("cmd alice dorbetec", "click alice top 11");
        // Slots 2 and 4 hold the two configured purchases, and 22 holds the back button.
        assertEquals(List.of(2, 4, 22), filledSlots("alice"));
        // Buying closes the menu and sends the purchase's comment to the site.
        run("click alice top 2");
        assertNull(host.player("alice").getOpenInventory());
        assertEquals("10 алмазов", site.getLastRequest().get("comment"));

        // One row now waits for payment, holding the player's name and the raw command with
        // %player% not yet replaced.
        List<IAPData> rows = mySQL().getiapDataManager().listNotPaid();
        assertEquals(1, rows.size());
        long iapId = rows.get(0).getDorbeTecIAPId();
        assertEquals("alice", rows.get(0).getPlayerName());
        assertEquals("/give %player% diamond 10", rows.get(0).getCommand());
        // Each created-message line is expected with %iap_id% and %user_id% filled in.
        lines("message.iap_created").forEach(line -> assertTrue(
                said("alice", line.replace("%iap_id%", "" + iapId).replace("%user_id%", "14")), line));
        assertEquals(PaymentStatus.WAITING, Plugin.appAccount.iap(iapId).getIap().getPaymentStatus());
    }

    @Test
    void aPurchaseTheSiteRefusesIsNotStored() throws Exception {
        link("alice", 15);
        run("cmd alice dorbetec", "click alice top 11");
        // An id the site does not know makes the purchase request fail, and no row may be stored.
        user("alice").setDorbeTecId(999);
        run("click alice top 4");
        assertTrue(said("alice", ChatColor.RED + "Unknown user"));
        assertTrue(mySQL().getiapDataManager().listNotPaid().isEmpty());
    }

    @Test
    void paymentCheckExpiresOldRowsKeepsFailedLookupsAndRunsAPaidCommandOnce() throws Exception {
        // Two purchases are created on the site and marked PAID. Rows point to them and to -1,
        // which the site does not know.
        site.addUser(16, "alice", "alice-key-16");
        long paid = Plugin.appAccount.addIAP(16, Currency.RUB, 100, "paid").getIap().getId();
        long paidLate = Plugin.appAccount.addIAP(16, Currency.RUB, 100, "paid late").getIap().getId();
        site.setPaymentStatus(paid, "PAID");
        site.setPaymentStatus(paidLate, "PAID");
        IAPDataManager rows = mySQL().getiapDataManager();
        long now = UtilA.timestamp();
        rows.save(new IAPData("alice", "/give %player% diamond 10", paid, PaymentStatus.WAITING, now));
        rows.save(new IAPData("bob", "/give %player% stone 1", -1, PaymentStatus.WAITING, now));
        // Carol's row is 11 minutes old, so it is expected to expire even though its purchase was
        // paid, while Alice's fresh paid row runs its command.
        rows.save(new IAPData("carol", "/give %player% stone 2", paidLate, PaymentStatus.WAITING, now - 11 * 60));

        // Reload restarts the payment scheduler over the seeded rows.
        run("dorbetec reload");
        await(() -> status(paidLate) == PaymentStatus.EXPIRED && status(paid) == PaymentStatus.PAID);
        // The site lookup of -1 fails, and that fresh row is left WAITING rather than expired.
        assertEquals(PaymentStatus.WAITING, status(-1));
        await(() -> ranCommands().contains("give alice diamond 10"));

        // An old row with the unknown id -2 still expires, so expiry does not depend on a
        // successful lookup. Alice's command, already run once, must not run again.
        mySQL().getiapDataManager().save(new IAPData("dave", "/give %player% stone 3", -2, PaymentStatus.WAITING, now - 11 * 60));
        run("dorbetec reload");
        await(() -> status(-2) == PaymentStatus.EXPIRED);
        assertEquals(List.of("give alice diamond 10"), ranCommands());
    }

    /**
     * Reads one row's stored status; get fails the test if the row is missing.
     */
    private static PaymentStatus status(long iapId) {
        return mySQL().getiapDataManager().findByvepvepiapId(iapId).get().getPaymentStatus();
    }
}
