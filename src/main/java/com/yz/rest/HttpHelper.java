/*
 * Holds process-wide API settings in static fields: startup code calls the setters, and request
 * code such as CustomRESTClient reads them through the getters. Nothing is synchronized or
 * validated, so each value stays null until set, and the settings should be in place before any
 * client is created. The market and business URLs fall back to the base URL when unset.
 */
package com.yz.rest;

import android.text.TextUtils;

public class HttpHelper {
    protected static String mApiBaseUrl, mApiMarketUrl, mApiBusinessUrl, mApiPathInitConfig, mApiPathAdMediation;
    protected static String mApiPathTimestamp, mApiPathPush, mApiPathAdStrategy;
    protected static String mAnalyticsApiUrl, mAnalyticsAppId;
    protected static String mUnionBaseUrl, mOMNetworkAppId;
    /**
     * Unlike the protected fields, these are public and can be written directly, bypassing the
     * setters.
     */
    public static String mApiRfQueryUrl, mApiRfQueryPath;
    public static String mApiRfDPLQueryUrl, mApiRfDPLQueryPath;
    public static String mAppsflyerKey;
    public static String mAdjustAppToken;
    public static boolean mAdjustTestMode;
    /**
     * Read by CustomRESTClient.create only when it is passed a null header; if this is also null,
     * no custom header is sent.
     */
    protected static HTTP_CUSTOM_HEADER mHttpCustomHeaderName;

    public static String mAppVersionName;

    /**
     * The id is expected to contain underscores: getUnionAppDetails splits on them, and
     * CustomRESTClient.getAdNetworkAppId cuts at the last one.
     */
    public static void setAdNetworkAppId(String appId) {
        mOMNetworkAppId = appId;
    }

    /**
     * 图片硬盘缓存大小，默认30MB
     */
    protected static long mImageDiskCacheSize = 30 * 1024 * 1024;
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes, the same as the field's default above.
     */
    public static final int IMAGE_DISK_CACHE_SIZE = 30 * 1024 * 1024;

    /**
     * Overrides the default size; the non-static getImageDiskCacheSize returns it, so reading it
     * needs an instance.
     */
    public static void setImageDiskCacheSize(long diskCacheSize) {
        mImageDiskCacheSize = diskCacheSize;
    }

	public static void setApiBaseUrl(String apiUrlBase) {
		mApiBaseUrl = apiUrlBase;
	}

	public static void setApiMarketUrl(String apiMarketUrl) {
		mApiMarketUrl = apiMarketUrl;
	}

	public static void setApiBusinessUrl(String apiBusinessUrl) {
		mApiBusinessUrl = apiBusinessUrl;
	}

	public static void setApiPathInitConfig(String path) {
		mApiPathInitConfig = path;
	}

	public static void setApiPathTimestamp(String path) {
		mApiPathTimestamp = path;
	}

	public static void setApiPathPush(String path) {
		mApiPathPush = path;
	}

	public static void setApiPathAdStrategy(String path) {
		mApiPathAdStrategy = path;
	}

	public static void setApiPathAdMediation(String path) {
		mApiPathAdMediation = path;
	}

    public static void setAnalyticsApi(String apiUrl, String appId) {
        mAnalyticsApiUrl = apiUrl;
        mAnalyticsAppId = appId;
    }

    public static void setRfQueryApi(String apiUrl, String path) {
        mApiRfQueryUrl = apiUrl;
        mApiRfQueryPath = path;
    }

    public static void setRfDPLQueryApi(String apiUrl, String path) {
        mApiRfDPLQueryUrl = apiUrl;
        mApiRfDPLQueryPath = path;
    }

    public static void setAppsflyerKey(String key) {
        mAppsflyerKey = key;
    }

    public static void setAdjustAppToken(String token) {
        mAdjustAppToken = token;
    }

	public static void setAdjustTestMode(boolean isTest) {
		mAdjustTestMode = isTest;
	}

	/**
	 * 设置自定义Header标识
	 * @param headerName
	 */
	public static void setHttpCustomHeaderName(HTTP_CUSTOM_HEADER headerName) {
		mHttpCustomHeaderName = headerName;
	}

    public static String getAdNetworkAppId() {
        return mOMNetworkAppId;
    }

    /**
     * Splits the ad network id on every underscore, e.g. "a_b_c" gives {"a", "b", "c"}; returns
     * null when the id is empty or unset.
     */
    public static String[] getUnionAppDetails() {
        if (!TextUtils.isEmpty(mOMNetworkAppId)) {
            return mOMNetworkAppId.split("_");
        }
        return null;
    }

	public long getImageDiskCacheSize() {
		return mImageDiskCacheSize;
	}

    /**
     * Default base URL for CustomRESTClient.create and the fallback for the market and business
     * URLs.
     */
    public static String getApiBaseUrl() {
        return mApiBaseUrl;
    }

    /**
     * 获取RfDPL查询接口url
     * @return
     */
    public static String getRfDPLQueryUrl() {
        return mApiRfDPLQueryUrl;
    }

    /**
     * 获取RfDPL查询接口path
     * @return
     */
    public static String getRfDPLQueryPath() {
        return mApiRfDPLQueryPath;
    }

    public static String getApiMarketUrl() {
        // An empty string counts as unset here, so it also falls back to the base URL.
        if (!TextUtils.isEmpty(mApiMarketUrl)) {
            return mApiMarketUrl;
        }
        return mApiBaseUrl;
    }

    public static String getApiBusinessUrl() {
        // Same fallback rule as getApiMarketUrl.
        if (!TextUtils.isEmpty(mApiBusinessUrl)) {
            return mApiBusinessUrl;
        }
        return mApiBaseUrl;
    }

    public static String getAnalyticsAppId() {
        return mAnalyticsAppId;
    }

    public static String getAnalyticsApiUrl() {
        return mAnalyticsApiUrl;
    }

    public static String getUnionBaseUrl() {
        return mUnionBaseUrl;
    }

    public static String getApiInitConfigPath() {
        return mApiPathInitConfig;
    }

    public static String getApiTimestampPath() {
        return mApiPathTimestamp;
    }

    public static String getApiPushPath() {
        return mApiPathPush;
    }

    public static String getApiAdStrategyPath() {
        return mApiPathAdStrategy;
    }

    public static String getApiAdMediationPath() {
        return mApiPathAdMediation;
    }

    public static String getAppsFlyerKey() {
        return mAppsflyerKey;
    }

    public static String getAdjustAppToken() {
        return mAdjustAppToken;
    }

	public static boolean isAdjustTestMode() {
		return mAdjustTestMode;
	}

	public static HTTP_CUSTOM_HEADER getHttpCustomHeaderName() {
		return mHttpCustomHeaderName;
	}

	/**
	 * 自定义Header标识
	 */
	public enum HTTP_CUSTOM_HEADER {
		/**
		 * Chosen in CustomRESTClient.create: TOKEN fills the header from getToken, BASE_IF from
		 * getToken_BasicInfo.
		 */
		TOKEN, // 加密
		BASE_IF // 仅Base64
	}
}
