/*
 * Wraps a SelfAnalytics recorder in a lazily created singleton and sends event, view and basic
 * records through it. The static send helpers read the shared instance and do nothing until
 * getInstance has run once. Each instance method returns early when the recorder is null. Login
 * tracking also sends a "reach" record first, when the last one is over ten minutes old or from
 * another calendar day. The static timestamp drives that check.
 */
package com.rallano.paradise.analytics;

import android.content.Context;

import com.rallano.paradise.util.Constants;
import com.rallano.paradise.util.Utility;

import java.util.Calendar;
import java.util.Date;

import ym.android.analytics.Recorder;
import ym.android.analytics.SelfAnalytics;

public class AnalyticsHelper {

    /**
     * Set only by getInstance; the static send helpers treat null as "not initialised" and drop
     * the record.
     */
    private static AnalyticsHelper sInstance;

    private Recorder mRecorder;
    private Context mContext;
    private SelfAnalytics mSelfAnalytics;
    /**
     * Wall-clock millis of the last "reach" record; starting at 0 makes the first login check
     * always send one.
     */
    public static long send_reach_analytics_lasttime = 0;


    public static AnalyticsHelper getInstance(Context ctx) {
        // Locks on the SelfAnalytics class so concurrent first calls build only one helper.
        synchronized (SelfAnalytics.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(ctx);
                // The constructor uses the passed context, but the stored field holds the
                // application context, so the singleton keeps no Activity reference.
                sInstance.mContext = ctx.getApplicationContext();
            }
        }
        return sInstance;
    }

    private AnalyticsHelper(Context context) {
        // A null context throws here, before getInstance reaches ctx.getApplicationContext().
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }

        mSelfAnalytics = SelfAnalytics
                .getInstance(context, Utility.getAppId(), Constants.ANALYTICS_URL, null);
        // Fetched once; every send method goes through this recorder.
        mRecorder = mSelfAnalytics.getRecorder();
        mSelfAnalytics.setLogEnable(false);
    }

    public static void sendEvents(String category, String action, String label) {
        AnalyticsHelper helper = sInstance;
        if (helper != null) {
            helper.sendEvent(category, action, label);
        }
    }

    /**
     * @param category 类型
     * @param action   事件
     * @param label    标签
     */
    public static void sendRealTimeEvents(String category, String action, String label) {
        AnalyticsHelper helper = sInstance;
        if (helper != null) {
            helper.sendEvent(category, action, label, true);
        }
    }

    public static void sendBasicEvents(String label) {
        AnalyticsHelper helper = sInstance;
        if (helper != null) {
            helper.sendBasicAnalytics(label);
        }
    }

    /**
     * 发送一次事件记录
     *
     * @param category 事件主类型
     * @param action   事件子类型
     * @param label    事件内容
     */
    public void sendEvent(String category, String action, String label) {
        // Queued, not real-time: passes isReal as false.
        sendEvent(category, action, label, false);
    }

    /**
     * 发送一次事件记录
     *
     * @param category 事件主类型
     * @param action   事件子类型
     * @param label    事件内容
     * @param isReal   是否立刻发送
     */
    private void sendEvent(String category, String action, String label, boolean isReal) {
        if (mRecorder == null) {
            return;
        }

        // isReal is true only when reached from sendRealTimeEvents.
        mRecorder.sendEvent(category, action, label, isReal);
    }

    /**
     * 发送一次界面访问记录
     *
     * @param view 界面名称
     */
    public void sendView(String view) {
        if (mRecorder == null) {
            return;
        }

        mRecorder.sendView(view);
    }

    /**
     * 发送一次基础类型记录
     *
     * @param type 基础类型
     */
    public void sendBasicAnalytics(String type) {
        if (mRecorder == null) {
            return;
        }

        mRecorder.sendBasicAnaltics(type);
    }

    /**
     * 初始化统计器
     */
    public void init() {
        if (mSelfAnalytics == null) {
            return;
        }

        // Only forwards to SelfAnalytics; nothing in this class calls it.
        mSelfAnalytics.init();
    }


    public void sendReachAnalytics() {
        sendBasicAnalytics("reach");
        // Stamped after recording, for mustSendActiveAnalytic to compare against.
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendLoginAnalytics() {
        // Reach goes out before login when due, so both records are sent in that order.
        if (mustSendActiveAnalytic()) {
            sendReachAnalytics();
        }
        sendBasicAnalytics("login");
    }

    private static boolean mustSendActiveAnalytic() {
        long now = System.currentTimeMillis();
        // The limit is 10*60*1000 = 600000 ms. Reach at 12:00 and login at 12:05 gives 300000 on
        // the same day, so this is false. Login at 12:11 is true. 23:58 to 00:01 is only 3 minutes
        // but crosses a day, so it is also true.
        if (now - send_reach_analytics_lasttime > 10 * 60 * 1000 ||
                !isSameDay(now, send_reach_analytics_lasttime)) {
            return true;
        }
        return false;
    }

    /**
     * Compares YEAR and DAY_OF_YEAR in the default time zone; any exception leaves the result
     * false.
     */
    public static boolean isSameDay(long time1, long time2) {
        boolean result = false;
        try {
            Calendar calOne = Calendar.getInstance();
            Date dateOne = new Date(time1);
            calOne.setTime(dateOne);

            Calendar calTwo = Calendar.getInstance();
            Date dateTwo = new Date(time2);
            calTwo.setTime(dateTwo);

            int year1 = calOne.get(Calendar.YEAR);
            int day1 = calOne.get(Calendar.DAY_OF_YEAR);
            int year2 = calTwo.get(Calendar.YEAR);
            int day2 = calTwo.get(Calendar.DAY_OF_YEAR);

            if (year1 == year2 && day1 == day2) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

}
