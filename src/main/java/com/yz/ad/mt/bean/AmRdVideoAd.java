/*
 * Wraps a loaded AdMob rewarded ad so it can be shown and its outcome passed back through
 * RewardCallBack. show registers a full-screen callback that logs clicks and impressions. On
 * dismissal it clears the ad and tells the callback the ad closed. A separate listener given to
 * the SDK show call reports the earned reward. A failed show also clears the ad, so once dismissed
 * or failed, the instance cannot be shown again. Clicks are logged with the loader's shared
 * position id, while impressions also carry a bid position chosen by the load mode.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;
import com.yz.ad.mz.MzAdLoader;
import com.yz.base.BaseLib;

public class AmRdVideoAd extends MtRdVideoAd {
    private RewardedAd mRewardedAd;
    /**
     * Read only when SDK events arrive, so it can be set any time before them. When it is null,
     * close and reward events are only logged.
     */
    private RewardCallBack mRewardCallBack;
    private boolean mIsMyLoadMode;

    /**
     * isMyloadMode decides which position the impression log reports.
     */
    public AmRdVideoAd(Activity context, RewardedAd rewardedAd, boolean isMyloadMode) {
        mRewardedAd = rewardedAd;
        mContext = context;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_REWARDED_VIDEO;
        mIsMyLoadMode = isMyloadMode;
    }

    public void setRewardCallBack(RewardCallBack rewardCallBack) {
        mRewardCallBack = rewardCallBack;
    }

    public boolean show(ViewGroup parent) {
        if (this.mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                        onMtClicked();
                        logMsg("onAdClicked key:"+mAdKey.getKey());
                        AdLog.sendMtLog(mContext,AdConstants.AD_NETWORK_ADMOB,"clk",mAdKey.getKey(),getAdPosId(),"");
                    }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Cleared before the callback runs, so a show call made from
                    // onRewardedAdClosed returns false instead of reusing this ad.
                    mRewardedAd = null;
                    if (mRewardCallBack != null) {
                        mRewardCallBack.onRewardedAdClosed();
                    }
                    logMsg("onAdDismissedFullScreenContent");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mRewardedAd = null;
                    logMsg("onAdFailedToShowFullScreenContent");
                }

                @Override
                public void onAdImpression() {
                        logMsg("onAdImpression");
                        com.yz.ad.log.AdLog.sendMtLog(mContext,AdConstants.AD_NETWORK_ADMOB,"imp",mAdKey.getKey(),getAdPosId(),getBidAdPosId(),"");
                    }

                @Override
                public void onAdShowedFullScreenContent() {
                    logMsg("onAdShowedFullScreenContent");
                }
            });

            // Notify the callback when the user earns a reward.
            mRewardedAd.show(mContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                        logMsg("show onUserEarnedReward");
                    if (mRewardCallBack != null) {
                        mRewardCallBack.onUserEarnedReward();
                    }

                }
            });
            return true;
        } else {
            logMsg("The rewarded ad wasn't loaded yet.");
        }
        return false;
    }

    /**
     * Does nothing; the ad reference is cleared only by the dismiss and failure callbacks.
     */
    public void destroy() {

    }



    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd())
            Log.e("zf_bug", "===== ad ===== Admob video ad " + msg + " mPlaceId:" + mPosition + " key:" + mAdKey.getKey() + " placeId:" + mPosition + " mAdPosId:" + MzAdLoader.mAdPosId + " getAdPosId:"+getAdPosId());
    }

    /**
     * Reads a static field on MzAdLoader, so it reports whatever value the loader holds when the
     * event fires, not the value at load time.
     */
    private int getAdPosId(){
        return MzAdLoader.mAdPosId;
    }

    /**
     * For example, in own-load mode the impression reports VIEW_ID_WATERFULL (1001); otherwise it
     * reports this ad's mPosition.
     */
    private int getBidAdPosId(){
        if(mIsMyLoadMode){
            return AdConstants.VIEW_ID_WATERFULL;
        }else{
            return mPosition;
        }
    }

    /**
     * Neither method is called when the show fails, because the failure callback only clears the
     * ad and logs.
     */
    public interface RewardCallBack {
        void onRewardedAdClosed();

        void onUserEarnedReward();
    }

}
