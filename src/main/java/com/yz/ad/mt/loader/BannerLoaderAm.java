/*
 * Loads a Google Mobile Ads banner for one ad key and reports the result to the rotation logic in
 * BaseLoader. The constructor fetches or creates an AdView from the static
 * BannerLoader.mAdViewMap, so loaders built for the same key reuse one view. load() then installs
 * a listener and sends a request. A load of a view that BannerLoader.isAdViewInAutoRefresh does
 * not flag is wrapped, cached and reported with onSuccess. Loads of a flagged view instead post
 * EventBus events that either swap in the cached banner or ask for a new load, and other failures
 * go to onFail.
 */
package com.yz.ad.mt.loader;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.yz.ad.eventbus.EventLoadBanner;
import com.yz.ad.eventbus.EventReplaceBannerWithCache;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.BannerLoader;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.bean.AmBannerAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;
import com.yz.protobuf.AdKeyProto;

import de.greenrobot.event.EventBus;

public class BannerLoaderAm extends BaseLoader {
    private AmBannerAd mAmBannerAd;
    /**
     * Same object as the entry in BannerLoader.mAdViewMap for this key; stays null if creation
     * threw, which makes load() return without requesting.
     */
    private AdView mAdview;

    public BannerLoaderAm(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        super(mtAdWhirlLoader, placeId, adType, adKey);
        // Runs after super() on purpose, because getAdmobBannerView needs mContext and mAdKey,
        // which the base constructor sets.
        mAdview = getAdmobBannerView(adKey.getKey());
    }

    @Override
    public void load() {
        if (mAdview == null || mAdKey == null) {
            return;
        }
        final AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // The view is shared by key, so this replaces whatever listener an earlier loader for the
        // same key installed; callbacks then reach only this loader.
        mAdview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // For an unflagged view the ad is cached in the place's slot with the key's ecpm
                // before onSuccess queues the success runnable, so the cache entry already exists
                // when that runs.
                if (!BannerLoader.isAdViewInAutoRefresh(mAdview)) {
                    logMsg("load success listner:" + hashCode());
                    mAmBannerAd = new AmBannerAd(mAdview);
                    mAmBannerAd.mAdKey = mAdKey;

                    saveAdInCacheManager(mAmBannerAd);
                    onSuccess(BannerLoaderAm.this);

                    logMsg("load success save cache");
                } else {
                    // 101: banner cache slot
                    AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(AdConstants.VIEW_ID_BANNER);
                    // For an auto-refreshed view the ecpm values decide: cached 2.5 against key
                    // 1.0 posts EventReplaceBannerWithCache; a missing cache, or a cached 1.0 or
                    // lower, posts EventLoadBanner with the key's ecpm as both values.
                    if (adCache != null && adCache.mEcpm > mAdKey.getEcpm()) {
                        EventBus.getDefault().post(new EventReplaceBannerWithCache(mAdKey.getKey()));

                        logMsg("replace admob banner with cache");
                    } else {
                        EventBus.getDefault().post(new EventLoadBanner(mAdKey.getEcpm(), mAdKey.getEcpm()));

                        logMsg("banner impression and load new whirl");
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                logMsg("load failed listner:" + hashCode() + " mMtAdWhirlLoader:" + (mMtAdWhirlLoader == null)
                        + " mAdKey:" + (mAdKey == null));

                // The auto-refresh path is taken only when the rotation loader is at level 0; then
                // any banner cache is used whatever its ecpm, otherwise EventLoadBanner is posted
                // with 0 and the key's ecpm.
                if (BannerLoader.isAdViewInAutoRefresh(mAdview) && mMtAdWhirlLoader != null
                        && mMtAdWhirlLoader.mCurrentLevel == 0) {
                    logMsg("auto refresh load failed listner:" + hashCode());
                    AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(AdConstants.VIEW_ID_BANNER);
                    if (adCache != null) {
                        logMsg("replace admob banner with cache");
                        EventBus.getDefault().post(new EventReplaceBannerWithCache(mAdKey.getKey()));
                    } else {
                        logMsg("load new whirl");
                        EventBus.getDefault().post(new EventLoadBanner(0.0F, mAdKey.getEcpm()));
                    }
                } else {
                    logMsg("load failed and load next banner listner:" + hashCode());
                    // No SDK error code is passed on here; onFail decides from the load mode
                    // whether rotation moves to the next key.
                    onFail(BannerLoaderAm.this, -1, null);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                logMsg("log impression");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                logMsg("clicked");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                logMsg("opened");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                logMsg("closed");
            }
        });

        // Sent only after the listener is set, so the load result always reaches this loader's
        // callbacks.
        mAdview.loadAd(requestBuilder.build());
        logMsg("load ad");
    }

    private AdView getAdmobBannerView(String key) {
        // A reused view keeps the size and unit id from its first creation; nothing is reset here.
        if (BannerLoader.mAdViewMap.containsKey(key)) {
            mAdview = BannerLoader.mAdViewMap.get(key);
            return mAdview;
        }

        try {
            // The application context is used so that the view, which the static map keeps alive,
            // does not hold the Activity.
            mAdview = new AdView(mContext.getApplicationContext());
            mAdview.setAdSize(AdSize.BANNER);
            mAdview.setAdUnitId(mAdKey.getKey());

            if (!BannerLoader.mAdViewMap.containsKey(key)) {
                BannerLoader.mAdViewMap.put(key, mAdview);
            }
        } catch (Exception ignore) {
        }

        return mAdview;
    }

    @Override
    public void destroy() {
        // Clearing the field makes any later load() on this loader return early.
        if (mAdview != null) {
            mAdview.destroy();
            mAdview = null;
        }
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd()) {
            Log.e("zf_bug", "admob banner key:" + (mAdKey == null ? "null" : mAdKey.getKey()) + " " + msg);
        }
    }
}
