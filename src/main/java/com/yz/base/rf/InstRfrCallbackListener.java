/*
 * Callback receiving an install referrer string with its click and install-begin times.
 */
package com.yz.base.rf;

public interface InstRfrCallbackListener {
    void onInstallReferrerCallback(String referrer, long clickTime, long installBeginTime);
}
