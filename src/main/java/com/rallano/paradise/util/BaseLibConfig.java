/*
 * Configures the shared base library once: it reads endpoint URLs, the app ID and a tracking token
 * from string resources, builds a BaseConfig and hands it to BaseLib. Analytics callbacks from the
 * library are routed to AnalyticsHelper.
 */
package com.rallano.paradise.util;

import android.content.Context;
import android.os.Bundle;

import com.rallano.paradise.analytics.AnalyticsHelper;
import com.yz.analytics.listener.SendAnalyticsListener;
import com.yz.base.BaseConfig;
import com.yz.base.BaseLib;

public class BaseLibConfig {

    /**
     * The context is kept so that setup can resolve resource strings and reach the BaseLib
     * singleton.
     */
    private Context mContext;

    public BaseLibConfig(Context context){
        mContext = context;
    }

    public void setup(){

        // The Constants values passed here are resource names, not URLs. Utility.getStringFromRes
        // turns each name into the configured value.
        final String api_base_url = Utility.getStringFromRes(mContext, Constants.API_BASE_URL);
        String api_market_url = Utility.getStringFromRes(mContext, Constants.API_MARKET_URL);
        String api_bussiness_url = Utility.getStringFromRes(mContext, Constants.API_BUSINESS_URL);
        String appId = Utility.getStringFromRes(mContext, Constants.APPID);

        // The API path arguments come from Constants, where they are Base64-decoded when the class
        // loads. The market URL is used for both referrer query APIs, each with the same path.
        BaseConfig baseConfig = new BaseConfig()
                .setApiBaseUrl(api_base_url)
                .setApiMarketUrl(api_market_url)
                .setApiBusinessUrl(api_bussiness_url)
                .setImageDiskCacheSize(Constants.IMAGE_DISK_CACHE_SIZE)
                .setApiPathAdMediation(Constants.API_PATH_AD_MEDIATION)
                .setApiPathInitConfig(Constants.API_PATH_CONFIG)
                .setApiPathTimestamp(Constants.API_PATH_TIMESTAMP)
                .setApiPathPush(Constants.API_PATH_PUSH)
                .setApiPathAdStrategy(Constants.API_PATH_AD_STRATEGY)
                .setAnalyticsApi(Constants.ANALYTICS_URL, appId)
                .setRfDPLQueryApi(api_market_url, Constants.API_PATH_REFER_DEEPLINK_QUERY)
                .setRfQueryApi(api_market_url, Constants.API_PATH_REFER_DEEPLINK_QUERY)
                .setAppVersionName("1.9.3")
                .setAdjustAppToken(Utility.getStringFromRes(mContext, Constants.ADJUST_APP_TOKEN));
        // The listener is attached before BaseLib.setup so the library has it from the start. The
        // two event kinds map one-to-one onto AnalyticsHelper's static senders.
        baseConfig.setSendAnalyticsListener(new SendAnalyticsListener() {
            @Override
            public void send(String category, String action, String label) {
                AnalyticsHelper.sendEvents(category, action, label);
            }

            @Override
            public void sendRealTime(String category, String action, String label) {
                AnalyticsHelper.sendRealTimeEvents(category, action, label);
            }

            @Override
            public void sendFireBaseEvent(String key, Bundle bundle) {
            }
        });

        // Must come last, after every BaseConfig setter and the listener are applied.
        BaseLib.getInstance(mContext).setup(baseConfig);
    }
}
