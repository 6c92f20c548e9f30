package ym.android.analytics;

/**
 * Prints only while Fields.DEBUG is on, through the SelfAnalytics logger (the default one before
 * SelfAnalytics exists or when its logger was set to null).
 */
class Log {
    private static final Logger DEFAULT = new DefaultLoggerImpl();

    private Log() {
    }

    static void i(String msg) {
        if (Fields.DEBUG) {
            logger().info(msg);
        }
    }

    static void w(String msg) {
        if (Fields.DEBUG) {
            logger().warn(msg);
        }
    }

    private static Logger logger() {
        SelfAnalytics analytics = SelfAnalytics.getInstance();
        Logger logger = analytics == null ? null : analytics.getLogger();
        return logger == null ? DEFAULT : logger;
    }
}
