/* Stand-in for the Facebook Audience Network SDK (not served here): a rewarded video. A shown video logs its impression,
   completes (the reward) and closes; it plays once per load. */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String mPlacementId;
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        mListener = ((RewardedVideoAdLoadConfigBuilder) config).mListener;
        Fill.load(this, mPlacementId, () -> mListener, () -> mLoaded = true);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /** Returns false when no loaded video is waiting to be shown. */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        final RewardedVideoAdListener l = mListener;
        Fill.post(() -> {
            l.onLoggingImpression(this);
            l.onRewardedVideoCompleted();
            l.onRewardedVideoClosed();
        });
        return true;
    }

    public interface RewardedVideoLoadAdConfig {
    }

    public class RewardedVideoAdLoadConfigBuilder implements RewardedVideoLoadAdConfig {
        private RewardedVideoAdListener mListener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
