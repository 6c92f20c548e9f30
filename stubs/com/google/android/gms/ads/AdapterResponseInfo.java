/* Stand-in for the Google Mobile Ads SDK (not served here): the ad source that filled a request; here the stand-in network itself, its instance named by the ad unit. */
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String mAdUnitId;

    AdapterResponseInfo(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdSourceName() {
        return "Stand-in";
    }

    public String getAdSourceId() {
        return "";
    }

    public String getAdSourceInstanceName() {
        return mAdUnitId;
    }

    public String getAdSourceInstanceId() {
        return mAdUnitId;
    }
}
