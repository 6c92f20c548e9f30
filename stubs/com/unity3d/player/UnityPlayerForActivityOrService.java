/* Stand-in for the Unity engine's player (not served here): its view is a plain FrameLayout, and each
   lifecycle call is recorded and logged with what it got, so a run can check what the activity handed on. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityPlayerForActivityOrService {
    public enum MemoryUsage { Medium, High, Critical }

    private final FrameLayout mFrame;
    private final List<String> mCalls = new ArrayList<>();

    public UnityPlayerForActivityOrService(Context context, IUnityPlayerLifecycleEvents events) {
        mFrame = new FrameLayout(context);
        mFrame.setFocusable(true);
        mFrame.setFocusableInTouchMode(true);
    }

    private void record(String call) {
        Log.d("UnityPlayer", call);
        synchronized (mCalls) {
            mCalls.add(call);
        }
    }

    /** The calls received so far, e.g. "onTrimMemory Critical", oldest first. */
    public List<String> getCalls() {
        synchronized (mCalls) {
            return new ArrayList<>(mCalls);
        }
    }

    public FrameLayout getFrameLayout() { return mFrame; }

    public void newIntent(Intent intent) { record("newIntent " + intent); }

    public void destroy() { record("destroy"); }

    public void onStop() { record("onStop"); }

    public void onPause() { record("onPause"); }

    public void onResume() { record("onResume"); }

    public void onTrimMemory(MemoryUsage usage) { record("onTrimMemory " + usage); }

    public void configurationChanged(Configuration config) { record("configurationChanged " + config); }

    public void windowFocusChanged(boolean hasFocus) { record("windowFocusChanged " + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        record("injectEvent " + event);
        return event instanceof KeyEvent && mFrame.dispatchKeyEvent((KeyEvent) event);
    }

    public void addPermissionRequest(PermissionRequest request) { record("addPermissionRequest " + request); }

    public void permissionResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("permissionResponse " + activity.getClass().getName() + " " + requestCode + " "
                + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }
}
