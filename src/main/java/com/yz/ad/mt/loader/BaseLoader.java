/*
 * Base for network-specific loaders: it copies the place, ad key and rotation state from an
 * MtAdWhirlLoader at construction, and picks a subclass from the ad type and the key's network
 * name. handle() builds a loader and calls load(). Subclasses then report through onSuccess and
 * onFail, which post MtAdWhirlLoader.ViewAdRunnable to the rotation loader's handler, and through
 * onPrepare and onClickAd, which forward directly. isCacheUsable and saveAdInCacheManager read and
 * write the AdCacheManager singleton by place id and key, so a loader can answer from an earlier
 * load.
 */
package com.yz.ad.mt.loader;

import android.app.Activity;

import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.mt.MtAdWhirlLoader;
import com.yz.ad.mt.bean.Ad;
import com.yz.ad.mt.bean.AdCacheBean;
import com.yz.ad.mt.config.AdConstants;
import com.yz.protobuf.AdKeyProto;

import org.json.JSONObject;

/**
 * 具体适配广告的 抽象类。
 */
public abstract class BaseLoader implements AdLoaderListener {

    /**
     * Every callback and the constructor dereference this, so a loader cannot work without it.
     */
    protected final MtAdWhirlLoader mMtAdWhirlLoader;
    public int mPlaceId;
    public AdKeyProto.AdKey mAdKey;
    public int mAdType;
    /**
     * These four are snapshots taken at construction; later changes on the rotation loader are not
     * seen here, whereas onFail reads mLoadMode from it live.
     */
    public int mLoadMode;
    public int mCurrentWhirlTimes;
    public int mCurrentLevel;
    public int mLevelSize;
    public Activity mContext;

