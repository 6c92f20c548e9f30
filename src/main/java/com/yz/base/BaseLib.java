/*
 * Bootstraps the SDK. getInstance creates the process-wide singleton on the application context
 * and, on the first call, starts an advertising ID lookup whose completion resends a stored
 * install referrer that has not yet gone out. setup then stores the BaseConfig and runs start.
 * start records the first-install version code, launches the sync service, sets up the data cache
 * and, if enabled, starts the push strategy and the LS service. It also fetches deferred deep
 * links and referrer data and begins Audience Network, mediation config and Mobile Ads
 * initialization. Several of these steps run on other threads, so start returns before they
 * finish.
 */
package com.yz.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.yz.ad.AudienceNetworkInitializeHelper;
import com.yz.ad.service.MtAdConfigService;
import com.yz.base.ptoes.MgBSS;
import com.yz.base.ptoes.MgBSSJbS;
import com.yz.base.ptoes.NaLs;
import com.yz.base.ptoes.NaLsJbS;
import com.yz.base.rf.InstRfr;
import com.yz.base.rf.InstRfrCallbackListener;
import com.yz.base.rf.InstRfrHelper;
import com.yz.common.re.DpUtil;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.HttpHelper;
import com.yz.strategy.SysBroadcastListenerImpl;
import com.yz.strategy.util.ReUtil;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ym.android.cache.DataCacheManagement;

public class BaseLib {

	public static final int LS_STATUS_NONE = 0;
	/**
	 * Singleton created by getInstance; getContext reads its context from here.
	 */
	public static BaseLib mBaseLib;
	private Context mContext;
	private BaseConfig mConfig;

	/**
	 * Instance flags, false by default, that only change through their setters.
	 */
	private boolean isAdLog = false;
	private boolean isAdDebugMode = false;

	public BaseLib(Context context) {
		super();
		this.mContext = context;
	}

	public static BaseLib getInstance(final Context context) {
		if (mBaseLib == null) {
			AndroidUtils.init_getAndUpdateAdInfo(context.getApplicationContext(), new AndroidUtils.InitAdIdListener() {
				@Override
				public void onComplete() {
					// The stored referrer is resent only once an advertising ID is available.
					if(!TextUtils.isEmpty(AndroidUtils.getAdvertisingId(context))) {
						SharedPreferences sharedPref =
								PreferenceManager.getDefaultSharedPreferences(context);
						// The INSTALL_REFERRER_SEND flag in the default SharedPreferences marks a
						// referrer that was already reported; startReferrConnection checks the
						// same key.
						boolean send = sharedPref.getBoolean("INSTALL_REFERRER_SEND", false);
						if (send) {
							return;
						}
						String referrer = sharedPref.getString("INSTALL_REFERRER", null);
						if (TextUtils.isEmpty(referrer)) {
							return;
						}
						InstRfrHelper.sendInstRf(context, referrer, HttpHelper.mAppVersionName, sharedPref);
					}
				}
			});
			// Keeps the application context, which lives as long as the process, instead of the
			// caller's context.
			mBaseLib = new BaseLib(context.getApplicationContext());
		}
		return mBaseLib;
	}

	public void setup(BaseConfig config) {
		// Must be stored before start, because setupAdsStrategies calls
		// mConfig.setSysBroadcastListener.
		this.mConfig = config;

		start();
	}

	private void start() {
		// Passing false stores the real version code on the first run.
		saveInstallVersionCode(false);
		startSyncService();
		initCacheDir();
		// 是否需要LS push功能
		if (StrategyLauncher.mUseLsNotification) {
			setupAdsStrategies(); // 开启推送
			startLSService(); // LS 运行框架

		}
		startRfTask();
		startReferrConnection();
		
		AudienceNetworkInitializeHelper.initialize(mContext);
		
		loadAdConfig(mContext);
		
		// Mobile Ads initialization runs on a new thread, so setup does not wait for it; the
		// callback only logs the status.
		new Thread(new Runnable() {
			@Override
		    public void run() {
				MobileAds.initialize(getContext(),
						new OnInitializationCompleteListener() {
						     @Override
						    public void onInitializationComplete(InitializationStatus status) {
						    	 Log.i("zf_bug", "admob ad initialize onInitializationComplete:" + status.toString());
						    }
						});
			}
		}).start();
		
		
	}

