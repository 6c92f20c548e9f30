package ym.android.analytics;

/**
 * Wrapper class for Strings that are used to identify a key in the parameter map.
 */
public class Fields
{

    /**
     * Holds only constants and static helpers and is never instantiated.
     */
    private Fields()
    {
    }

    // 是否打印日志
    public static boolean DEBUG = true;

    /**
     * Hit type values stored in Hit.mHitType. Recorder uses TYPE_EVENT for views and events, and
     * TYPE_BASIC for sendBasicAnaltics.
     */
    public static final int TYPE_EVENT = 0;

    public static final int TYPE_BASIC = 1;

    /**
     * The analytics field key for event category.
     */
    public static final String EVENT_CATEGORY = "&ec";

    /**
     * The analytics field key for event action.
     */
    public static final String EVENT_ACTION = "&ea";

    /**
     * The analytics field key for event name.
     */
    public static final String EVENT_NAME = "&en";

    /**
     * The analytics field key for screen name.
     */
    public static final String VIEW_NAME = "&vn";

    /**
     * 用户ID的字段关键
     */
    public static final String USERID = "userid";

    /**
     * 用于设置此事件的时间戳，表示为自UNIX纪元以来的毫秒数。
     */
    public static final String HIT_TIME = "&ht";

    /**
     * 指定数据的类型
     */
    public static final String HIT_TYPE = "&t";

    /**
     * Keys without the '&' prefix, named like the BasicInfo fields.
     */
    public static final String ANDROID_VERSION = "svc";

    public static final String ANDROID_ID = "adid";

    public static final String GAID = "gaid";

    public static final String UID = "uid";

    public static final String CLIENT_VERSION = "cvc";
    public static final String CHANNEL_ID = "chan";
    public static final String DEVICE_MODEL = "device";
    public static final String NETWORK = "network";
    public static final String SIMCODE = "simcode";

    /**
     * 自定义维度的分析字段关键
     *
     * @param dimensionIndex 维度序号，小于1时返回空字符串
     */
    public static String customDimension(int dimensionIndex)
    {
        return getParam("&cd", dimensionIndex);
    }

    /**
     * 自定义度量的分析字段关键
     *
     * @param metricIndex 度量序号，小于1时返回空字符串
     */
    public static String customMetric(int metricIndex)
    {
        return getParam("&cm", metricIndex);
    }

    /**
     * Content组的分析字段关键
     *
     * @param contentGroupIndex 内容组序号，小于1时返回空字符串
     */
    public static String contentGroup(int contentGroupIndex)
    {
        return getParam("&cg", contentGroupIndex);
    }

    /**
     * Helper method to get the field from the index passed in.
     *
     * @param paramString 字段前缀
     * @param index       序号
     * @return 前缀加序号，序号小于1时返回空字符串
     */
    private static String getParam(String paramString, int index)
    {
        // Indexes below 1 give "" rather than a key. For example, getParam("&cd", 3) gives "&cd3"
        // and getParam("&cd", 0) gives "", so callers must check for the empty key.
        if (index < 1)
        {
            return "";
        }

        return paramString + index;
    }
}
