/* Stand-in for the Facebook Audience Network SDK (not served here): a banner view. A load is answered on the main looper;
   a filled banner logs its impression once it is on a window. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private AdListener mListener;
    /** A fill whose impression is still to come. */
    private boolean mPending;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        mListener = ((AdViewLoadConfigBuilder) config).mListener;
        Fill.load(this, mPlacementId, () -> mListener, () -> mPending = true);
        Fill.post(this::impress);
    }

    public void destroy() {
        mListener = null;
        mPending = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (mPending && mListener != null && isAttachedToWindow()) {
            mPending = false;
            mListener.onLoggingImpression(this);
        }
    }

    public interface AdViewLoadConfig {
    }

    public class AdViewLoadConfigBuilder implements AdViewLoadConfig {
        private AdListener mListener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            mListener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
