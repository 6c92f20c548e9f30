package com.yz.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.TimeZone;

import ym.android.analytics.Utils;

/**
 * Device and app values for the request headers. Most of them come from ym.android.analytics.Utils,
 * so both SDKs report the same ids.
 */
public class AndroidUtils {

    /**
     * The stored advertising id, or "" when none has been looked up yet or Play services is
     * missing (Utils reports those as the text "null").
     */
    public static String getAdvertisingId(Context context) {
        String adId = Utils.getAdvertisingId(context);
        return TextUtils.isEmpty(adId) || "null".equalsIgnoreCase(adId) ? "" : adId;
    }

    public static String getAndroidId(Context context) {
        return Utils.getAID(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Null when the name cannot be found.
     */
    public static String getMyProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getNetworkName(Context context) {
        return Utils.getNetworkType(context);
    }

    public static String getSimOperator(Context context) {
        return Utils.getSimCode(context);
    }

    /**
     * 当前时区相对GMT的小时数（含夏令时），如 8.0、-3.5
     */
    public static float getTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    public static String getUuid(Context context) {
        return Utils.getUUID(context).first;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return Integer.parseInt(Utils.getVersionCode(context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Looks the advertising id up on a new thread when none is stored, saves it and then calls the
     * listener on that thread; with an id already stored the listener runs at once on the caller's
     * thread.
     */
    public static void init_getAndUpdateAdInfo(Context context, final InitAdIdListener listener) {
        Utils.init_getAndUpdateAdInfo(context, listener == null ? null : new Utils.InitAdIdListener() {
            @Override
            public void onComplete() {
                listener.onComplete();
            }
        });
    }

    public interface InitAdIdListener {
        void onComplete();
    }
}
