package ym.android.pay;

/**
 * Holds the config the app hands over in setup; getBaseConfig returns null until then.
 */
public class YmPay {
    private static YmPay sInstance = null;
    private YmPayConfig mBaseConfig;

    /**
     * Created on first call and then shared by all callers.
     */
    public static YmPay getInstance() {
        if (sInstance == null) {
            sInstance = new YmPay();
        }
        return sInstance;
    }

    private YmPay() {

    }

    /**
     * Must run before IabCarrier is created. A later call replaces the earlier config.
     */
    public void setup(YmPayConfig config) {
        mBaseConfig = config;
    }

    public YmPayConfig getBaseConfig() {
        return mBaseConfig;
    }
}
