package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;

public class FbInterAd extends Ad {
    private InterstitialAd mInterstitialAd;
    private Activity mContext;
    public int mPlaceId;

    /**
     * The SDK callbacks of the showing go to the InterLoaderFb that loaded the ad, which posts the
     * close event.
     */
    public FbInterAd(Activity context, InterstitialAd interstitialAd, int placeId) {
        mContext = context;
        mInterstitialAd = interstitialAd;
        mPlaceId = placeId;
        mNetwork = AdConstants.AD_NETWORK_FACEBOOK;
        mType = AdConstants.AD_TYPE_INTERSTITIAL;
    }

    /**
     * Returns false when the ad is not loaded, was already shown or was destroyed.
     */
    public boolean show(ViewGroup parent) {
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            logMsg("show");
            return mInterstitialAd.show();
        }
        return false;
    }

    public void destroy() {
        mInterstitialAd = null;
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd())
            Log.e("zf_bug", "===== ad ===== fb Interstitial ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId);
    }
}
