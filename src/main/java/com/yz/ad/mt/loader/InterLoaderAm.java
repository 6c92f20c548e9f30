package com.yz.ad.mt.loader;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.AmInterAd;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

/**
 * Loader for "am" interstitials. It serves from the cache when possible and otherwise requests a
 * new ad. The showing's callbacks are handled by AmInterAd.
 */
public class InterLoaderAm extends BaseLoader {
    private AmInterAd mAmInterAd;

    public InterLoaderAm(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
    }

    @Override
    public void load() {
        if (isCacheUsable()) {
            onSuccess(this);
            logMsg("load ad from cache");
            return;
        }

        if (mAdKey != null) {
            String adId = mAdKey.getKey();
            // In debug mode the configured key is replaced by the test unit id, as RdVideoLoaderAm
            // does; the key in mAdKey and the cache entry remain unchanged.
            if (BaseLib.getInstance(mContext).isAdDebugMode()) {
                adId = "ca-app-pub-3940256099942544/1033173712";
            }
            InterstitialAd.load(mContext, adId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    logMsg("onAdLoaded");
                    // The key is set before caching, so a cache consumer can read it from the entry.
                    mAmInterAd = new AmInterAd(mContext, interstitialAd, mPlaceId);
                    mAmInterAd.mAdKey = mAdKey;

                    saveAdInCacheManager(mAmInterAd);
                    onSuccess(InterLoaderAm.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    logMsg("load fail errorCode:" + loadAdError.toString());
                    onFail(InterLoaderAm.this, loadAdError.getCode(), null);
                }
            });
            logMsg("load ad key:" + adId);
        }
    }

    /**
     * The loaded ad lives on in the cache, so nothing is released here.
     */
    @Override
    public void destroy() {

    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== Admob Interstitial ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId);
        }
    }
}
