/*
 * Loads a Google Mobile Ads rewarded video for one ad key, first answering from the place's cache
 * when an unexpired entry exists. On a fresh load the RewardedAd is wrapped in AmRdVideoAd with a
 * reward callback, cached, and reported through onSuccess; a failed load goes to onFail with the
 * SDK error code. The reward callback forwards close and reward events to the rotation loader's
 * listener when it is an MtVideoLoadListener. It also posts matching EventBus events tagged with
 * MzAdLoader.mAdPosId and the key. handlePaidEvent attaches a listener that logs the revenue and
 * mediation details of the loaded ad.
 */
package com.yz.ad.mt.loader;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.yz.ad.eventbus.EventAdClosed;
import com.yz.ad.eventbus.EventAdRewarded;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.AmRdVideoAd;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mz.MzAdLoader;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class RdVideoLoaderAm extends BaseLoader {
    /**
     * Set when a load succeeds and cleared when one fails; handlePaidEvent reads it.
     */
    private RewardedAd mRewardedAd;
    private AmRdVideoAd mAmRdVideoAd;

    /**
     * Instantiates a new Base ad handle.
     *
     * @param mtAdWhirlLoader mMtAdWhirlLoader
     * @param placeId         placeId
     * @param adType          adType
     * @param adKey           adKey info
     */
    public RdVideoLoaderAm(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
    }

    @Override
    public void load() {
        // A cache hit reports success with this loader while the ad object itself stays in
        // AdCacheManager; no request is made.
        if (isCacheUsable()) {
            onSuccess(this);
            logMsg("load ad from cache");
            return;
        }

        // With a null key nothing is requested, and neither onSuccess nor onFail is called, so
        // rotation gets no result.
        if (mAdKey != null) {
            logMsg("load ad");

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            boolean adDebugMode = BaseLib.getInstance(mContext).isAdDebugMode();
            // MobileAds.setRequestConfiguration is process-wide, so in debug mode the listed
            // device id applies to every later request, not only this one.
            if (adDebugMode) {
                List<String> testDeviceIds = Arrays.asList("0DD41C635D315E8BFFB08A8DF4A53971");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(configuration);
            }
            RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    String adKey = mAdKey.getKey();
                    logMsg("onAdLoaded key:" + adKey);
                    mRewardedAd = rewardedAd;
                    // The wrapper is created per load, so each loaded ad gets its own reward
                    // callback.
                    mAmRdVideoAd = new AmRdVideoAd(mContext, mRewardedAd, false);
                    mAmRdVideoAd.setRewardCallBack(new AmRdVideoAd.RewardCallBack() {
                        @Override
                        public void onRewardedAdClosed() {
                            logMsg("Admob closed key:" + mAdKey.getKey() + " mode:" + mMtAdWhirlLoader.mLoadMode);

                            // Close is forwarded only when the rotation loader's listener is an
                            // MtVideoLoadListener; otherwise the EventAdClosed post is skipped as
                            // well.
                            if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null &&
                                    mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
                                logMsg("Admob onRewarded onRewardedAdClosed key:" + mAdKey.getKey());

                                MtVideoLoadListener listener = (MtVideoLoadListener) mMtAdWhirlLoader.getAdListener();
                                listener.onRVideoClosed();

                                EventBus.getDefault().post(new EventAdClosed(MzAdLoader.mAdPosId, mAdKey.getKey()));
                            }
                        }

                        @Override
                        public void onUserEarnedReward() {
                            logMsg("Admob onRewarded key:" + mAdKey.getKey() + " mode:" + mMtAdWhirlLoader.mLoadMode);

                            // Same gate as for close: without an MtVideoLoadListener neither
                            // onRVideoRewarded nor EventAdRewarded happens.
                            if (mMtAdWhirlLoader != null && mMtAdWhirlLoader.getAdListener() != null &&
                                    mMtAdWhirlLoader.getAdListener() instanceof MtVideoLoadListener) {
                                logMsg("Admob onRewarded onRVideoRewarded key:" + mAdKey.getKey());

                                MtVideoLoadListener listener = (MtVideoLoadListener) mMtAdWhirlLoader.getAdListener();
                                listener.onRVideoRewarded();

                                EventBus.getDefault().post(new EventAdRewarded(MzAdLoader.mAdPosId, mAdKey.getKey()));
                            }
                        }
                    });

                    // Key and place are set before caching so the cached wrapper carries them.
                    mAmRdVideoAd.mAdKey = mAdKey;
                    mAmRdVideoAd.mPosition = mPlaceId;

                    // The cache is written before onSuccess queues the success runnable, matching
                    // the banner loader's order.
                    saveAdInCacheManager(mAmRdVideoAd);
                    onSuccess(RdVideoLoaderAm.this);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    String adKey = mAdKey.getKey();
                    logMsg("load fail key:" + adKey + "errorCode:" + loadAdError.toString());
                    // Dropping the reference leaves handlePaidEvent with no ad to attach to after
                    // a failure.
                    mRewardedAd = null;
                    // Unlike the banner loader's -1, the SDK's own error code is passed to onFail.
                    onFail(RdVideoLoaderAm.this, loadAdError.getCode(), null);
                }
            };
            String adId = mAdKey.getKey();
            // Debug mode requests a fixed ad unit id instead of the key; saveAdInCacheManager
            // still stores the entry under mAdKey's key.
            if (adDebugMode) {
                adId = "ca-app-pub-3940256099942544/5224354917";
            }
            // The result arrives later through adLoadCallback; this method returns right away.
            RewardedAd.load(mContext, adId, requestBuilder.build(), adLoadCallback);
            logMsg("load ad key:" + adId);
        }
    }

    private void handlePaidEvent () {
        // Does nothing until an ad has loaded.
        if (mRewardedAd != null) {
            mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {
                    // valueMicros is in millionths of the currency unit, so 1,500,000 with code
                    // USD means 1.50.
                    long valueMicros = adValue.getValueMicros();
                    String currencyCode = adValue.getCurrencyCode();
                    int precision = adValue.getPrecisionType();
                    String adUnitId = mRewardedAd.getAdUnitId();
                    AdapterResponseInfo loadedAdapterResponseInfo = mRewardedAd.getResponseInfo().getLoadedAdapterResponseInfo();
                    String adSourceName = loadedAdapterResponseInfo.getAdSourceName();
                    String adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    String adSourceInstanceName = loadedAdapterResponseInfo.getAdSourceInstanceName();
                    String adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                    Bundle responseExtras = mRewardedAd.getResponseInfo().getResponseExtras();
                    // The mediation group and A/B test names come from the response extras;
                    // Bundle.getString returns null for a missing key, and the log then shows
                    // "null".
                    String mediationGroupName = responseExtras.getString("mediation_group_name");
                    String mediationABTestName = responseExtras.getString("mediation_ab_test_name");
                    String mediationABTestVariant = responseExtras.getString("mediation_ab_test_variant");
                    Log.e("zf_bug", "handlePaidEvent valueMicros:" + valueMicros + " currencyCode:" + currencyCode +
                            " precision:" + precision + " adUnitId:" + adUnitId + " adSourceName:" + adSourceName +
                            " adSourceId:" + adSourceId + " adSourceInstanceName:" + adSourceInstanceName +
                            " adSourceInstanceId:" + adSourceInstanceId + " mediationGroupName:" + mediationGroupName +
                            " mediationABTestName:" + mediationABTestName + " mediationABTestVariant:" + mediationABTestVariant);
                }
            });
        }
    }

    @Override
    public void destroy() {

    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            // Calls mAdKey.getKey(), so this needs a non-null key even when it is called only for
            // logging.
            Log.e("zf_bug", "===== ad ===== Admob video ad " + msg + " mPlaceId:" + mPlaceId +
                    " key:" + mAdKey.getKey() + " placeId:" + mPlaceId + " mAdPosId:" + MzAdLoader.mAdPosId);
        }
    }
}
