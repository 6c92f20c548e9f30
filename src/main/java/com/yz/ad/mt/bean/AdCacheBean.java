/*
 * Holds one loaded ad with its key, priority flag, eCPM, load time and type. Entries sort
 * high-priority first, then by higher eCPM.
 */
package com.yz.ad.mt.bean;

public class AdCacheBean implements Comparable<AdCacheBean> {
    public Ad mAd;
    public String mKey;
    public boolean mIsHigh;
    public float mEcpm;
    public long mLoadedTime;
    public int mAdType;

    public AdCacheBean(Ad ad, String key, boolean isHigh, float ecpm, long loadedTime, int adType) {
        mAd = ad;
        mKey = key;
        mIsHigh = isHigh;
        mEcpm = ecpm;
        mLoadedTime = loadedTime;
        mAdType = adType;
    }



    /**
     * For example, a high entry at eCPM 1.0 sorts before a non-high one at 5.0. Between two
     * non-high entries at 2.0 and 3.0, the 3.0 one comes first.
     */
    @Override
    public int compareTo(AdCacheBean adCacheBean) {
        if (this.mIsHigh && !adCacheBean.mIsHigh)
            return -1;
        if (!this.mIsHigh && adCacheBean.mIsHigh)
            return 1;
        if (this.mEcpm > adCacheBean.mEcpm)
            return -1;
        if (this.mEcpm < adCacheBean.mEcpm)
            return 1;
        return 0;
    }
}
