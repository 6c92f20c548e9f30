package com.yz.ad.mt;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

/**
 * Banner views shared by the banner loaders.
 */
public class BannerLoader {

    /**
     * One AdView per ad unit key.
     */
    public static HashMap<String, AdView> mAdViewMap = new HashMap<>();

    /**
     * A banner view that sits in a parent is on screen, and the SDK refreshes it by itself, so
     * its next load is a refresh rather than a first load.
     */
    public static boolean isAdViewInAutoRefresh(AdView adView) {
        return adView != null && adView.getParent() != null;
    }
}
