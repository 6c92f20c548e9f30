/* Stand-in for the Facebook Audience Network SDK (not served here): SDK initialisation. */
package com.facebook.ads;

import android.content.Context;

/**
 * Initialisation in this stub always succeeds on the main looper with a fixed message, while the
 * real SDK can report a failed initialisation.
 */
public class AudienceNetworkAds {
    private static boolean sInitialized;

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener mInitListener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            mInitListener = listener;
            return this;
        }

        /** Completes on the main looper; the stand-in network has nothing to fetch first. */
        public void initialize() {
            Fill.post(() -> {
                sInitialized = true;
                if (mInitListener != null) {
                    mInitListener.onInitialized(new InitResult("Initialized"));
                }
            });
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final String mMessage;

        InitResult(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
