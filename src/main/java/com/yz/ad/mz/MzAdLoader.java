/*
 * Drives one ad placement. The load call runs a config fetch on a single background thread, splits
 * the fetched keys, then starts a parallel mediation load of just the keys not already cached;
 * show asks a fresh mediation loader to display what the cache holds. Loads of one placement are
 * throttled through a static map of start times shared by all instances, with banners exempt.
 * Mediation callbacks pass through an inner listener that logs them and forwards clicks,
 * successes, total failure, rewards and closes to the caller's listener, read each time a callback
 * fires.
 */
package com.yz.ad.mz;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtVideoLoadListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MzAdLoader {

    protected int mRealPlaceId;
    protected AdPlacementProto.AdPlacement mAdPlacement;
    private MzConfigManager mMzConfigManager;
    public Activity mContext;
    public String mTestDevice;
    /**
     * Static, so the position id from the most recent show call on any instance is the one the
     * video loader attaches to close and reward events.
     */
    public static int mAdPosId;
    private int mAdType;
    private MtVideoLoadListener mMtAdListener;
    /**
     * Start time of the last mediation load per real place id, shared by all instances and written
     * only when a non-banner load has actually started.
     */
    private static HashMap<Integer, Long> lastAdLoadTimeMap = new HashMap<>();
    /**
     * Minimum gap in milliseconds between two loads of the same non-banner placement.
     */
    private static long adInterval = 30000;
    private MtAdWhirlLoader mMtAdWhirlLoader;
    public final Handler mHandler = new Handler();
    /**
     * Its thread ends when idle and is started again by the next load.
     */
    public final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handed to each mediation loader as its timeout.
     */
    private long mTimeOut = 30 * 1000;
    private Timer mTimer;

    public MzAdLoader(Activity context, int placeId) {
        mContext = context;
        ((ScheduledThreadPoolExecutor) mScheduler).allowCoreThreadTimeOut(true);
        // Banner and interstitial ids are kept; every other id maps to the single waterfall
        // placement, so all those positions share one config, one cache and one throttle entry.
        if (placeId == AdConstants.VIEW_ID_BANNER || placeId == AdConstants.VIEW_ID_INTERSTITIAL) {
            mRealPlaceId = placeId;
        } else {
            mRealPlaceId = AdConstants.VIEW_ID_WATERFULL;
        }
    }

    public void setTimeOut(long timeOut) {
        mTimeOut = timeOut;
    }

    public void setTestDevice(String testDevice) {
        mTestDevice = testDevice;
    }

    public void setAdListener(MtVideoLoadListener adListener) {
        this.mMtAdListener = adListener;
    }

    public void load() {
        if (isOverLoadInterval(mRealPlaceId)) {
            // A zero delay only moves the work to the scheduler thread; the caller's thread
            // returns at once.
            mScheduler.schedule(new InitRunnable(this, mRealPlaceId), 0, TimeUnit.SECONDS);
        } else {
            logMsg("load exit for inteval < " + adInterval / 1000 + "s mRealPlaceId:" + mRealPlaceId);
        }
    }

    /**
     * A placement never loaded, and a banner always, reads a last time of 0 and so passes. A
     * non-banner placement loaded at 10 000 ms is refused until the clock passes 40 000 ms, since
     * 40 000 - 10 000 = 30 000 is not greater than 30 000.
     */
    private static boolean isOverLoadInterval(int placeId) {
        long lastAdLoadTime = 0;
        if (lastAdLoadTimeMap.containsKey(placeId)) {
            if (placeId != AdConstants.VIEW_ID_BANNER) {
                lastAdLoadTime = lastAdLoadTimeMap.get(placeId);
            }
        }
        long curTime = System.currentTimeMillis();
        return curTime - lastAdLoadTime > adInterval;
    }

    private void loadAdByMode(AdPlacementProto.AdPlacement adPlacement) {
        mAdPlacement = adPlacement;
        // With no keys of request flow 0 this returns without any callback, so the caller hears
        // neither success nor failure.
        if (mMzConfigManager.mMediationKeys == null || mMzConfigManager.mMediationKeys.size() <= 0) {
            return;
        }
        loadMediation();
    }

    private void loadMediation() {
        List<AdKeyProto.AdKey> keys = getLoadKeys();
        if (keys == null || keys.size() == 0) {
            logMsg("=== loadMediation exit because keys count = 0");
            return;
        }
        logMsg("=== loadMediation keys count:" + keys.size());
        // Each load builds a new mediation loader, replacing the earlier one; test device,
        // timeout, keys, parallel mode and ad type must all be set before its load call.
        mMtAdWhirlLoader = new MtAdWhirlLoader(mContext, mRealPlaceId);
        if (!TextUtils.isEmpty(mTestDevice)) {
            mMtAdWhirlLoader.setTestDevice(mTestDevice);
        }
        mMtAdWhirlLoader.setTimeOut(mTimeOut);
        mMtAdWhirlLoader.setAdKeys(keys);
        mMtAdWhirlLoader.setLoadMode(AdConstants.MODE_PARALLEL);
        mMtAdWhirlLoader.setAdType(mAdType);
        mMtAdWhirlLoader.setAdListener(new MtVideoLoadListener() {
            @Override
            public void onKeyLoading(int placeId, String network, String key) {

            }

            @Override
            public void onAdClick(BaseLoader baseLoader) {
                logMsg("loadMediation onAdClick------------>");
                if (mMtAdListener != null) {
                    mMtAdListener.onAdClick(baseLoader);
                }
            }

            @Override
            public void onPrepare(BaseLoader baseLoader) {

            }

            @Override
            public void onLoad() {

            }

            @Override
            public void onSuccess(BaseLoader baseLoader) {
                logMsg("loadMediation onSuccess------------>");
            }

            @Override
            public void onSingleAdLoaded(BaseLoader baseLoader) {
                logMsg("loadMediation onSingleAdLoaded------------>");
            }

            @Override
            public void onMtSuccess(Ad ad) {
                logMsg("loadMediation onMtSuccess------------>");
                if (mMtAdListener != null) {
                    mMtAdListener.onMtSuccess(ad);
                }
            }

            @Override
            public void onSingleFail(BaseLoader baseLoader, int errCode, JSONObject jsonObject) {
                logMsg("loadMediation onSingleFail------------> errorCode:" + errCode + " extra:" + jsonObject);
            }

            @Override
            public void onAllFail(int errCode) {
                logMsg("loadMediation onMtAllFail------------>");
                if (mMtAdListener != null) {
                    mMtAdListener.onAllFail(errCode);
                }
            }

            @Override
            public void onRVideoRewarded() {
                logMsg("loadMediation onRVideoRewarded------------>");
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoRewarded();
                }
            }

            @Override
            public void onRVideoClosed() {
                logMsg("loadMediation onRVideoClosed------------>");
                if (mMtAdListener != null) {
                    mMtAdListener.onRVideoClosed();
                }
            }

        });
        mMtAdWhirlLoader.load();

        // The time is recorded only after the mediation load starts, so a load that exits early
        // for lack of keys does not block the next attempt.
        if (mRealPlaceId != AdConstants.VIEW_ID_BANNER) {
            lastAdLoadTimeMap.put(mRealPlaceId, System.currentTimeMillis());
        }
    }

    /**
     * Builds the request list in three steps: all low keys, only when this placement has no cached
     * low-key ads; each high key whose string is absent from the high-key cache; then each
     * force-load key not yet listed. Example: low ads cached, high key H cached, high key J not
     * cached, and force key A, a low key, gives the list J, A.
     */
    private List<AdKeyProto.AdKey> getLoadKeys() {
        List<AdKeyProto.AdKey> list = new ArrayList<>();

        List<AdCacheBean> lkList = AdCacheManager.getInstance().getLKAdCacheList(mRealPlaceId);
        Map<String, AdCacheBean> hkAdMap = AdCacheManager.getInstance().getHKAdCacheMap(mRealPlaceId);
        if (lkList == null || lkList.size() == 0) {
            //没有低key缓存，全部都请求
            list.addAll(mMzConfigManager.mLowKeys);
        }

        //高key检查是否已经有缓存了，有则不请求，无则请求
        for (AdKeyProto.AdKey key : mMzConfigManager.mHighKeys) {
            if (hkAdMap != null && hkAdMap.containsKey(key.getKey())) {
                continue;
            }
            logMsg("getLoadKeys 高key:" + key.getKey() + " ecpm:" + key.getEcpm()
                + " isHigh:" + key.getIsHigh());
            list.add(key);
        }
        if (mMzConfigManager != null && mMzConfigManager.mForceLoadKeys != null
            && mMzConfigManager.mForceLoadKeys.size() > 0) {
            for (AdKeyProto.AdKey key : mMzConfigManager.mForceLoadKeys) {
                // The check uses the key objects' equals, so a force-load key already added as a
                // low or high key is not requested twice.
                if (!list.contains(key)) {
                    logMsg("getLoadKeys 强制请求的key:" + key.getKey() + " ecpm:" + key.getEcpm()
                        + " isHigh:" + key.getIsHigh());
                    list.add(key);
                }
            }
        }
        return list;
    }

    /**
     * Runs on the scheduler thread and creates a fresh config manager for each load, so key lists
     * from an earlier fetch never carry over.
     */
    private static class InitRunnable implements Runnable {

        private MzAdLoader mMzAdLoader;
        private int mPlaceId;

        public InitRunnable(MzAdLoader adLoader, int placeId) {
            mPlaceId = placeId;
            mMzAdLoader = adLoader;
        }

        @Override
        public void run() {
            if (mMzAdLoader == null) {
                return;
            }
            mMzAdLoader.mMzConfigManager = new MzConfigManager(mMzAdLoader.mContext, mMzAdLoader.mRealPlaceId);
            mMzAdLoader.mMzConfigManager.fetchConfig(mMzAdLoader.mHandler, new AdConfigUtils.FetchConfigListener() {
                @Override
                public void onSuccess(AdPlacementProto.AdPlacement adPlacement) {
                    // The ad type must be stored before loadAdByMode, because loadMediation passes
                    // it to the mediation loader.
                    mMzAdLoader.mAdType = adPlacement.getAdType();
                    mMzAdLoader.loadAdByMode(adPlacement);
                }

                @Override
                public void onError() {
                    // A failed config fetch is reported as total failure with code 0, and only
                    // when a listener is set; the timer is cancelled only then too.
                    if (mMzAdLoader.mMtAdListener != null) {
                        mMzAdLoader.mMtAdListener.onAllFail(0);
                        if (mMzAdLoader.mTimer != null) {
                            mMzAdLoader.mTimer.cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * 展示广告
     *
     * @param adPosId
     * @return isShown
     */
    public boolean show(int adPosId) {
        // The position is stored in the static field before the ad is shown, so events raised by
        // the shown ad carry it.
        mAdPosId = adPosId;
        boolean isShown = new MtAdWhirlLoader(mContext, mRealPlaceId).show(null);
        logMsg("show ad viewId:" + adPosId + " isShown:" + isShown);
        return isShown;
    }

    public boolean show(int adPosId, ViewGroup parentContainer) {
        mAdPosId = adPosId;
        // Same as the one-argument show, except that the container is passed to the mediation
        // loader.
        boolean isShown = new MtAdWhirlLoader(mContext, mRealPlaceId).show(parentContainer);
        logMsg("show ad viewId:" + adPosId + " isShown:" + isShown);
        return isShown;
    }

    public void logMsg(String msg) {
        // Nothing is logged unless ad logging is enabled in the base library.
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "=====" + " ad ===== MzAdLoader " + msg);
        }
    }
}
