package ym.android.analytics;

/**
 * Receives the SDK's log lines; replace it with SelfAnalytics.setLogger.
 */
public interface Logger {
    void info(String message);

    void warn(String message);
}
