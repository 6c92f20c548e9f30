/*
 * Callback contract for forwarding category/action/label analytics events through send or
 * sendRealTime, and named Firebase events with Bundle parameters.
 */
package com.yz.analytics.listener;

import android.os.Bundle;

public interface SendAnalyticsListener {
    void send(String category, String action, String label);

    void sendRealTime(String category, String action, String label);

    void sendFireBaseEvent(String eventName, Bundle param);
}
