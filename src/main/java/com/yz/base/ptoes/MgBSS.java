/*
 * IntentService whose work, also callable directly through doTheJob, looks up the current process
 * name and stops early in secondary processes.
 */
package com.yz.base.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.yz.common.util.AndroidUtils;

public class MgBSS extends IntentService {

    public MgBSS() {
        super("MgBSS");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        doTheJob(this);
    }

    public static void doTheJob(Context context) {
        final String processName = AndroidUtils.getMyProcessName(context.getApplicationContext());
        // A colon marks a secondary process, such as "app:remote"; a null name is treated like the
        // main process.
        if (processName != null && processName.contains(":")) {
            // 有多进程的，直接退出
            return;
        }

    }
}
