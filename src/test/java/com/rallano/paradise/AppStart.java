package com.rallano.paradise;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallano.paradise.analytics.AnalyticsRealTimeHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.backend.BackendStandIn;

/**
 * The app's start, as a person would try it: the backend stand-in answers from
 * src/test/resources/backend/start.json, Robolectric creates MyApplication from the manifest and
 * takes UnityPlayerActivity to resumed, runs the jobs the app left pending as Android would; then it
 * prints what the screen holds, what reached Unity and what reached the backend.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start(18080, "src/test/resources/backend/start.json");
        try {
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            // The host's part: Robolectric only records the scheduled jobs; Android would start each one.
            for (JobInfo job : ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
                Robolectric.setupService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).onStartJob(null);
            }
            // The start's reports go out from background threads, the server refer after its 10 s wait.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                    && !(backend.requests().toString().contains("/log/send")
                    && backend.requests().toString().contains("/" + AnalyticsRealTimeHelper.CLIENT_ACTIVE)
                    && backend.requests().toString().contains("type=reach")); ) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(200);
            }
            ShadowLooper.idleMainLooper();
            System.out.println("== Screen of " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
            print(activity.findViewById(R.id.root_layout), "  ");
            System.out.println("== Messages that reached Unity");
            for (String[] m : UnityPlayer.getSentMessages()) {
                System.out.println("  " + m[0] + "." + m[1] + "(" + m[2] + ")");
            }
            System.out.println("== Requests that reached the backend stand-in");
            for (String r : backend.requests()) {
                System.out.println("  " + r);
            }
        } finally {
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " @id/" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
