/*
 * Loads ads for one placement id, either one key at a time in ecpm order (rotation) or all keys at
 * once (mediation), and reports the outcome to an MtAdListener. load queues InitRunnable on the
 * scheduler thread. That step uses keys from setAdKeys or fetches the placement config, and
 * loadAdByMode then picks rotateAdWhirl/adWhirlRollover or handleMediationAllAd with a Timer
 * fallback. Results come in through publishSuccess and publishFail, which act by mLoadMode.
 * Listener calls are posted to mHandler. mIsLoading, mIsCallBacked and mIsDestroy are shared by
 * the scheduler, handler and Timer threads.
 */
package com.yz.ad.mt;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.yz.ad.eventbus.EventAdLoaded;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.bean.MtNtAd;
import com.yz.ad.mt.config.AdConfigUtils;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mt.listener.MtAdCacheListener;
import com.yz.ad.mt.listener.MtAdListener;
import com.yz.ad.mt.loader.BaseLoader;
import com.yz.protobuf.AdKeyProto;
import com.yz.protobuf.AdPlacementProto;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MtAdWhirlLoader {
    /**
     * Created lazily by InitRunnable for this placement and reused by later loads; it supplies the
     * key list, and rotation takes each next key from its getAdKey. Loads using setAdKeys never
     * create it.
     */
    public MtManager mMtManager;
    private MtAdListener mMtAdListener;
    private MtAdCacheListener mMtAdCacheListener;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this loader, and every posted listener call runs on that thread; constructing the
     * loader on a thread without a Looper fails.
     */
    public final Handler mHandler = new Handler();
    /**
     * destroy shuts this executor down for good, so a destroyed instance cannot start another
     * load. Its thread ends when idle and is started again by the next load.
     */
    public final ScheduledExecutorService mScheduler = Executors.newScheduledThreadPool(1);

    /**
     * The key the rotation is about to load; set by rotateAdWhirl and adWhirlRollover, read by
     * handleAd, and null once keys run out.
     */
    public AdKeyProto.AdKey mNextRation;

    /**
     * Rotation floor: a next key whose ecpm is at or below this ends the rotation. It defaults to
     * 0, so a key with ecpm 0 ends it too.
     */
    protected float mWhirlEndEcpm;

    /**
     * A key whose ecpm equals this value exactly is passed over, but only while the value is above
     * 0; for example, 2.5 skips every key at 2.5.
     */
    protected float mWhirlSkipEcpm;

    public String mTestDevice;

    /**
     * Set once the final mediation result has gone out, by the timeout task or by
     * onMtSuccessCallBack, so the later of the two delivers nothing; load and destroy clear it.
     */
    private boolean mIsCallBacked = false;

    /**
     * Passed to onAllFail by publishAllFail; it starts at 1 and this class never changes it.
     */
    public int mCurrentWhirlTime = 1;

    /**
     * Number of rotation keys posted for loading so far; it goes back to 0 on a rotation success
     * and when the rotation ends.
     */
    public int mCurrentLevel = 0;


    /**
     * 广告加载模式
     */
    public int mLoadMode = AdConstants.MODE_WHIRL;

    /**
     * Placement from the last successful config fetch; it stays null for loads using setAdKeys,
     * which is why placementAdType falls back to mAdType.
     */
    protected AdPlacementProto.AdPlacement mAdPlacement;

    /**
     * Copied from the placement on each config load and exposed only through getFBCacheFlag.
     */
    public int mFBCacheFlag = 0;
    public boolean mIsAdFillInstResponse = false;
    public boolean mIsRequestLimitEnable = false;
    public long mNoAdsInterval = 600000L;  //Fb无广告间隔时间
    public int mAdFailNum = 10;  //Fb无广告次数要求

    /**
     * 安装的app,时候过滤
     */
    protected boolean mIsFilterInstalledApps = true;

    /**
     * 轮询等待秒数
     */
    private int mRolloverDelay = 0;

    /**
     * 轮询结束等待时间
     */
    private int mRolloverEndDelay = 0;

    /**
     * Mediation timeout in milliseconds. It is read when handleMediationAllAd arms the Timer, so
     * setTimeOut affects only later mediation rounds.
     */
    private long mTimeOut = 30 * 1000;


    /**
     * Type from setAdType, used only when no placement is loaded and a key has no positive type of
     * its own.
     */
    private int mAdType;

    /**
     * Set by destroy and cleared by load; rotation and mediation steps check it and stop.
     */
    public boolean mIsDestroy;

    public Activity mContext;

    /**
     * When false, show removes the ad it displayed from the cache, so each cached ad is shown
     * once; destroy resets it to false.
     */
    private boolean mIsKeepCache = false;

    /**
     * When true, mediation drops native-type keys before counting them; destroy resets it.
     */
    private boolean mIsIgnoreNative = false;

    protected int mPlaceId;

    private boolean mIsLoading;

    /**
     * Latest rotation runnable posted to mHandler, kept so destroy can remove it before it runs;
     * earlier posts are not tracked.
     */
    private HandleAdRunnable mHandleAdRunnable;

    /**
     * Latest mediation runnable, kept for the same reason, so destroy can remove it.
     */
    private HandleMediationRunnable mHandleMediationRunnable;

    /**
     * Loader that BaseLoader.handle returned for the current rotation key, and the one destroy
     * destroys. mPreviousLoader holds the one before it; mediation loaders are kept in neither
     * field.
     */
    private BaseLoader mCurrentLoader;

    private BaseLoader mPreviousLoader;

    public AdKeyProto.AdKey activeRation;

    /**
     * Caps how many list entries mediation inspects, and the cap applies before sorting: with 25
     * keys only the first 20 are candidates, whatever their ecpm.
     */
    public static final int MAX_MT = 20;

    public static final int ERROR_CODE_AD_CONFIG_FAIL=-100;

    /**
     * Mediation需要回调的数量
     */
    private int mMediationNeedCallBack;

    /**
     * Mediation已经回调的数量
     */
    private int mMediationCallBackNum;

    public boolean mIsAutoRefresh = false;

    /**
     * Caller-supplied keys; when non-empty they replace the fetched config and force mediation.
     */
    private List<AdKeyProto.AdKey> mAdKeys = null;

    /**
     * Mediation timeout timer, replaced on every mediation round and cancelled by the final
     * result, publishAllFail and destroy.
     */
    private Timer mTimer;

    /**
     * Only stores the activity and placement; nothing loads until load is called.
     */
    public MtAdWhirlLoader(Activity context, int placeId) {
        this.mContext = context;
        this.mPlaceId = placeId;
        ((ScheduledThreadPoolExecutor) mScheduler).allowCoreThreadTimeOut(true);
    }

    /**
     * Milliseconds; for example, 5000 makes mediation give up after five seconds.
     */
    public void setTimeOut(long timeOut) {
        this.mTimeOut = timeOut;
    }

    public void load() {
        // A load already in progress makes this call a no-op. The flag is cleared by
        // publishAllFail, a mode-1 success, the mediation final result, the timeout task, a
        // config failure and destroy.
        if (mIsLoading) {
            return;
        }

        // Per-load state is reset before any work is queued, so the mediation counters start from
        // zero and a final result from an earlier load cannot block this one.
        mIsLoading = true;
        mIsDestroy = false;
        mIsCallBacked = false;
        mMediationCallBackNum = 0;
        mMediationNeedCallBack = 0;

        // The key or config lookup runs at once on the scheduler thread, away from the thread of
        // mHandler.
        mScheduler.schedule(new InitRunnable(MtAdWhirlLoader.this, mPlaceId), 0, TimeUnit.SECONDS);

        // onLoad is posted, so the listener gets it on the handler thread after load has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onLoad();
                }
            }
        });
    }

    public void setWhirlEndEcpm(float whirlEndEcpm) {
        this.mWhirlEndEcpm = whirlEndEcpm;
    }

    public void setWhirlSkipEcpm(float whirlSkipEcpm) {
        this.mWhirlSkipEcpm = whirlSkipEcpm;
    }

    public void setTestDevice(String testDevice) {
        this.mTestDevice = testDevice;
    }

    /**
     * Carries the loader and placement id into the config step, which runs once per load on the
     * scheduler thread.
     */
    private static class InitRunnable implements Runnable {

        private int mPlaceId;
        private MtAdWhirlLoader mAdWhirlLoader;

        public InitRunnable(MtAdWhirlLoader adWhirlLoader, int placeId) {
            this.mPlaceId = placeId;
            this.mAdWhirlLoader = adWhirlLoader;
        }

        @Override
        public void run() {
            if (mAdWhirlLoader == null) {
                return;
            }

            // Keys supplied through setAdKeys bypass the config fetch and always load in mediation
            // mode, whatever mLoadMode holds, and their results are counted as mediation results.
            if (mAdWhirlLoader.mAdKeys != null && mAdWhirlLoader.mAdKeys.size() > 0) {
                mAdWhirlLoader.mLoadMode = AdConstants.MODE_PARALLEL;
                mAdWhirlLoader.loadMediation();
                return;
            }

            if (mAdWhirlLoader.mMtManager == null) {
                mAdWhirlLoader.mMtManager = new MtManager(mAdWhirlLoader.mContext, mPlaceId);
            }

            mAdWhirlLoader.mMtManager.fetchConfig(mAdWhirlLoader.mHandler, new AdConfigUtils.FetchConfigListener() {

                @Override
                public void onSuccess(AdPlacementProto.AdPlacement placement) {
                    mAdWhirlLoader.loadAdByMode(placement);
                }

                @Override
                public void onError() {
                    // A config failure ends the load and is reported as onAllFail(0).
                    mAdWhirlLoader.mIsLoading = false;
                    if (mAdWhirlLoader.mMtAdListener != null) {
                        mAdWhirlLoader.mMtAdListener.onAllFail(0);
                        if (mAdWhirlLoader.mTimer != null) {
                            mAdWhirlLoader.mTimer.cancel();
                        }
                    }
                }
            });
        }
    }

    /**
     * 根据Config配置的mode来加载广告
     *
     * @param adPlacement
     */
    private void loadAdByMode(AdPlacementProto.AdPlacement adPlacement) {
        // Stored before the empty-list check so that placementAdType and handleAd can read it
        // later.
        mAdPlacement = adPlacement;
        List<AdKeyProto.AdKey> adKeyList = mMtManager.getAdKeyList();
        if (adKeyList == null || adKeyList.size() == 0) {
            // An empty key list ends the load at once with onAllFail.
            publishAllFail();
            return;
        }

        // The config's mode overrides setLoadMode, and any value other than MODE_WHIRL goes to
        // mediation.
        mLoadMode = adPlacement.getMode();
        mFBCacheFlag = mAdPlacement.getFbCacheFlag();
        AdPlacementProto.Extras extras = adPlacement.getExtras();
        if (extras != null) {
            mIsAdFillInstResponse = extras.getIsAdFillInstResponse();
        }

        if (mLoadMode != AdConstants.MODE_WHIRL) {
            loadAdMediation();
        } else {
            //按序列表顺序轮询
            rotateAdWhirl();
        }
    }


    public int getFBCacheFlag() {
        return mFBCacheFlag;
    }

    public boolean isFBRequestLimitEnable() {
        return mIsRequestLimitEnable;
    }

    public long getFBAdsRequestInterval() {
        return mNoAdsInterval;
    }

    public int getFBAdFailNum() {
        return mAdFailNum;
    }

    /**
     * 所有广告集合回调
     */
    private void loadAdMediation() {
        // Unlike loadMediation, this path also needs the manager, because its keys come from the
        // manager's list.
        if (mIsDestroy || mMtManager == null) {
            return;
        }

        mHandleMediationRunnable = new HandleMediationRunnable(this);
        mHandler.post(mHandleMediationRunnable);
    }


    private void loadMediation() {
        if (mIsDestroy) {
            return;
        }

        mHandleMediationRunnable = new HandleMediationRunnable(this);
        mHandler.post(mHandleMediationRunnable);
    }

    /**
     * Posted runnable that runs handleMediationAllAd on the handler thread, preferring caller keys
     * over the manager's list.
     */
    private static class HandleMediationRunnable implements Runnable {

        private MtAdWhirlLoader mMtAdWhirlLoader;

        public HandleMediationRunnable(MtAdWhirlLoader loader) {
            this.mMtAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            if (mMtAdWhirlLoader == null) {
                return;
            }

            if (mMtAdWhirlLoader.mAdKeys != null && mMtAdWhirlLoader.mAdKeys.size() > 0) {
                mMtAdWhirlLoader.handleMediationAllAd(mMtAdWhirlLoader.mAdKeys);
            } else {
                mMtAdWhirlLoader.handleMediationAllAd(mMtAdWhirlLoader.mMtManager.getAdKeyList());
            }
        }
    }


    /**
     * Dispatches every usable key at once and counts how many callbacks to wait for: each key that
     * passes the filters raises mMediationNeedCallBack by one. With no usable key the count stays
     * 0, so only the timeout task ends the load. A null list ends at once through publishAllFail
     * and arms no timer.
     */
    private void handleMediationAllAd(List<AdKeyProto.AdKey> adKeys) {
        if (adKeys == null) {
            publishAllFail();
            return;
        }

        try {
            int adKeysLength = adKeys.size();

            List<AdKeyProto.AdKey> adKeyList = new ArrayList<AdKeyProto.AdKey>();
            AdKeyProto.AdKey adKey;
            for (int i = 0; i < adKeysLength && i < MAX_MT; i++) {
                adKey = adKeys.get(i);

                if (adKey == null) {
                    continue;
                }

                if (adKey.getRequestFlow() == 1) {
                    //本地广告不处理
                    continue;
                }

                // A key's own adType wins when positive, otherwise the placement's type is used:
                // keys given through setAdKeys come without a placement, with the type of setAdType.
                int adType = adKey.getAdType() > 0 ? adKey.getAdType() : placementAdType();
                if (mIsIgnoreNative && adType == AdConstants.AD_TYPE_NATIVE) {
                    continue;
                }

                mMediationNeedCallBack += 1;
                adKeyList.add(adKey);
            }

            if (!adKeyList.isEmpty() && adKeyList.size() > 0) {
                // Sorts by ecpm, highest first, so the best-paying networks are requested first.
                // Equal ecpms keep their list order, since the sort is stable.
                Collections.sort(adKeyList, MtManager.adKeysComparator);

                for (int i = 0; i < adKeyList.size(); i++) {
                    adKey = adKeyList.get(i);

                    if (adKey == null) {
                        continue;
                    }

                    // The kept keys pass the same filters again; the native check is not repeated
                    // because those keys were already dropped.
                    if (adKey.getRequestFlow() == 1) {
                        //本地广告不处理
                        continue;
                    }

                    int adType = adKey.getAdType() > 0 ? adKey.getAdType() : placementAdType();
                    // The returned loader is not stored here, unlike in handleAd.
                    BaseLoader.handle(this, mPlaceId, adType, adKey, mIsFilterInstalledApps);

                    if (mMtAdListener != null) {
                        // Called directly rather than posted; it reaches the handler thread when
                        // this method runs through HandleMediationRunnable.
                        mMtAdListener.onKeyLoading(mPlaceId, adKey.getNetwork(), adKey.getKey());
                    }

                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // A throw partway through reports one failure, which in this mode counts as one
            // callback in onCallBack.
            publishFail(null, -1, null);
        }

        // Timeout fallback runs on the Timer thread after mTimeOut ms (default 30000). It reports
        // the cached ad for this placement if there is one, otherwise all-fail. The timer is
        // cancelled once every dispatched key has called back, or once the timeout has run.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                final AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
                if (adCache != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMtAdListener != null) {
                                mMtAdListener.onMtSuccess(adCache.mAd);
                            }
                        }
                    });
                } else {
                    publishAllFail();
                }
                // With this flag set, a late onMtSuccessCallBack skips its listener calls when the
                // remaining callbacks arrive after the timeout.
                mIsCallBacked = true;
                mIsLoading = false;
                mTimer.cancel();
            }
        }, mTimeOut);
    }

    /**
     * 轮询广告
     */
    private void rotateAdWhirl() {
        if (mIsDestroy) {
            return;
        }

        // The skip check below calls back into this method until it gets a key whose ecpm differs
        // from mWhirlSkipEcpm.
        mNextRation = mMtManager.getAdKey();
        // No key left, or the next key's ecpm at or below mWhirlEndEcpm, ends the rotation with
        // an all-fail callback, as adWhirlRollover does.
        if (mNextRation == null || mNextRation.getEcpm() <= mWhirlEndEcpm) {
            rolloverEnd();
            return;
        }

        // With mWhirlSkipEcpm at 2.5, a key at 2.5 is passed over and the following key is taken;
        // a skip value of 0 turns this off.
        if (mNextRation.getEcpm() == mWhirlSkipEcpm && mWhirlSkipEcpm > 0) {
            rotateAdWhirl();
            return;
        }

        // Counts this key as a rotation step before its load is posted to the handler thread.
        mCurrentLevel += 1;

        mHandleAdRunnable = new HandleAdRunnable(this);
        mHandler.post(mHandleAdRunnable);
    }

    /**
     * Posted runnable that runs handleAd on the handler thread; each rotation step gets a new one.
     */
    private static class HandleAdRunnable implements Runnable {

        private MtAdWhirlLoader mAdWhirlLoader;

        public HandleAdRunnable(MtAdWhirlLoader loader) {
            mAdWhirlLoader = loader;
        }

        @Override
        public void run() {
            if (mAdWhirlLoader != null) {
                mAdWhirlLoader.handleAd();
            }
        }
    }

    /**
     * Starts the loader for mNextRation and remembers it, using the key's own positive adType over
     * the placement's. Only a throw here moves the rotation on directly: it reports onSingleFail
     * through publishFail, then calls adWhirlRollover.
     */
    private void handleAd() {
        if (mIsDestroy) {
            return;
        }

        if (mNextRation == null) {
            return;
        }

        try {
            mPreviousLoader = mCurrentLoader;

            int adType = mNextRation.getAdType() > 0 ? mNextRation.getAdType() : mAdPlacement.getAdType();
            mCurrentLoader = BaseLoader.handle(MtAdWhirlLoader.this, mPlaceId, adType, mNextRation, mIsFilterInstalledApps);

        } catch (final Throwable e) {
            publishFail(null, -1, null);
            adWhirlRollover();
        }
    }


    /**
     * Moves the rotation to the next key. It returns true when the loader is destroyed or when
     * this call takes the end branch, and false when this call schedules the next key or skips
     * one; a scheduled key also raises mCurrentLevel.
     */
    public boolean adWhirlRollover() {
        if (mIsDestroy) {
            return true;
        }

        mNextRation = mMtManager.getAdKey();
        if (mNextRation != null && mNextRation.getEcpm() == mWhirlSkipEcpm && mWhirlSkipEcpm > 0) {
            adWhirlRollover();
            return false;
        }

        // As in rotateAdWhirl, running out of keys here ends with an all-fail callback. The delay
        // is in seconds, e.g. a rollover delay of 2 posts after 2000 ms.
        if (mNextRation != null && mNextRation.getEcpm() > mWhirlEndEcpm) {
            mCurrentLevel += 1;
            mHandleAdRunnable = new HandleAdRunnable(this);
            mHandler.postDelayed(mHandleAdRunnable, getRolloverDelay() * 1000);
            return false;
        } else {
            rolloverEnd();
            return true;
        }
    }

    /**
     * Ends a rotation 200 ms later: the level goes back to 0 and onAllFail is reported.
     */
    public void rolloverEnd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentLevel = 0;
                publishAllFail();
            }
        }, 200);
    }

    /**
     * The list is read when the next load starts; a non-empty list forces mediation.
     */
    public void setAdKeys(List<AdKeyProto.AdKey> adKeys) {
        this.mAdKeys = adKeys;
    }

    public void setAdType(int adType) {
        this.mAdType = adType;
    }

    /**
     * Overridden by the placement's mode on each config load, and by mediation when keys come from
     * setAdKeys.
     */
    public void setLoadMode(int mode) {
        this.mLoadMode = mode;
    }


    public void setIsKeepCache(boolean isKeepCache) {
        this.mIsKeepCache = isKeepCache;
    }

    /**
     * 广告显示
     *
     * @param vg ViewGroup
     * @return
     */
    public boolean show(ViewGroup vg) {
        return show(vg, null, null);
    }

    public boolean show(ViewGroup vg, List<View> clickableViews, Ad.OnMtClickListener listener) {
        return show(vg, clickableViews, listener, null);
    }

    /**
     * 广告显示
     *
     * @param vg
     * @param clickableViews
     * @param listener
     * @param viewListener
     * @return
     */
    public boolean show(ViewGroup vg, List<View> clickableViews, Ad.OnMtClickListener listener, Ad.OnMtViewShowListener
            viewListener) {
        // Returns false when nothing is cached for the placement, otherwise whatever the ad's own
        // show returns. Clickable views apply only to MtNtAd ads with a non-empty list, and null
        // listeners leave the ad's existing ones in place.
        boolean isShow = false;
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
        if (adCache != null && adCache.mAd != null) {
            if (adCache.mAd instanceof MtNtAd) {
                if (clickableViews != null && clickableViews.size() > 0) {
                    ((MtNtAd) adCache.mAd).setClickableViews(clickableViews);
                }
            }

            if (listener != null) {
                adCache.mAd.setOnMtClickListener(listener);
            }

            if (viewListener != null) {
                adCache.mAd.setOnMtViewShowListener(viewListener);
            }

            isShow = adCache.mAd.show(vg);

            // The entry is removed even when show returned false.
            if (!mIsKeepCache) {
                AdCacheManager.getInstance().removeAdCache(mPlaceId, adCache);
            }
        }

        return isShow;
    }

    public int getAdType() {
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
        // The cached ad's type wins when positive, otherwise the placement's type is returned, or
        // the type of setAdType before any placement was loaded.
        if (adCache != null && adCache.mAd != null && adCache.mAdType > 0) {
            return adCache.mAdType;
        }

        return placementAdType();
    }

    /**
     * The placement's ad type, or the type of setAdType before any placement was loaded.
     */
    private int placementAdType() {
        return mAdPlacement != null ? mAdPlacement.getAdType() : mAdType;
    }

    public void setAdListener(MtAdListener adListener) {
        this.mMtAdListener = adListener;
    }

    public MtAdListener getAdListener() {
        return mMtAdListener;
    }

    /**
     * destroy calls this, so callbacks already posted to mHandler find no listener and do nothing.
     */
    public void removeAdListener() {
        this.mMtAdListener = null;
    }

    public void setAdCacheListener(MtAdCacheListener adCacheListener) {
        this.mMtAdCacheListener = adCacheListener;
    }


    /**
     * Called directly, not posted, so the listener runs on the caller's thread.
     */
    public void publishAdClick(BaseLoader baseLoader) {
        if (mMtAdListener != null) {
            mMtAdListener.onAdClick(baseLoader);
        }
    }

    /**
     * 广告加载完成，在回调到用户之前，做一些处理
     * @param baseLoader
     */
    public void publishPrepare(final BaseLoader baseLoader) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onPrepare(baseLoader);
                }
            }
        });
    }

    /**
     * A rotation success ends the load and resets the level. In mediation it first counts one
     * callback, which may send the final onMtSuccess or onAllFail before onSingleAdLoaded for this
     * ad, then posts EventAdLoaded with the key on the default EventBus.
     */
    public void publishSuccess(final BaseLoader baseLoader) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMode == AdConstants.MODE_WHIRL) {
                    mIsLoading = false;
                    mCurrentLevel = 0;
                    if (mMtAdListener != null) {
                        mMtAdListener.onSuccess(baseLoader);
                    }
                } else {
                    onCallBack(baseLoader);

                    if (mMtAdListener != null) {
                        mMtAdListener.onSingleAdLoaded(baseLoader);
                    }

                    if (baseLoader != null && baseLoader.mAdKey != null) {
                        EventBus.getDefault().post(new EventAdLoaded(mPlaceId, baseLoader.mAdKey.getKey()));
                    }
                }
            }
        });
    }

    /**
     * In rotation mode only onSingleFail is reported and the load stays active; in mediation the
     * failure only counts as a callback.
     */
    public void publishFail(final BaseLoader baseLoader, final int errorCode, final JSONObject extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadMode == AdConstants.MODE_WHIRL) {
                    if (mMtAdListener != null) {
                        mMtAdListener.onSingleFail(baseLoader, errorCode, extra);
                    }
                } else {
                    onCallBack(baseLoader);
                }

            }
        });
    }

    /**
     * With 3 keys dispatched, the third callback, whether success or failure, triggers the final
     * result; a fourth does not, because the counts must be exactly equal. With 0 dispatched
     * nothing triggers.
     */
    private void onCallBack(BaseLoader baseLoader) {
        mMediationCallBackNum += 1;
        if (mMediationNeedCallBack > 0 && mMediationCallBackNum == mMediationNeedCallBack) {
            onMtSuccessCallBack();
        }
    }

    /**
     * mIsLoading is cleared before the guard, so it clears even after the timeout has reported.
     * The result is the ad cached for the placement if there is one, otherwise onAllFail with the
     * number of keys dispatched, such as 4.
     */
    private void onMtSuccessCallBack() {
        mIsLoading = false;
        if (mIsCallBacked) {
            return;
        }

        if (mMtAdListener != null) {
            AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId);
            if (adCache != null) {
                mMtAdListener.onMtSuccess(adCache.mAd);
            } else {
                mMtAdListener.onAllFail(mMediationNeedCallBack);
            }
        }

        mIsCallBacked = true;

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * mIsLoading clears at once on the calling thread, while onAllFail is posted to the handler.
     */
    public void publishAllFail() {
        mIsLoading = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMtAdListener != null) {
                    mMtAdListener.onAllFail(mCurrentWhirlTime);
                }
            }
        });

        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Only the latest stored rotation and mediation runnables are removed; other posted callbacks
     * still run but find no listener. mCurrentLoader is destroyed, mPreviousLoader is not.
     */
    public void destroy() {
        mIsDestroy = true;
        mIsCallBacked = false;
        mIsIgnoreNative = false;
        mIsKeepCache = false;
        mIsLoading = false;

        if (mHandler != null) {
            mHandler.removeCallbacks(mHandleAdRunnable);
            mHandler.removeCallbacks(mHandleMediationRunnable);
        }

        if (mTimer != null) {
            mTimer.cancel();
        }


        mMediationCallBackNum = 0;
        mMediationNeedCallBack = 0;

        mScheduler.shutdownNow();

        removeAdListener();

        if (mCurrentLoader != null) {
            mCurrentLoader.destroy();
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Seconds between rotation steps; for example, 3 posts the next key 3000 ms after
     * adWhirlRollover.
     */
    public void setRolloverDelay(int rolloverDelay) {
        this.mRolloverDelay = rolloverDelay;
    }

    public int getRolloverDelay() {
        return mRolloverDelay;
    }

    public void setRolloverEndDelay(int rolloverEndDelay) {
        this.mRolloverEndDelay = rolloverEndDelay;
    }

    public int getRolloverEndDelay() {
        return mRolloverEndDelay;
    }

    /**
     * Reads straight from the shared cache for this placement id.
     */
    public ArrayList<AdCacheBean> getAllCacheAds() {
        return AdCacheManager.getInstance().getAdCacheList(mPlaceId);
    }

    public void setIsIgnoreNative(boolean isIgnoreNative) {
        this.mIsIgnoreNative = isIgnoreNative;
    }

    public void setAutoRefresh(boolean autoRefresh){
        mIsAutoRefresh = autoRefresh;
    }

    /**
     * Routes a result to publishSuccess (type 1) or publishFail (type 2), and any other type does
     * nothing. Both methods post again to mHandler, so the listener is reached on the handler
     * thread wherever this runs.
     */
    public static class ViewAdRunnable implements Runnable {

        private MtAdWhirlLoader mAdWhirlLoader;
        private BaseLoader mBaseLoader;
        private int mResultType;
        private int mErrorCode;
        private JSONObject mExtra;

        public ViewAdRunnable(MtAdWhirlLoader adWhirlLoader, BaseLoader baseLoader,
                              int resultType, int errorCode, JSONObject extra) {
            mAdWhirlLoader = adWhirlLoader;
            mBaseLoader = baseLoader;
            mResultType = resultType;
            mErrorCode = errorCode;
            mExtra = extra;
        }

        @Override
        public void run() {
            if (mAdWhirlLoader == null) {
                return;
            }

            switch (mResultType) {
                case 1:
                    mAdWhirlLoader.publishSuccess(mBaseLoader);
                    break;
                case 2:
                    mAdWhirlLoader.publishFail(mBaseLoader, mErrorCode, mExtra);
                    break;
            }
        }
    }

    /**
     * Returns the key of the first entry in the manager's list before any sorting, or an empty
     * string when the list is null or empty.
     */
    private String getFirstKey(){
        List<AdKeyProto.AdKey> adKeyList = mMtManager.getAdKeyList();
        if (adKeyList == null || adKeyList.size() == 0) {
            return "";
        } else {
            return adKeyList.get(0).getKey();
        }
    }

}
