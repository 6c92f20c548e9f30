/*
 * Wraps a loaded AdMob interstitial so it can be shown for a placement and its lifecycle reported.
 * show attaches a full-screen callback that logs clicks and impressions. On dismissal it posts an
 * interstitial-closed event with the placement id and key. Once the ad is dismissed or fails to
 * show, the reference is dropped, so later show calls return false. Every callback reads mAdKey,
 * which this class never sets, so it must be assigned before the ad is shown.
 */
package com.yz.ad.mt.bean;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.yz.ad.eventbus.EventInterstitialAdClosed;
import com.yz.ad.log.AdLog;
import com.yz.ad.mt.config.AdConstants;
import com.yz.base.BaseLib;

import de.greenrobot.event.EventBus;

public class AmInterAd extends Ad {
    public InterstitialAd mInterstitialAd;
    /**
     * Used both as the activity the ad is shown in and as the context for logging and the log
     * switch.
     */
    private Activity mContext;
    public int mPlaceId;

    /**
     * The placement id is kept for the logs and the close event.
     */
    public AmInterAd(Activity context, InterstitialAd unifiedInterstitialAd, int placeId) {
        mContext = context;
        mInterstitialAd = unifiedInterstitialAd;
        mPlaceId = placeId;
        mNetwork = AdConstants.AD_NETWORK_ADMOB;
        mType = AdConstants.AD_TYPE_INTERSTITIAL;
    }

    /**
     * Returns true as soon as the show request is handed to the SDK, not when the ad actually
     * appears. The parent view is not used.
     */
    public boolean show(ViewGroup parent) {
        if (this.mInterstitialAd != null) {
            // The callback is set before show so that events from this display reach the handlers
            // below.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    onMtClicked();
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, "clk", mAdKey.getKey(), mPlaceId, "");
                    logMsg("show onAdClicked");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    logMsg("show onAdDismissedFullScreenContent");
                    EventBus.getDefault().post(new EventInterstitialAdClosed(mPlaceId, mAdKey.getKey()));
                    mInterstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    logMsg("show onAdFailedToShowFullScreenContent adError:" + adError.toString());
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    logMsg("show onAdImpression");
                    AdLog.sendMtLog(mContext, AdConstants.AD_NETWORK_ADMOB, "imp", mAdKey.getKey(), mPlaceId, "");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    logMsg("show onAdShowedFullScreenContent");
                }
            });
            mInterstitialAd.show(mContext);
            return true;
        }
        return false;
    }

    /**
     * Only drops the reference, after which show returns false.
     */
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }


    /**
     * Writes at error level, and only when ad logging is enabled in the base library settings.
     */
    public void logMsg(String msg) {
        if (BaseLib.getInstance(mContext).isLogAd())
            Log.e("zf_bug", "===== ad ===== Admob Interstitial ad " + msg + " key:" + mAdKey.getKey() + " placeId:" + mPlaceId);
    }

}
