/*
 * Stand-in for Google Play Billing's Purchase. The stand-in BillingClient never makes one; tests
 * build one as the library does, from the purchase JSON and its signature, and hand it over
 * through BillingClient.playStore. Fields read from the JSON:
 *   orderId, purchaseToken (strings; null when absent),
 *   productIds (array) or else productId (one string) -> getProducts(),
 *   purchaseState: the PurchaseState value itself (1 PURCHASED, 2 PENDING; absent or any other
 *     value -> UNSPECIFIED_STATE 0),
 *   obfuscatedAccountId, obfuscatedProfileId -> getAccountIdentifiers() (null when both are absent).
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {

    /**
     * Purchase states, with the library's values.
     */
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.has("orderId") ? json.optString("orderId") : null;
    }

    public List<String> getProducts() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            products.add(json.optString("productId"));
        }
        return Collections.unmodifiableList(products);
    }

    public String getPurchaseToken() {
        return json.has("purchaseToken") ? json.optString("purchaseToken") : null;
    }

    public int getPurchaseState() {
        int state = json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
        if (state == PurchaseState.PURCHASED || state == PurchaseState.PENDING) {
            return state;
        }
        return PurchaseState.UNSPECIFIED_STATE;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String accountId = json.has("obfuscatedAccountId") ? json.optString("obfuscatedAccountId") : null;
        String profileId = json.has("obfuscatedProfileId") ? json.optString("obfuscatedProfileId") : null;
        if (accountId == null && profileId == null) {
            return null;
        }
        return new AccountIdentifiers(accountId, profileId);
    }

    @Override
    public String toString() {
        return "Purchase{json=" + originalJson + ", signature=" + signature + "}";
    }
}
