/*
 * Calls the remote service on behalf of an app and turns each JSON reply into a response object.
 * Each method builds a Url from Vep4j.MAIN_URL, the API version path and an endpoint, adds its
 * parameters, the token as the app_api_key header (iap alone omits it) and the Vep4j language and
 * currency as lower-case cookies, then sends it. A null reply becomes a failure with the message
 * "requesting error", a reply whose success is false becomes a failure with the server's message,
 * and an exception while reading the reply becomes a failure with the exception's message.
 */
package com.dorbetec.vep4j.account;

import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.InventoryResponse;
import com.dorbetec.vep4j.object.ItemCopy;
import com.dorbetec.vep4j.object.UrlResponse;
import com.dorbetec.vep4j.object.User;
import com.dorbetec.vep4j.object.UserResponse;
import com.dorbetec.vep4j.object.iap.IAP;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;
import com.dorbetec.vep4j.url.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAccount {
    /**
     * Supplies the version path, language and currency on every call, so changes to it apply to
     * later requests.
     */
    private Vep4j vep4j;
    /**
     * Sent as the app_api_key header; setToken changes it for requests made afterwards.
     */
    private String token;

    public AppAccount(Vep4j vep4j, String token) {
        this.vep4j = vep4j;
        this.token = token;
    }

    /**
     * Exchanges a join key for the user it belongs to, built from data.user_id and data.nickname;
     * a successful reply without data gives a success with a null user.
     */
    public UserResponse userJoinKeyProcess(String userJoinKey) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/key/app_join_key/invoke")
                .addParameter("app_join_key", userJoinKey)
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new UserResponse(false, "requesting error", null);
        }

        try {
            // getBoolean throws when success is missing, and the catch below turns that into a
            // failed response.
            if (!jsonObject.getBoolean("success")) {
                return new UserResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );
            }

            return new UserResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    (!jsonObject.has("data") ? null :
                            new User(jsonObject.getJSONObject("data").getLong("user_id"),
                                    jsonObject.getJSONObject("data").getString("nickname")
                            )
                    )
            );
        } catch (Exception e) {
            return new UserResponse(false, e.getMessage(), null);
        }
    }

    /**
     * Asks the service to add itemId to userId and reports only success and message.
     * String.valueOf on a null Long sends the text "null" rather than failing.
     */
    public UrlResponse addItem(Long userId, Long itemId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/add/item")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("item_id", String.valueOf(itemId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new UrlResponse(false, "requesting error");
        }

        try {
            if (!jsonObject.getBoolean("success")) {
                // The failure comes back as an IAPResponse with a null IAP, which the UrlResponse
                // return type accepts as a subtype.
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );
            }

            // success is known to be true at this point, so it is passed on with the server's
            // message.
            return new UrlResponse(jsonObject.getBoolean("success"), jsonObject.getString("message"));
        } catch (Exception e) {
            return new UrlResponse(false, e.getMessage());
        }
    }

    /**
     * Same request and reply handling as addItem, against the del/item endpoint.
     */
    public UrlResponse delItem(Long userId, Long itemId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/del/item")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("item_id", String.valueOf(itemId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new UrlResponse(false, "requesting error");
        }

        try {
            if (!jsonObject.getBoolean("success")) {
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );
            }

            return new UrlResponse(jsonObject.getBoolean("success"), jsonObject.getString("message"));
        } catch (Exception e) {
            return new UrlResponse(false, e.getMessage());
        }
    }

    /**
     * Lists the item copies a user holds, one ItemCopy per array entry in array order.
     */
    public InventoryResponse getInventory(Long userId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/inventory")
                .addParameter("user_id", String.valueOf(userId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new InventoryResponse(false, "requesting error", null);
        }

        try {
            if (!jsonObject.getBoolean("success")) {
                return new InventoryResponse(false, jsonObject.getString("message"), null);
            }

            List<ItemCopy> itemCopyList = new ArrayList<>();
            // A successful reply without an inventory key gives an empty list, while failures
            // carry a null list. An entry without data gets null data; an entry missing item_id or
            // itemcopy_id throws, failing the whole call even if earlier entries parsed.
            if (jsonObject.has("inventory")) {
                JSONArray jsonArray = jsonObject.getJSONArray("inventory");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCopy = jsonArray.getJSONObject(i);
                    itemCopyList.add(new ItemCopy(
                                    jsonItemCopy.getLong("item_id"),
                                    jsonItemCopy.getLong("itemcopy_id"),
                                    (jsonItemCopy.has("data") ? jsonItemCopy.getJSONObject("data") : null)
                            )
                    );
                }
            }

            return new InventoryResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    itemCopyList
            );
        } catch (Exception e) {
            return new InventoryResponse(false, e.getMessage(), null);
        }
    }

    /**
     * Records a payment of sum for userId. The currency parameter is sent as the exact enum name,
     * unlike the lower-cased cookie, and sum as String.valueOf(double), e.g. 5 becomes "5.0".
     */
    public IAPResponse addIAP(long userId, Currency currency, double sum, String nullableComment) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/add/iap")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("currency", currency.name())
                .addParameter("sum", String.valueOf(sum))
                .addParameter("comment", nullableComment)
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new IAPResponse(false, "requesting error", null);
        }

        try {
            if (!jsonObject.getBoolean("success")) {
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );
            }

            return new IAPResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    new IAP(
                            jsonObject.getJSONObject("data").getLong("iap_id"),
                            PaymentStatus.valueOf(jsonObject.getJSONObject("data").getString("payment_status")
                            )
                    )
            );
        } catch (Exception e) {
            return new IAPResponse(false, e.getMessage(), null);
        }
    }

    /**
     * Fetches an existing payment by id and parses it like addIAP, but sends no app_api_key
     * header, so the token plays no part.
     */
    public IAPResponse iap(long iapId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/iap")
                .addParameter("iap_id", String.valueOf(iapId))
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();

        if (jsonObject == null) {
            return new IAPResponse(false, "requesting error", null);
        }

        try {
            if (!jsonObject.getBoolean("success")) {
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );
            }

            return new IAPResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    new IAP(
                            jsonObject.getJSONObject("data").getLong("iap_id"),
                            PaymentStatus.valueOf(jsonObject.getJSONObject("data").getString("payment_status")
                            )
                    )
            );
        } catch (Exception e) {
            return new IAPResponse(false, e.getMessage(), null);
        }
    }

    /* * * * * * * * * * * * * *
     *
     *        GETTERS / SETTERS
     *
     * * * * * * * * * * * * * */

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
