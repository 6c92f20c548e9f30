/*
 * Loads one rewarded video for a single ad key through the Facebook ads SDK and relays its
 * lifecycle to the mediation layer. The load call either reports a cached ad at once or starts an
 * SDK load whose outcome arrives in onAdLoaded or onError. A loaded ad is wrapped, cached and
 * reported; later close, completion, click and impression callbacks go to the owning loader's
 * listener, the event bus and the ad log.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.FbRdVideoAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mz.MzAdLoader;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

public class RdVideoLoaderFb extends BaseLoader implements RewardedVideoAdListener {

    private FbRdVideoAd mFbRdVideoAd;

    private RewardedVideoAd mRewardedVideoAd;
    private RewardedVideoAd.RewardedVideoLoadAdConfig mRewardedVideoLoadAdConfig;

    public RdVideoLoaderFb(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);

        // The key string serves as the SDK placement id, and the config built here, with this
        // object as listener, is reused by every load call.
        mRewardedVideoAd = new RewardedVideoAd(mContext, mAdKey.getKey());
        mRewardedVideoLoadAdConfig = mRewardedVideoAd
            .buildLoadAdConfig()
            .withAdListener(this)
            .build();
    }

    @Override
    public void load() {
        // A usable cached ad skips the SDK request, so success is reported synchronously.
        if (isCacheUsable()) {
            logMsg("load from cache");
            onSuccess(this);
            return;
        }
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.loadAd(mRewardedVideoLoadAdConfig);
            logMsg("load ad");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onRewardedVideoClosed() {
        logMsg("Closed");
        // The listener and the close event are reached only when the owning loader's listener is a
        // video listener; the event carries the position id set by the latest show call.
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
            && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoClosed();
            EventBus.getDefault().post(new EventAdClosed(MzAdLoader.mAdPosId, mAdKey.getKey()));
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        logMsg("onRewarded");
        if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null
            && mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
            ((MtVideoLoadListener) mMtAdWhirlLoader.getAdListener()).onRVideoRewarded();
            EventBus.getDefault().post(new EventAdRewarded(MzAdLoader.mAdPosId, mAdKey.getKey()));
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMsg("load fail errorMsg:" + (adError != null ? adError.getErrorMessage() : "null"));
        onFail(this, adError.getErrorCode(), null);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The wrapper stays in a field so a later click can notify it, and the key is set before
        // caching so the entry can be matched to its key.
        mFbRdVideoAd = new FbRdVideoAd(mContext, mRewardedVideoAd);
        mFbRdVideoAd.mAdKey = mAdKey;
        saveAdInCacheManager(mFbRdVideoAd);
        onSuccess(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMsg("clicked");
        onClickAd(this);
        // Before any successful load the wrapper is null, so a click is still reported and logged
        // but the wrapper is not told.
        if (mFbRdVideoAd != null && mRewardedVideoAd != null) {
            mFbRdVideoAd.onMtClicked();
        }
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "clk", mAdKey.getKey(), getAdPosId(), "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMsg("log impression");
        // Both position helpers return the place id, so it is logged twice.
        AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_FACEBOOK, "imp", mAdKey.getKey(), getAdPosId(), getBidAdPosId(), "");
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "===== ad ===== fb video ad " + msg + " placeId:"
                + mPlaceId + " key:" + mAdKey.getKey() + " pos:" + getAdPosId()
                + " mPlaceId:" + mPlaceId + " mAdPosId:" + MzAdLoader.mAdPosId);
        }
    }

    private int getAdPosId() {
        return mPlaceId;
    }

    private int getBidAdPosId() {
        return mPlaceId;
    }
}
