/*
 * Holds API path strings, the analytics base URL, resource-name keys and the image cache size.
 * Several values are stored Base64-encoded and decoded by base64String when the class is first
 * loaded.
 */
package com.rallano.paradise.util;

import com.yz.common.ept.Base64;

public class Constants {

    /**
     * These static finals are decoded during class initialization, so a decode failure shows up
     * the first time anything in Constants is touched.
     */
    public final static String API_PATH_AD_STRATEGY = base64String("Y2ZnL2dnY2xweg==");
    public final static String API_PATH_CONFIG = base64String("Y29uZmlnL2luaXQ=");
    public final static String API_PATH_TIMESTAMP = base64String("Y29uZmlnL3Rzc2Nh");
    public final static String API_PATH_PUSH = base64String("cHVzaC9tZXNzYWdl");
    public final static String API_PATH_AD_MEDIATION = base64String("Y2ZnL21kdHB6");

    // The setting "analytics.url" points a run elsewhere (tests and the start: the backend stand-in on this machine).
    public static final String ANALYTICS_URL = System.getProperty("analytics.url", base64String("aHR0cHM6Ly9zYS51bmlvbnN0YXRpc3RpY3MuY29t"));
    /**
     * BaseLibConfig passes this one path to both referrer query APIs.
     */
    public static final String API_PATH_REFER_DEEPLINK_QUERY = base64String("bG9nL3NlbmQ=");
    /**
     * These are resource names handed to Utility.getStringFromRes, not the endpoint values.
     */
    public static final String API_BASE_URL = "api_sda_url";
    public static final String API_MARKET_URL = "api_market_url";
    public static final String API_BUSINESS_URL = "api_bussiness_url";
    public static final String APPID = "game_app_id";
    public static final String ADJUST_APP_TOKEN = "adjust_app_token";
    public static final String FEEDBACK_EMAIL = "feedback_email";
    public static final String IAB_PUBLIC_KEY = "iab_public_key";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, which is 50 MiB.
     */
    public static final int IMAGE_DISK_CACHE_SIZE = 50 * 1024 * 1024;//byte

    /**
     * Decodes the text as UTF-8, using the charset name "utf8".
     */
    public static String base64String(String base64){
        return Base64.decode(base64, "utf8");
    }
}
