/*
 * Contract the host app implements to receive the library's analytics, registered through
 * YmPayConfig.
 */
package ym.android.pay.analytic;

import android.os.Bundle;

public interface PayAnalyticsListener {
    void send(String category, String action, String label);

    void sendRealTime(String category, String action, String label);

    void sendFireBaseEvent(String event, Bundle bundle);
}
