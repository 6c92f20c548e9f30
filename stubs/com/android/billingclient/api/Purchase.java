/* Stand-in for the Google Play Billing library (not served here): a purchase made from its JSON and
   signature, as Play hands them over. Getters read the JSON: "orderId", "purchaseToken", "productIds"
   (array) or "productId", "acknowledged", and "purchaseState" as a PurchaseState value (PURCHASED when
   absent). */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    /** Set by the store's acknowledgePurchase; the signed JSON stays as it was. */
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.PURCHASED);
    }

    public boolean isAcknowledged() {
        return acknowledged || json.optBoolean("acknowledged");
    }

    public List<String> getProducts() {
        return getSkus();
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> ids = new ArrayList<>();
        JSONArray a = json.optJSONArray("productIds");
        if (a == null) {
            if (json.has("productId")) {
                ids.add(json.optString("productId"));
            }
        } else {
            for (int i = 0; i < a.length(); i++) {
                ids.add(a.optString(i));
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
