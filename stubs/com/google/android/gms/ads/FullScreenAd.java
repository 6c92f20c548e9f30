/* Stand-in for the Google Mobile Ads SDK (not served here): what its interstitial and rewarded ads share: the load answer and the showing. */
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener mOnPaidEventListener;
    private boolean mShown;

    protected FullScreenAd(String adUnitId) {
        mAdUnitId = adUnitId;
        mResponseInfo = new ResponseInfo(adUnitId);
    }

    /** Answers a load later on the main looper, as the SDK does: ad when filled, else the error. */
    protected static <T extends FullScreenAd> void fill(final T ad, final AdLoadCallback<T> callback) {
        MobileAds.post(() -> {
            LoadAdError error = MobileAds.refusal(ad.getAdUnitId());
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Plays a showing on the main looper: shown, impression (with its paid event, worth nothing on
     * the stand-in network), the reward when given, dismissed. An ad plays once; showing it again
     * fails.
     */
    protected void play(final Runnable reward) {
        final boolean reused = mShown;
        mShown = true;
        MobileAds.post(() -> {
            FullScreenContentCallback c = mCallback;
            if (reused) {
                c.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            c.onAdShowedFullScreenContent();
            c.onAdImpression();
            if (mOnPaidEventListener != null) {
                mOnPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0));
            }
            if (reward != null) {
                reward.run();
            }
            c.onAdDismissedFullScreenContent();
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        mOnPaidEventListener = listener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
