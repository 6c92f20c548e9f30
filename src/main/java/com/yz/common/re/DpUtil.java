package com.yz.common.re;

import android.content.Context;
import android.net.Uri;

import com.facebook.applinks.AppLinkData;
import com.yz.strategy.util.ReUtil;

import org.json.JSONObject;

/**
 * 带DP的归因: 延迟深度链接作为DPL回调数据发送给服务器
 */
public class DpUtil {

    /**
     * Without a deferred link nothing is saved or sent. The request blocks, so it runs on a new
     * thread.
     */
    public static void startDpTask(final Context context, AppLinkData appLinkData) {
        Uri uri = appLinkData == null ? null : appLinkData.getTargetUri();
        if (uri == null) {
            return;
        }
        final String data;
        try {
            data = new JSONObject().put("dpl", uri.toString()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReUtil.startRequestServerVerify(context, data);
            }
        }).start();
    }
}
