/* Stand-in for the Google Mobile Ads SDK (not served here): initialisation and the process-wide request configuration. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    static RequestConfiguration sRequestConfiguration;

    /** Completes on the main looper, as the SDK does; the stand-in network has no adapters to wait for. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        sRequestConfiguration = configuration;
    }

    /**
     * The stand-in network fills every request for a non-empty ad unit id; an empty one is an
     * invalid request (code 1). Returns null when the request fills.
     */
    static LoadAdError refusal(String adUnitId) {
        return adUnitId == null || adUnitId.isEmpty() ? new LoadAdError(1, "Invalid request: empty ad unit id") : null;
    }

    /** Every SDK callback arrives on the main looper. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
