package com.yz.strategy;

import android.content.Context;
import android.content.Intent;

import com.yz.base.BaseConfig;
import com.yz.base.BaseLib;

/**
 * Set by BaseLib.setupAdsStrategies when LS notification is on: a screen-on or unlock broadcast
 * runs the LS job again.
 */
public class SysBroadcastListenerImpl implements BaseConfig.SysBroadcastListener {
    private final Context mContext;

    public SysBroadcastListenerImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onAction(String action) {
        if (!Intent.ACTION_SCREEN_ON.equals(action) && !Intent.ACTION_USER_PRESENT.equals(action)) {
            return;
        }
        BaseLib.getInstance(mContext).startLSService();
    }
}
