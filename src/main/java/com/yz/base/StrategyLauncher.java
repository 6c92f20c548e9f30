/*
 * Keeps one process-wide launcher. Its first start call registers a receiver on the application
 * context for screen-on and user-present broadcasts, and each broadcast's action string goes to
 * the SysBroadcastListener that BaseLib holds at that moment. getInstance and start are both
 * synchronized, so concurrent first calls create one instance and register one receiver.
 */
package com.yz.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * LS推送策略启动器: 监听亮屏/解锁广播并交给BaseLib的SysBroadcastListener。
 * Reached only when BaseConfig.setEnableLSNotification(true) was called before setup().
 */
public class StrategyLauncher {
    public static boolean mUseLsNotification = false;
    private static StrategyLauncher sInstance;
    private BroadcastReceiver mReceiver;

    public static synchronized StrategyLauncher getInstance() {
        if (sInstance == null) {
            sInstance = new StrategyLauncher();
        }
        return sInstance;
    }

    /**
     * Registers once; later calls do nothing.
     */
    public synchronized void start(Context context) {
        if (mReceiver != null) {
            return;
        }
        // The receiver is registered on the application context rather than on the caller's, so
        // the registration does not depend on the lifetime of whatever context was passed in.
        final Context appContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The listener is looked up on every broadcast rather than captured once in start.
                // A listener set or cleared after start therefore takes effect from the next
                // screen-on or unlock, and while it is null the event is simply dropped.
                BaseConfig.SysBroadcastListener listener = BaseLib.getInstance(appContext).getSysBroadcastListener();
                if (listener != null) {
                    listener.onAction(intent.getAction());
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        appContext.registerReceiver(mReceiver, filter);
    }
}
