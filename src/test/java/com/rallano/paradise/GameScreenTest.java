/*
 * Checks, through Robolectric, how UnityPlayerActivity sets up its window and hands lifecycle,
 * input and system calls to its Unity player connection. The connection records each call as a
 * string, so one list comparison checks both which calls arrived and their order. Other tests
 * drive the activity's static bridge methods for the splash view, the cached safe area, and the
 * share and link intents, reading started activities from the application's shadow. Each test
 * builds a fresh activity through start() or an ActivityController. The helpers at the end read
 * window insets, reach the billing client by reflection and inject a display cutout.
 */
package com.rallano.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayerForActivityOrService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import ym.android.pay.unityInterface.IabCarrier;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    @Test
    public void screenIsFullscreenAndImmersive() {
        UnityPlayerActivity activity = start();
        Window window = activity.getWindow();

        // callGetThemeResId reports the theme the activity actually applied, so a change of theme
        // in the manifest or during creation fails here.
        assertEquals(R.style.UnityRuntimeTheme, (int) shadowOf(activity).callGetThemeResId());
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking with the same two flags checks that both are set while ignoring any other window
        // flags the platform adds.
        assertEquals(flags, window.getAttributes().flags & flags);
        assertEquals(PixelFormat.RGBX_8888, window.getAttributes().format);
        assertBarsHidden(activity);
        // Hidden bars plus swipe-to-show behavior together make the immersive mode; bars shown by
        // a swipe stay transient.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.getInsetsController().getSystemBarsBehavior());
    }

    @Test
    public void everyCallIsHandedToThePlayer() {
        // The controller is kept so later steps can send focus, new intents, pause, stop and
        // destroy in lifecycle order.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayerForActivityOrService player = activity.getUnityPlayerConnection();
        FrameLayout view = player.getFrameLayout();
        // A one-element array lets the lambda write the flag; the Enter key press later must reach
        // this click listener on the player's view.
        boolean[] clicked = {false};
        view.setOnClickListener(v -> clicked[0] = true);
        // Drains work posted to the main looper, so billing setup started during creation has
        // finished before isReady is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(readyBilling().isReady());

        // Showing the bars first and then reporting focus checks that regaining focus hides them
        // again.
        activity.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
        controller.windowFocusChanged(true);
        assertBarsHidden(activity);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        activity.onConfigurationChanged(config);
        activity.onLowMemory();
        // An ACTION_MULTIPLE event built from characters; the call list expects it to reach the
        // player as injectEvent.
        KeyEvent multiple = new KeyEvent(0, "ab", KeyCharacterMap.VIRTUAL_KEYBOARD, 0);
        activity.dispatchKeyEvent(multiple);
        KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
        // Enter down and up must both report handled, and the click flag shows that the pair acted
        // as a click on the player's view.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ENTER, enter));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent.changeAction(enter, KeyEvent.ACTION_UP)));
        assertTrue(clicked[0]);
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        Intent intent = new Intent("game.open");
        controller.newIntent(intent);
        activity.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        // The times taken before pause and after stop bound last_play_time, so the value must be
        // written with the current clock during pause or stop.
        long before = System.currentTimeMillis();
        controller.pause().stop();
        long lastPlay = activity.getSharedPreferences("com.rallano.paradise.v2.playerprefs", Context.MODE_PRIVATE)
                .getLong("last_play_time", 0);
        assertTrue(lastPlay >= before && lastPlay <= System.currentTimeMillis());
        controller.destroy();

        // onLowMemory must arrive as "onTrimMemory Critical", and the permission result must carry
        // the activity's class name. The Enter keys and the touch event must add no entries.
        assertEquals(Arrays.asList("onResume", "windowFocusChanged true", "configurationChanged " + config,
                "onTrimMemory Critical", "injectEvent " + multiple, "newIntent " + intent,
                "permissionResponse com.rallano.paradise.UnityPlayerActivity 7 [p] [0]",
                "onPause", "onStop", "destroy"), player.getCalls());
        // Destroy must clear the static activity reference and end the billing connection, which
        // is read through reflection.
        assertNull(UnityPlayerActivity.sPlayerActivity);
        assertFalse(readyBilling().isReady());
    }

    @Test
    public void onlyTheRunningTrimLevelsReachThePlayer() {
        UnityPlayerActivity activity = start();
        // Seven levels go in, but only the three RUNNING levels reach the player: moderate as
        // Medium, low as High and critical as Critical. UI_HIDDEN and the background levels
        // produce no call.
        for (int level : new int[]{ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN,
                ComponentCallbacks2.TRIM_MEMORY_BACKGROUND, ComponentCallbacks2.TRIM_MEMORY_MODERATE,
                ComponentCallbacks2.TRIM_MEMORY_COMPLETE}) {
            activity.onTrimMemory(level);
        }
        assertEquals(Arrays.asList("onResume", "onTrimMemory Medium", "onTrimMemory High", "onTrimMemory Critical"),
                activity.getUnityPlayerConnection().getCalls());
    }

    @Test
    public void splashHidesAndShowsAndTheSafeAreaIsCachedOnceRead() {
        // Resets the static cache before the activity starts, since a value left by another test
        // would be returned without reading the window.
        ReflectionHelpers.setStaticField(UnityPlayerActivity.class, "safeAreaRes", "");
        UnityPlayerActivity activity = start();
        View splash = activity.findViewById(R.id.splash);
        // With no cutout yet, the safe area reads as the empty string.
        assertEquals("", UnityPlayerActivity.getSafeArea());

        // The first cutout has top 80 and bottom 34, and the splash is hidden after it. The second
        // cutout, 10, 20, 30, 40, must not change the result, so "0,80,0,34" shows the value was
        // taken from the first cutout and kept, in left,top,right,bottom order.
        setCutout(activity, Insets.of(0, 80, 0, 34));
        UnityPlayerActivity.hideAndroidSplash();
        assertEquals(View.GONE, splash.getVisibility());
        setCutout(activity, Insets.of(10, 20, 30, 40));
        assertEquals("0,80,0,34", UnityPlayerActivity.getSafeArea());

        // restartShowSplash brings the splash back, and showSplashView after a hide must also
        // leave it visible.
        UnityPlayerActivity.restartShowSplash();
        assertEquals(View.VISIBLE, splash.getVisibility());
        UnityPlayerActivity.hideAndroidSplash();
        activity.showSplashView();
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    @Test
    public void sharesAndLinksOpenOutsideApps() throws Exception {
        UnityPlayerActivity activity = start();
        assertEquals("2.2.7", UnityPlayerActivity.getVersionName());

        // A link opens as a plain ACTION_VIEW intent with the URL as its data.
        UnityPlayerActivity.followSocialPlatform("https://example.com/paradise");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/paradise"), view.getData());

        File image = new File(activity.getCacheDir(), "shot.png");
        // While the image file does not exist yet, and with empty text, neither share starts an
        // activity; the null from next() shows both were dropped.
        UnityPlayerActivity.shareImage(image.getPath(), "");
        UnityPlayerActivity.shareText("", "t");
        assertNull(next());
        assertTrue(image.createNewFile());
        UnityPlayerActivity.shareImage(image.getPath(), "");
        Intent chooser = next();
        assertEquals("Share image via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A text share wraps an ACTION_SEND carrying the text, with "Share content via" as its
        // subject.
        UnityPlayerActivity.shareText("Come play", "");
        send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come play", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share content via", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static UnityPlayerActivity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static Intent next() {
        // Each call takes one started intent from the application's shadow, or null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertBarsHidden(UnityPlayerActivity activity) {
        // Reads the decor view's root insets, which reflect what the window's insets controller
        // last applied.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        assertFalse(insets.isVisible(WindowInsets.Type.statusBars()));
        assertFalse(insets.isVisible(WindowInsets.Type.navigationBars()));
    }

    private static BillingClient readyBilling() {
        // Walks IabCarrier.Instance, then billingManager, then billingClient by field name, so
        // renaming any of these fields breaks these tests at run time.
        Object carrier = ReflectionHelpers.getStaticField(IabCarrier.class, "Instance");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(carrier, "billingManager"), "billingClient");
    }

    /** Gives the window a display cutout, as the system does on a notched device. */
    private static void setCutout(UnityPlayerActivity activity, Insets safeInsets) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // Copies the current insets state, adds a cutout that has only safe insets, and feeds it
        // back through the insets controller as the system would. Idling the looper lets the
        // dispatched insets reach listeners before the caller reads them.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(safeInsets, null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        ShadowLooper.idleMainLooper();
    }
}
