/*
 * Samples connectivity once per call and stores it as a 0/1 flag; nothing here tracks changes, so
 * callers call it again to refresh.
 */
package ym.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类NetworkStateReceiver.java的实现描述：记录当前网络状态
 */
public class NetworkStateReceiver {

    /**
     * 1 while an active network is connected, 0 otherwise; CacheFile.isTimeout treats 0 as offline.
     */
    public static void setNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end as 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        DataCacheManagement.networkState = info != null && info.isConnected() ? 1 : 0;
    }
}
