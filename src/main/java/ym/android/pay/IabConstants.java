/*
 * Names the ad-removal and VIP subscription product ids and classifies a purchase's sku against
 * them; the two ad checks differ in how they handle case.
 */
package ym.android.pay;

import java.util.Arrays;
import java.util.List;

public class IabConstants {

    //!!! 広告削除のSKUを書き換え !!!!
    //!!! Rewrite Remove Ads SKU !!!!
    public static final String REMOVE_ADS = "no_ads"; 
    //!!! VIPサブスクリプションのSKUを書き換え !!!!
    //!!! Rewrite VIP Subscription SKU !!!!
    private static final String VIP = "premium_account";

    public static List<String> getRemoveAdsPriceSku() {
        return Arrays.asList(
            REMOVE_ADS
        );
    }

    public static boolean isNoAdsPriceSku(String sku) {
        return getRemoveAdsPriceSku().contains(sku);
    }

    public static boolean isRemoveAdsSku(String sku) {
        // Ignores case, so an upper-case copy of the id matches; a null sku throws.
        return sku.equalsIgnoreCase(REMOVE_ADS);
    }

    public static boolean isSubscriptionSku(String sku) {
        return sku.contains(VIP);
    }

}
