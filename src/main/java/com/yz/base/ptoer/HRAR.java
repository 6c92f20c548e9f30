/*
 * Broadcast receiver that passes each received intent, with its context, to
 * ReUtil.requestServerRfAtAlarm on a background thread.
 */
package com.yz.base.ptoer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yz.strategy.util.ReUtil;

import java.util.concurrent.Executors;

public class HRAR extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // onReceive runs on the main thread, so the request runs on a pool thread instead; a new
        // cached pool is created for every broadcast.
        Executors.newCachedThreadPool().execute(
                new Runnable() {
                    public void run() {
                        ReUtil.requestServerRfAtAlarm(context, intent);
                    }
                });

    }
}
