/*
 * Calls the vep4j client directly against the site that TestSite supplies, with no game server
 * involved. Each test instance builds one Vep4j with a fixed API version, language and currency,
 * plus an AppAccount carrying the key test-key. Tests seed users with addUser, then check the
 * responses and, through getLastRequest, what was sent.
 */
package com.dorbetec.vep4j;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.InventoryResponse;
import com.dorbetec.vep4j.object.ItemCopy;
import com.dorbetec.vep4j.object.Language;
import com.dorbetec.vep4j.object.UrlResponse;
import com.dorbetec.vep4j.object.UserResponse;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Site;
import standin.TestSite;

class Vep4jTest {
    private static Site site;
    /**
     * V1 places every request under /v1/, as the expected paths show.
     */
    private final Vep4j vep4j = new Vep4j(APIVersion.V1, Language.EN, Currency.USD);
    private final AppAccount account = vep4j.createAccessibleAppAccount("test-key");

    @BeforeAll
    static void startSite() throws Exception {
        site = TestSite.get();
    }

    @Test
    void accountsSendTheKeyAndTheClientsCurrentCookies() {
        site.addUser(101, "Ann", "ANN-KEY");
        // The language changes after the account was created, yet the next request carries
        // language=ru, so cookies are taken from the client at request time.
        vep4j.setLanguage(Language.RU);
        account.addItem(101L, 1L);
        Map<String, String> request = site.getLastRequest();
        assertEquals("POST /v1/add/item", request.get("path"));
        assertEquals("test-key", request.get("app_api_key"));
        assertTrue(request.get("cookie").contains("language=ru"), request.get("cookie"));
        assertTrue(request.get("cookie").contains("currency=usd"), request.get("cookie"));
        // The iap lookup is expected to arrive without the app key, which the site records as the
        // text null.
        account.iap(1);
        assertEquals("null", site.getLastRequest().get("app_api_key"));
    }

    @Test
    void exchangesAJoinKeyAndReportsARefusedOne() {
        site.addUser(102, "Ben", "BEN-KEY");
        // The join key is exchanged for the user's id and nickname; a refused key yields the
        // site's message and a null user.
        UserResponse response = account.userJoinKeyProcess("BEN-KEY");
        assertTrue(response.isSuccess());
        assertEquals(102L, response.getUser().getId());
        assertEquals("Ben", response.getUser().getNickname());
        UserResponse refused = account.userJoinKeyProcess("NO-KEY");
        assertFalse(refused.isSuccess());
        assertEquals("Unknown join key", refused.getMessage());
        assertNull(refused.getUser());
    }

    @Test
    void addsListsAndDeletesItemCopies() {
        site.addUser(103, "Cat", "CAT-KEY", 5);
        // User 103 starts with id 5. Adding appends 6 and deleting removes 5; a second delete of 5
        // fails with the site's message.
        assertTrue(account.addItem(103L, 6L).isSuccess());
        assertEquals(List.of(5L, 6L), itemIds(account.getInventory(103L)));
        assertTrue(account.delItem(103L, 5L).isSuccess());
        assertEquals(List.of(6L), itemIds(account.getInventory(103L)));
        UrlResponse missing = account.delItem(103L, 5L);
        assertFalse(missing.isSuccess());
        assertEquals("No such item in the site inventory", missing.getMessage());
        // An unknown user gives a failed response whose item list is null rather than empty.
        InventoryResponse unknownUser = account.getInventory(999L);
        assertFalse(unknownUser.isSuccess());
        assertNull(unknownUser.getItemCopyList());
    }

    @Test
    void createsAndLooksUpPurchases() {
        site.addUser(104, "Dan", "DAN-KEY");
        // The sum 100 is sent as the text 100.0. A new purchase starts as WAITING and then follows
        // the status the site sets.
        IAPResponse created = account.addIAP(104, Currency.RUB, 100, "VIP");
        assertEquals(PaymentStatus.WAITING, created.getIap().getPaymentStatus());
        long iapId = created.getIap().getId();
        assertEquals("100.0", site.getLastRequest().get("sum"));
        assertEquals(PaymentStatus.WAITING, account.iap(iapId).getIap().getPaymentStatus());
        site.setPaymentStatus(iapId, "PAID");
        assertEquals(PaymentStatus.PAID, account.iap(iapId).getIap().getPaymentStatus());

        IAPResponse unknown = account.iap(-1);
        assertFalse(unknown.isSuccess());
        assertEquals("Unknown purchase", unknown.getMessage());
        // A REFUNDED status is expected to come back as a failed response whose message names it.
        site.setPaymentStatus(iapId, "REFUNDED");
        IAPResponse badReply = account.iap(iapId);
        assertFalse(badReply.isSuccess());
        assertTrue(badReply.getMessage().contains("REFUNDED"), badReply.getMessage());
    }

    @Test
    void observerReadsANickname() {
        site.addUser(105, "Ева", "EVE-KEY");
        // A non-ASCII nickname must come back unchanged through the observer account, which is
        // created without a key.
        assertEquals("Ева", vep4j.createAccessibleObserverAccount().getUser(105L).getNickname());
    }

    @Test
    void reportsARequestingErrorWhenNothingAnswers() {
        String mainUrl = Vep4j.MAIN_URL;
        // MAIN_URL is a mutable static shared by every client. It is pointed at a port where
        // nothing answers, then restored in finally so later tests reach the site again.
        Vep4j.MAIN_URL = "https://localhost:1/";
        try {
            UrlResponse response = account.addItem(101L, 1L);
            assertFalse(response.isSuccess());
            assertEquals("requesting error", response.getMessage());
        } finally {
            Vep4j.MAIN_URL = mainUrl;
        }
    }

    private static List<Long> itemIds(InventoryResponse response) {
        return response.getItemCopyList().stream().map(ItemCopy::getItemId).toList();
    }
}
