/*
 * Collects SDK settings through chained setters that pass each value to static methods or fields
 * on HttpHelper, ADWTaskHelper, StrategyLauncher and CustomRESTClient, or to the AnalyticsUtil
 * singleton. Because that state is static, the values apply process-wide rather than to one config
 * object. BaseLib.setup receives the config, and its start sequence reads some of this state, such
 * as the LS notification flag and the app version name, so the setters should run before setup.
 * The instance itself holds only the system broadcast listener, which BaseLib installs and later
 * hands out.
 */
package com.yz.base;

import com.yz.analytics.AnalyticsUtil;
import com.yz.analytics.listener.AdViewImpressListener;
import com.yz.analytics.listener.SendAnalyticsListener;
import com.yz.common.ept.Base64;
import com.yz.common.re.ADWTaskHelper;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;

/**
 * 配置说明
 * 
 * 
 */
public class BaseConfig {

	/**
	 * Stays null until BaseLib.setupAdsStrategies installs a listener;
	 * BaseLib.getSysBroadcastListener reads it from here.
	 */
	protected SysBroadcastListener mSysBroadcastListener;
	/**
	 * Decoded from Base64 once, at class initialization, and shared by every instance.
	 */
	public static String mExjbli = Base64.decode("Y3Jhc2gtY29tcGF0", "utf8");
	/**
	 * 设置AdNetwork AppId
	 * 
	 * @param adNetworkAppId
	 */
	public BaseConfig setAdNetworkAppId(String adNetworkAppId) {
		// Like most setters here, this returns this so calls can be chained.
		HttpHelper.setAdNetworkAppId(adNetworkAppId);
		return this;
	}

	public BaseConfig setImageDiskCacheSize(long size) {
		HttpHelper.setImageDiskCacheSize(size);
		return this;
	}

	public BaseConfig setApiBaseUrl(String apiBaseUrl) {
		HttpHelper.setApiBaseUrl(apiBaseUrl);
		return this;
	}

	public BaseConfig setApiMarketUrl(String apiMarketUrl) {
		HttpHelper.setApiMarketUrl(apiMarketUrl);
		return this;
	}

	public BaseConfig setApiBusinessUrl(String apiBusinessUrl) {
		HttpHelper.setApiBusinessUrl(apiBusinessUrl);
		return this;
	}

	/**
	 * 设置初始化配置
	 * 
	 * @param apiPathInitConfig
	 * @return
	 */
	public BaseConfig setApiPathInitConfig(String apiPathInitConfig) {
		HttpHelper.setApiPathInitConfig(apiPathInitConfig);
		return this;
	}

	/**
	 * 设置时间戳
	 * 
	 * @param apiPathTimestamp
	 * @return
	 */
	public BaseConfig setApiPathTimestamp(String apiPathTimestamp) {
		HttpHelper.setApiPathTimestamp(apiPathTimestamp);
		return this;
	}

	/**
	 * 设置Adjust的app token
	 * 
	 * @param adjustAppToken
	 * @return
	 */
	public BaseConfig setAdjustAppToken(String adjustAppToken) {
		HttpHelper.setAdjustAppToken(adjustAppToken);
		return this;
	}

	/**
	 * 设置推送PATH
	 * 
	 * @param apiPathPush
	 * @return
	 */
	public BaseConfig setApiPathPush(String apiPathPush) {
		HttpHelper.setApiPathPush(apiPathPush);
		return this;
	}

	/**
	 * 设置广告strategy路径
	 * 
	 * @param apiPathAdStrategy
	 * @return
	 */
	public BaseConfig setApiPathAdStrategy(String apiPathAdStrategy) {
		HttpHelper.setApiPathAdStrategy(apiPathAdStrategy);
		return this;
	}

	/**
	 * 设置广告mediation路径
	 * 
	 * @param apiPathAdMediation
	 * @return
	 */
	public BaseConfig setApiPathAdMediation(String apiPathAdMediation) {
		HttpHelper.setApiPathAdMediation(apiPathAdMediation);
		return this;
	}

	/**
	 * 设置统计上报地址
	 * 
	 * @param baseUrl
	 * @param path
	 * @return
	 */
	public BaseConfig setAnalyticsApi(String baseUrl, String path) {
		// The base URL and path are passed as separate arguments, not as one joined URL.
		HttpHelper.setAnalyticsApi(baseUrl, path);
		return this;
	}

	public BaseConfig setRfQueryApi(String baseUrl, String path) {
		HttpHelper.setRfQueryApi(baseUrl, path);
		return this;
	}

	/**
	 * 设置带DPL查询渠道地址
	 * 
	 * @param baseUrl
	 * @param path
	 * @return
	 */
	public BaseConfig setRfDPLQueryApi(String baseUrl, String path) {
		HttpHelper.setRfDPLQueryApi(baseUrl, path);
		return this;
	}

	public BaseConfig setAdDebugMode(boolean adDebugMode) {
		return this;
	}
	

	public BaseConfig setEnableLSNotification(boolean useLsNotification) {
		// BaseLib.start reads this static flag to decide whether to start the push strategy and
		// the LS service, so it only takes effect if it is set before BaseLib.setup.
		StrategyLauncher.mUseLsNotification = useLsNotification;
		return this;
	}

	public BaseConfig setDevToken(String devToken) {
		ADWTaskHelper.mDevToken = devToken;
		return this;
	}

	public BaseConfig setLinkId(String linkId) {
		ADWTaskHelper.mLinkId = linkId;
		return this;
	}

	public BaseConfig setAppVersionName(String appVersionName) {
		// BaseLib passes this value along with install referrer reports, so it should be set
		// before setup for those reports to include it.
		HttpHelper.mAppVersionName = appVersionName;
		return this;
	}

	public BaseConfig setHttpCustomHeaderName(HttpHelper.HTTP_CUSTOM_HEADER name) {
		HttpHelper.setHttpCustomHeaderName(name);
		return this;
	}

	/**
	 * This method and the other listener and header methods return void, so they cannot be part of
	 * a setter chain.
	 */
	public void setAdViewImpressListener(AdViewImpressListener listener) {
		AnalyticsUtil.getInstance().setAdViewImpressListener(listener);
	}

	/**
	 * Protected so that BaseLib, in the same package, can install the listener without exposing a
	 * public setter.
	 */
	protected void setSysBroadcastListener(SysBroadcastListener listener) {
		this.mSysBroadcastListener = listener;
	}

	public interface SysBroadcastListener {
		void onAction(String action);
    }

	/**
	 * 向Header添加一个可选的键值对
	 * @param key   key
	 * @param value value
	 */
	public void addCustomHeaderExtras(String key, String value) {
		// Goes to CustomRESTClient's static state, so the header applies beyond this config
		// instance.
		CustomRESTClient.addCustomHeaderExtras(key, value);
	}

	/**
	 * 监听广告网络的统计发送
	 * @param sendAnalyticsListener
	 */
	public void setSendAnalyticsListener(SendAnalyticsListener sendAnalyticsListener) {
		AnalyticsUtil.getInstance().setSendAnalyticsListener(sendAnalyticsListener);
	}
}
