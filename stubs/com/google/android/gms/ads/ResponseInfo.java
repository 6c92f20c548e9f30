/* Stand-in for the Google Mobile Ads SDK (not served here): what answered a request; the stand-in network uses no mediation, so the extras are empty. */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class ResponseInfo {
    private final AdapterResponseInfo mLoaded;
    private final Bundle mExtras = new Bundle();

    ResponseInfo(String adUnitId) {
        mLoaded = new AdapterResponseInfo(adUnitId);
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return mLoaded;
    }

    public Bundle getResponseExtras() {
        return mExtras;
    }
}
