/*
 * Each loader holds one SDK interstitial for its key. load reports a usable cached ad at once, or
 * else asks the SDK with this loader as the listener. onAdLoaded wraps the SDK ad in an FbInterAd,
 * caches it through BaseLoader and reports success. onError passes the SDK error code to onFail.
 * Clicks and impressions are sent through AdLog, and a dismissal posts EventInterstitialAdClosed
 * on the default EventBus.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbInterAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

/**
 * Interstitial loader for one fb ad key. Like RdVideoLoaderFb it is its own ads SDK listener, so
 * load results, clicks, impressions and the dismissal all arrive here.
 */
public class InterLoaderFb extends BaseLoader implements InterstitialAdListener {

    private FbInterAd mFbInterAd;

    private InterstitialAd mInterstitialAd;

    public InterLoaderFb(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);

        // One SDK object is made per loader, and each later load() requests again on that same
        // object.
        mInterstitialAd = new InterstitialAd(mContext, mAdKey.getKey());
    }

    @Override
    public void load() {
        // A usable cached ad is reported as success without a new request.
        if (isCacheUsable()) {
            logMsg("load from cache");
            onSuccess(this);
            return;
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(this).build());
            logMsg("load ad");
        }
    }

    /**
     * Nothing is released, because the cached FbInterAd keeps this SDK object and shows it later.
     */
    @Override
    public void destroy() {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        logMsg("displayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        logMsg("dismissed");
        // The event carries the place id and key, so subscribers can tell which placement and key
        // closed.
        EventBus.getDefault().post(new EventInterstitialAdClosed(mPlaceId, mAdKey.getKey()));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMsg("load fail errorMsg:" + (adError != null ? adError.getErrorMessage() : "null"));
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The loaded ad is wrapped and cached before success is reported.
        mFbInterAd = new FbInterAd(mContext, mInterstitialAd, mPlaceId);
        mFbInterAd.mAdKey = mAdKey;
        saveAdInCacheManager(mFbInterAd);
        onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMsg("clicked");
        onClickAd(this);
        if (mFbInterAd != null) {
            // Before onAdLoaded has run there is no wrapper, so only the whirl loader hears of the
            // click.
            mFbInterAd.onMtClicked();
        }
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "clk", mAdKey.getKey(), mPlaceId, "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMsg("log impression");
        // The label's extra is empty, so it ends in "@" after the place id.
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "imp", mAdKey.getKey(), mPlaceId, "");
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== fb Interstitial ad " + msg + " placeId:" + mPlaceId + " key:" + mAdKey.getKey());
        }
    }
}
