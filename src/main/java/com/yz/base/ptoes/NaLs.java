package com.yz.base.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.yz.common.util.AndroidUtils;

/**
 * LS运行框架的服务。Started only when LS notification is enabled; each intent runs doTheJob on the
 * worker thread.
 */
public class NaLs extends IntentService {

    public NaLs() {
        super("NaLs");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        doTheJob(this);
    }

    /**
     * Returns at once in a non-main process (name containing ':').
     */
    public static void doTheJob(Context context) {
        final String processName = AndroidUtils.getMyProcessName(context.getApplicationContext());
        if (processName != null && processName.contains(":")) {
            return;
        }
    }
}