	private void startSyncService() {
		// Android 8.0 (O) and later start the service through MgBSSJbS.start; earlier versions
		// start MgBSS directly as a service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			MgBSSJbS.start(mContext);
		}else {
			Intent intent = new Intent(mContext, MgBSS.class);
			mContext.startService(intent);
		}
	}
	
	public void initCacheDir() {
		try {
			int version = AndroidUtils.getVersionCode(mContext);
			// The cache is keyed by version code and by the default locale string, for example
			// "en_US". Exceptions are printed and swallowed so that the rest of start still runs.
			DataCacheManagement.setup(mContext, String.valueOf(version), Locale.getDefault().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 参数:需要修改新安装版本code
	 * @param needModifyVersion
	 */
	private void saveInstallVersionCode(boolean needModifyVersion) {
		Context context = mContext;
		SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(context);
		// Writes only when no value exists yet. For example, a first launch of version 12 stores
		// 12, and after an update to version 13 the stored value stays 12. Passing true stores 0
		// instead.
		if (!spHelper.hasInstallVersionCode()) {
			int  versionCode = AndroidUtils.getVersionCode(context);
			spHelper.saveInstallVersionCode(needModifyVersion ?0:versionCode);
		}
	}


	public BaseConfig.SysBroadcastListener getSysBroadcastListener() {
		// Returns null before setup, or when setupAdsStrategies has not installed a listener.
		if (mConfig != null) {
			return mConfig.mSysBroadcastListener;
		}

		return null;
	}

	public void setupAdsStrategies() {
		// mConfig must already be set by setup, otherwise this line throws a NullPointerException.
		mConfig.setSysBroadcastListener(new SysBroadcastListenerImpl(mContext));
		StrategyLauncher.getInstance().start(mContext);

	}

	public void startLSService() {
		if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
			NaLsJbS.start(mContext);
		} else {
			Intent intent = new Intent(mContext, NaLs.class);
			mContext.startService(intent);
		}
	}

	public BaseConfig getBaseConfig() {
		return mConfig;
	}

	/**
	 * Returns an empty string when there is no link data or no target URI.
	 */
	private String getDpLinkData(AppLinkData appLinkData) {
		if (appLinkData != null) {
			Uri uri = appLinkData.getTargetUri();
			if (uri != null) {
				return uri.toString();
			}
		}
		return "";
	}

	/**
	 * Two lookups run: a deferred deep link fetch and a server-side request without a deep link.
	 * They run independently.
	 */
	public void startRfTask() {
		// 1.帶DP
		startDeepLinkTask();
		// 2.不带DP
		requestServerRf(mContext);
	}

	private void startDeepLinkTask() {
		AppLinkData.fetchDeferredAppLinkData(mContext,
				new AppLinkData.CompletionHandler() {
					@Override
					public void onDeferredAppLinkDataFetched(
							AppLinkData appLinkData) {
						// The Facebook result is passed to DpUtil as is, including null when no
						// deferred link exists.
						DpUtil.startDpTask(mContext, appLinkData);
					}
				});
	}

	private static void requestServerRf(final Context context) {
		// The request runs off the calling thread, so startRfTask does not block.
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				ReUtil.requestServerRfIfNecessary(context);
			}
		});
	}

	private void startReferrConnection() {
		SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(mContext);
		// Skips the referrer connection entirely once the referrer has been reported.
		boolean send = sharedPref.getBoolean("INSTALL_REFERRER_SEND", false);
		if (send) {
			return;
		}
		new InstRfr(mContext, new InstRfrCallbackListener() {
			@Override
			public void onInstallReferrerCallback(String url, long rfTimestamp, long installBeginTimestamp) {
				// Forwards the referrer URL and both timestamps, together with the configured app
				// version name.
				InstRfrHelper.sendInstallReferrer(mContext, url, HttpHelper.mAppVersionName, rfTimestamp, installBeginTimestamp);
			}
		}).startConnection();
	}

	public static Context getContext() {
		// Returns null until getInstance has created the singleton.
		return mBaseLib == null ? null : mBaseLib.mContext;
	}
	public static void loadAdConfig(final Context context) {
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// The mediation config is requested only when HttpHelper has a non-empty mediation
				// path; otherwise the background task does nothing.
				if (!TextUtils.isEmpty(HttpHelper.getApiAdMediationPath())) {
					MtAdConfigService adConfigService = new MtAdConfigService(context);
					adConfigService.requestData();
				}
			}
		});
	}

	public boolean isLogAd() {
		return isAdLog;
	}

	public void setAdLog(boolean logAd) {
		isAdLog = logAd;
	}

	public void setAdDebugMode(boolean adDebugMode) {
		this.isAdDebugMode = adDebugMode;
	}

	public boolean isAdDebugMode() {
		return isAdDebugMode;
	}

	
}