    /**
     * Instantiates a new Base ad handle.
     *
     * @param mtAdWhirlLoader mMtAdWhirlLoader
     * @param placeId         placeId
     * @param adKey           adKey info
     * @param adType          adType
     */
    public BaseLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        this.mMtAdWhirlLoader = mtAdWhirlLoader;
        this.mLoadMode = mtAdWhirlLoader.mLoadMode;
        this.mPlaceId = placeId;
        this.mAdKey = adKey;
        this.mAdType = adType;
        this.mCurrentWhirlTimes = mtAdWhirlLoader.mCurrentWhirlTime;
        this.mCurrentLevel = mtAdWhirlLoader.mCurrentLevel;
        this.mContext = mtAdWhirlLoader.mContext;
        // mLevelSize stays 0 when the rotation loader has no manager.
        if (mtAdWhirlLoader.mMtManager != null) {
            this.mLevelSize = mtAdWhirlLoader.mMtManager.mLevelSize;
        }
    }

    /**
     * 得到广告加载实例对象。
     * 按广告类型（1 插屏，3 Banner，5 激励视频）创建对应的加载器。
     *
     * @param mtAdWhirlLoader mtAdWhirlLoader
     * @param placeId         placeId
     * @param adKey           广告信息适配配置
     * @param isSrc           isSrc
     * @return loader ad instance
     */
    public static BaseLoader getAdLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey, boolean isSrc) {
        BaseLoader loader = null;
        try {
            // Any other ad type leaves loader null.
            switch (adType) {
                case AdConstants.AD_TYPE_BANNER:
                    loader = getBannerAdLoader(mtAdWhirlLoader, placeId, adType, adKey);

                    break;

                case AdConstants.AD_TYPE_INTERSTITIAL:
                    loader = getInterstitialAdLoader(mtAdWhirlLoader, placeId, adType, adKey);

                    break;

                case AdConstants.AD_TYPE_REWARDED_VIDEO:
                    loader = getRdVideoAdLoader(mtAdWhirlLoader, placeId, adType, adKey);

                    break;

                default:
                    break;
            }
        } catch (VerifyError ignore) {
            return null;
        }

        return loader;
    }

    /**
     * handle。
     * 在此方法内首先利用工厂模式获取具体的 BaseLoader，然后由
     * 该加载器去加载广告。
     *
     * @param mtAdWhirlLoader handle
     * @param placeId         placeId
     * @param adKey           adKey
     * @param adType          adType
     * @param isSrc           isSrc
     * @return BaseLoader
     * @throws Throwable Throwable
     */
    public static BaseLoader handle(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType,
                                    AdKeyProto.AdKey adKey, boolean isSrc) throws Throwable {
        BaseLoader loader = getAdLoader(mtAdWhirlLoader, placeId, adType, adKey, isSrc);
        // Null covers an unknown type, an unknown network or a VerifyError; each becomes an
        // "Invalid adapter" exception, and load() is never called.
        if (loader == null) {
            throw new Exception("Invalid adapter");
        }
        loader.load();
        return loader;
    }

    /**
     * Banner广告加载
     */
    private static BaseLoader getBannerAdLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        BaseLoader loader = null;

        // The network is matched after lowercasing, so "AM" and "am" both select BannerLoaderAm;
        // any name other than am or fb gives null.
        String lowerCase = adKey.getNetwork().toLowerCase();
        switch (lowerCase) {
            default:
                break;
            case "am": {
                loader = new BannerLoaderAm(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
            case "fb": {
                loader = new BannerLoaderFb(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
        }
        return loader;
    }

    /**
     * 插屏广告加载
     */
    private static BaseLoader getInterstitialAdLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        BaseLoader loader = null;
        String lowerCase = adKey.getNetwork().toLowerCase();
        // Same mapping as for banners: am and fb pick a loader, and any other network gives null.
        switch (lowerCase) {
            default:
                break;
            case "am": {
                loader = new InterLoaderAm(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
            case "fb": {
                loader = new InterLoaderFb(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
        }
        return loader;
    }

    /**
     * 激励视频广告加载
     */
    private static BaseLoader getRdVideoAdLoader(MtAdWhirlLoader mtAdWhirlLoader, int placeId, int adType, AdKeyProto.AdKey adKey) {
        BaseLoader loader = null;

        String lowerCase = adKey.getNetwork().toLowerCase();
        // Same mapping again for rewarded video.
        switch (lowerCase) {
            default:
                break;
            case "am": {
                loader = new RdVideoLoaderAm(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
            case "fb": {
                loader = new RdVideoLoaderFb(mtAdWhirlLoader, placeId, adType, adKey);
                break;
            }
        }
        return loader;
    }

    /**
     * 所有子类都要实现的加载广告方法。
     * 子类内需要自己写处理加载广告和后续请求广告的逻辑，
     * 包括各种回调和播报广告加载情况等。
     */
    public abstract void load();

    /**
     * 当广告不再使用的时候调用此方法销毁广告对象。
     * 子类需要自己实现销毁广告对象的逻辑。
     */
    public abstract void destroy();

    @Override
    public void onSuccess(BaseLoader ad) {
        // The result is handled on the rotation loader's handler thread, not inside the SDK
        // callback; 1 is the value this path uses and 2 the one onFail uses, and -1 with null
        // means no error code or info.
        mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(mMtAdWhirlLoader, BaseLoader.this,
                1, -1, null));
    }

    @Override
    public void onFail(BaseLoader ad, int code, JSONObject info) {
        // Outside whirl mode every failure is posted. In whirl mode adWhirlRollover runs first on
        // the calling thread, and the failure is posted only when it returns false; when it
        // returns true nothing is posted here.
        if (mMtAdWhirlLoader.mLoadMode != AdConstants.MODE_WHIRL) {
            mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(mMtAdWhirlLoader, BaseLoader.this,
                    2, code, info));
        } else {
            boolean rotationEnded = mMtAdWhirlLoader.adWhirlRollover();
            if (!rotationEnded) {
                mMtAdWhirlLoader.mHandler.post(new MtAdWhirlLoader.ViewAdRunnable(
                    mMtAdWhirlLoader, BaseLoader.this,
                    2, code, info));
            }
        }
    }

    @Override
    public void onPrepare(BaseLoader ad) {
        mMtAdWhirlLoader.publishPrepare(ad);
    }

    @Override
    public void onClickAd(BaseLoader ad) {
        mMtAdWhirlLoader.publishAdClick(ad);
    }

    /**
     * 判断目前是否有可用的缓存
     */
    public boolean isCacheUsable() {
        // Expired entries are cleaned lazily: an entry loaded at time t counts as usable until
        // isAdCacheTimeout(t) becomes true, and the first call after that removes it and returns
        // false.
        AdCacheBean adCache = AdCacheManager.getInstance().getAdCache(mPlaceId, mAdKey.getKey());
        if (adCache == null) {
            return false;
        }

        boolean isAdCacheTimeout = AdCacheManager.getInstance().isAdCacheTimeout(adCache.mLoadedTime);
        if (!isAdCacheTimeout) {
            return true;
        }

        AdCacheManager.getInstance().removeAdCache(mPlaceId, adCache);
        return false;
    }

    /**
     * 保存ad缓存
     */
    public void saveAdInCacheManager(Ad ad) {
        // The entry is stamped with the current time, which isCacheUsable later checks, and
        // carries the key, isHigh flag, ecpm and ad type from mAdKey; overrideAd stores it under
        // the place id.
        AdCacheBean adCacheBean = new AdCacheBean(ad, mAdKey.getKey(), mAdKey.getIsHigh(),
            mAdKey.getEcpm(), System.currentTimeMillis(), mAdKey.getAdType());
        AdCacheManager.getInstance().overrideAd(mPlaceId, adCacheBean);
    }
}
