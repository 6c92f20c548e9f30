/* Stand-in for the Google Mobile Ads SDK (not served here): a banner view. A load is answered on the main looper;
   a filled banner logs its impression once it is on a window. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final AdListener NONE = new AdListener() {
    };

    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener = NONE;
    /** A fill whose impression is still to come. */
    private boolean mPending;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAds.post(() -> {
            LoadAdError error = MobileAds.refusal(mAdUnitId);
            if (error != null) {
                mAdListener.onAdFailedToLoad(error);
                return;
            }
            mPending = true;
            mAdListener.onAdLoaded();
            impress();
        });
    }

    public void destroy() {
        mAdListener = NONE;
        mPending = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (mPending && isAttachedToWindow()) {
            mPending = false;
            mAdListener.onAdImpression();
        }
    }
}
