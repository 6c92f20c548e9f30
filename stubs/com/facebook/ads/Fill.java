/* Stand-in for the Facebook Audience Network SDK (not served here): the load answer its ad types share. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

final class Fill {
    /** Every SDK callback arrives on the main looper. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Answers a load later on the main looper: a non-empty placement id fills (filled runs, then
     * onAdLoaded), an empty one gets no fill (error 1001). The listener is the ad's one at answer
     * time; none (a destroyed ad) hears nothing.
     */
    static void load(final Ad ad, final String placementId, final Supplier<? extends AdListener> listener,
                     final Runnable filled) {
        post(() -> {
            AdListener l = listener.get();
            if (l == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                l.onError(ad, new AdError(1001, "No fill: empty placement id"));
                return;
            }
            filled.run();
            l.onAdLoaded(ad);
        });
    }
}
