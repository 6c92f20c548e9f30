package com.yz.ad.mt.bean;

import android.app.Activity;

/**
 * A rewarded video ad; mType is AdConstants.AD_TYPE_REWARDED_VIDEO.
 */
public abstract class MtRdVideoAd extends Ad {
    public Activity mContext;
    /**
     * The place id the ad was loaded for.
     */
    public int mPosition;
}
