package com.yz.base.rf;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

/**
 * 通过Google Play Install Referrer获取安装来源。
 * The listener gets the referrer with the click and install-begin times (seconds) only when Play
 * answers OK; any other answer just ends the connection.
 */
public class InstRfr implements InstallReferrerStateListener {
    private final Context mContext;
    private final InstRfrCallbackListener mListener;
    private InstallReferrerClient mClient;

    public InstRfr(Context context, InstRfrCallbackListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void startConnection() {
        try {
            mClient = InstallReferrerClient.newBuilder(mContext).build();
            mClient.startConnection(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        try {
            if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                ReferrerDetails details = mClient.getInstallReferrer();
                if (mListener != null) {
                    mListener.onInstallReferrerCallback(details.getInstallReferrer(),
                            details.getReferrerClickTimestampSeconds(), details.getInstallBeginTimestampSeconds());
                }
            }
            // FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE and the rest: nothing to read.
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mClient.endConnection();
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // Play dropped the connection; the next app start tries again.
    }
}
