package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.ads.RewardedVideoAd;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;

public class FbRdVideoAd extends MtRdVideoAd {
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * The SDK callbacks of the showing (impression, reward, close, click) go to the RdVideoLoaderFb
     * that loaded the ad, not to this bean.
     */
    public FbRdVideoAd(Activity context, RewardedVideoAd rewardedVideoAd) {
        mContext = context;
        mRewardedVideoAd = rewardedVideoAd;
        mNetwork = AdConstants.AD_NETWORK_FACEBOOK;
        mType = AdConstants.AD_TYPE_REWARDED_VIDEO;
    }

    /**
     * Returns false when the video is not loaded, was already shown or was destroyed.
     */
    public boolean show(ViewGroup parent) {
        if (mRewardedVideoAd != null && mRewardedVideoAd.isAdLoaded()) {
            logMsg("show");
            return mRewardedVideoAd.show();
        }
        logMsg("The rewarded ad wasn't loaded yet.");
        return false;
    }

    public void destroy() {
        mRewardedVideoAd = null;
    }

    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd())
            Log.e("zf_bug", "===== ad ===== fb video ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPosition);
    }
}
