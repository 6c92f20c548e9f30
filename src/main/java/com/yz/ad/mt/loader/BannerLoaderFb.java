/*
 * Loads one Audience Network banner for a single ad key and reports to BaseLoader: load hands the
 * view to the SDK, onAdLoaded wraps that same view in an FbBannerAd, caches it and calls
 * onSuccess, and an SDK error calls onFail. Clicks and impressions are sent through AdLog, and
 * clicks also reach the cached bean's click listener. After destroy the view is gone and load does
 * nothing.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbBannerAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

/**
 * Loader for "fb" banners. Unlike the "am" banners each loader owns its own view, which is not
 * shared through BannerLoader.mAdViewMap. The loader is its own ads SDK listener.
 */
public class BannerLoaderFb extends BaseLoader implements AdListener {
    private FbBannerAd mFbBannerAd;
    private AdView mAdView;

    public BannerLoaderFb(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
        // The view is built once here with a fixed 50 dp height, so every later load reuses this
        // same view.
        mAdView = new AdView(mContext, adKey.getKey(), AdSize.BANNER_HEIGHT_50);
    }

    @Override
    public void load() {
        // After destroy nothing is requested, and neither onSuccess nor onFail is called.
        if (mAdView == null) {
            return;
        }
        mAdView.loadAd(mAdView.buildLoadAdConfig().withAdListener(this).build());
        logMsg("load ad");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMsg("load success");
        // Each successful load makes a new bean around the same view, and mFbBannerAd then points
        // to the latest one, which later clicks are forwarded to.
        mFbBannerAd = new FbBannerAd(mAdView);
        // The key is set before the bean is cached, so a reader of the cache entry can see it.
        mFbBannerAd.mAdKey = mAdKey;

        saveAdInCacheManager(mFbBannerAd);
        onSuccess(this);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMsg("load failed errorMsg:" + (adError != null ? adError.getErrorMessage() : "null"));
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMsg("clicked");
        onClickAd(this);
        // A click before any load succeeded finds no bean, so only the loader callback and the log
        // run.
        if (mFbBannerAd != null) {
            mFbBannerAd.onMtClicked();
        }
        // The log names the network, the action ("clk" here, "imp" for impressions), the key and
        // the place id, with an empty last field.
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "clk", mAdKey.getKey(), mPlaceId, "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMsg("log impression");
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "imp", mAdKey.getKey(), mPlaceId, "");
    }

    @Override
    public void destroy() {
        // A second destroy finds no view and does nothing.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "fb banner key:" + (mAdKey == null ? "null" : mAdKey.getKey()) + " " + msg);
        }
    }
}
