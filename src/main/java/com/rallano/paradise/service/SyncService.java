package com.rallano.paradise.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rallano.paradise.analytics.AnalyticsHelper;
import com.rallano.paradise.analytics.AnalyticsRealTimeHelper;
import com.yz.common.util.AndroidUtils;

public class SyncService extends IntentService {

    public SyncService(){
        super("SyncService");
    }

    /**
     * Does the real work for both SyncService and SyncServiceJbS, so either entry point sends the
     * same events. It runs on the caller's thread.
     */
    public static void doTheJob(Context context){
        SyncService.collectInstallAndLoginInformation(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        doTheJob(this);
    }

    public static void collectInstallAndLoginInformation(final Context ctx){
        // Reads the throttle timestamp from the private "cash" preferences file. A missing key
        // reads as 0, so the first call always passes the check.
        SharedPreferences sp = ctx.getSharedPreferences("cash", Context.MODE_PRIVATE);
        long onlineLogLastTime = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        long currentTime = System.currentTimeMillis();
        // 10 * 60 * 1000 = 600,000 ms. A call made less than ten minutes after the last recorded
        // one skips the client-active event.
        if((currentTime - onlineLogLastTime) > 10 * 60 * 1000){

            // The new timestamp is saved before the asynchronous ad-info refresh starts, so calls
            // made while that refresh is still running are throttled too.
            sp.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();

            AndroidUtils.init_getAndUpdateAdInfo(ctx, new AndroidUtils.InitAdIdListener() {
                @Override
                public void onComplete() {
                    AnalyticsRealTimeHelper.sendClientActive(ctx);
                }
            });
        }

        // Runs on every call, outside the ten-minute throttle, with a null second argument.
        AnalyticsRealTimeHelper.sendInstallReferrer(ctx, null);
    }
}
