/*
 * Fallback Logger for Log that sends info lines to android.util.Log.i and warnings to
 * android.util.Log.w.
 */
package ym.android.analytics;

/**
 * Writes to logcat under the tag "SelfAnalytics".
 */
class DefaultLoggerImpl implements Logger {
    private static final String TAG = "SelfAnalytics";

    @Override
    public void info(String message) {
        android.util.Log.i(TAG, message);
    }

    @Override
    public void warn(String message) {
        android.util.Log.w(TAG, message);
    }
}
