/*
 * Runs one-time startup work for the app process. Multidex is installed in attachBaseContext,
 * before onCreate runs. onCreate then stores the singleton, initializes Firebase ahead of the
 * helpers that follow, configures the base library, starts background sync, registers with
 * EventBus and logs an activation event.
 */
package com.rallano.paradise;

import BMGame.GameKillerApp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.rallano.paradise.analytics.AnalyticsHelper;
import com.rallano.paradise.analytics.FirebaseAnalyticsHelper;
import com.rallano.paradise.notification.UserNotificationManager;
import com.rallano.paradise.service.SyncService;
import com.rallano.paradise.service.SyncServiceJbS;
import com.rallano.paradise.util.BaseLibConfig;
import com.rallano.paradise.util.Utility;
import com.yz.common.eventbus.EventGdIt;
import com.yz.strategy.eventbus.EventOnSRefresh;

import de.greenrobot.event.EventBus;

/**
 * Application class, runs the app's initialization
 */
public class MyApplication extends GameKillerApp {
    private Handler mHandler = new Handler();

    public static MyApplication mInstance;

    public MyApplication() {
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so classes in secondary dex files can load before
        // any startup code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the setup steps below, so any of them that reads mInstance finds it non-null.
        mInstance = this;
        FirebaseApp.initializeApp(this);

        Utility.recordInstallTime();
        setupBaseLib();
        startSyncService();
        AnalyticsHelper.getInstance(this);
        // The greenrobot EventBus delivers matching events to the onEventMainThread methods below
        // on the main thread, for the life of the process.
        EventBus.getDefault().register(this);
        UserNotificationManager.init(this);

        FirebaseAnalyticsHelper.getInstance(this);
        // onCreate runs once per process start, so this event is sent on each launch of the
        // process.
        FirebaseAnalyticsHelper.sendEvent("active_android", "");
    }

    private void setupBaseLib() {
        new BaseLibConfig(this)
                .setup();
    }

    private void startSyncService() {
        // From Android O, apps face limits on starting background services, so sync goes through
        // SyncServiceJbS there and through a plain started service on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SyncServiceJbS.start(this);
        } else {
            startService(new Intent(this, SyncService.class));
        }
    }

    public void onEventMainThread(EventGdIt e) {

    }

    public void onEventMainThread(EventOnSRefresh e) {

    }

}
