package com.yz.ad.mt.bean;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.AdView;
import com.yz.ad.mt.config.AdConstants;

public class AmBannerAd extends Ad {
    private AdView mAdView;

    /**
     * The view may be shared through BannerLoader.mAdViewMap, so this bean never destroys it.
     */
    public AmBannerAd(AdView adView) {
        mAdView = adView;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_BANNER;
    }

    /**
     * Moves the banner view into parent, out of the parent that held it before. Returns false
     * without a parent or after destroy.
     */
    public boolean show(ViewGroup parent) {
        if (mAdView == null || parent == null) {
            return false;
        }
        ViewParent oldParent = mAdView.getParent();
        if (oldParent != parent) {
            if (oldParent instanceof ViewGroup) {
                ((ViewGroup) oldParent).removeView(mAdView);
            }
            parent.addView(mAdView);
        }
        return true;
    }

    public void destroy() {
        mAdView = null;
    }
}
