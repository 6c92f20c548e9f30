/*
 * Hosts the Unity player inside an Android activity and acts as the native bridge that game code
 * calls through static methods. onCreate builds a layout holding the Unity frame and a splash
 * view, hides the system bars, sets up the payment library and analytics, and passes on the launch
 * intent. Lifecycle, memory, focus, key and touch callbacks are forwarded to the Unity player. The
 * static sPlayerActivity holds the live instance from onCreate until onDestroy, and most static
 * helpers reach the activity through it. The class also applies a stored language choice to the
 * base context, caches display-cutout insets, and drives the notification permission request.
 */
package com.rallano.paradise;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.rallano.paradise.analytics.AnalyticsHelper;
import com.rallano.paradise.analytics.FirebaseAnalyticsHelper;
import com.rallano.paradise.notification.UserNotificationManager;
import com.rallano.paradise.util.AppEventsUtil;
import com.rallano.paradise.util.Utility;
import com.rallano.paradise.util.VibrateUtil;
import com.unity3d.player.IUnityPermissionRequestSupport;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.IUnityPlayerSupport;
import com.unity3d.player.PermissionRequest;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerForActivityOrService;
import com.unity3d.player.UnityPlayerForActivityOrService.MemoryUsage;
import com.yz.base.BaseLib;
import com.yz.common.ept.EU;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.CustomRESTClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ym.android.pay.YmPay;
import ym.android.pay.YmPayConfig;
import ym.android.pay.analytic.PayAnalyticsListener;
import ym.android.pay.unityInterface.IabCarrier;

/**
 * Implements the three Unity interfaces so the player can call back for lifecycle events and
 * permission requests, and can look up its connection.
 */
public class UnityPlayerActivity extends BaseActivity implements IUnityPlayerLifecycleEvents, IUnityPermissionRequestSupport, IUnityPlayerSupport
{
    /**
     * Created in initUI. Every forwarding override dereferences it, so it must exist before any
     * callback that follows onCreate.
     */
    protected UnityPlayerForActivityOrService mUnityPlayer;
    /**
     * Created at the end of initIab, and released and set to null in onDestroy.
     */
    private IabCarrier iabCarrier;
    /**
     * Splash overlay above the Unity frame. hideAndroidSplash sets it to null after hiding it, and
     * showSplashView looks it up again from the layout when it is null.
     */
    private View spView = null;
    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Theme, no-title feature and fullscreen flag are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        setTheme(R.style.UnityRuntimeTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // initUI creates mUnityPlayer, which later steps and every lifecycle override rely on.
        initUI();
        hideSystemUI();
        getWindow().setFormat(PixelFormat.RGBX_8888);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Publishes the instance for the static bridge methods. It is cleared again in onDestroy.
        sPlayerActivity = this;
        mEventLogger = AppEventsLogger.newLogger(this);
        initIab();
        // false marks the launch intent; onNewIntent passes true for later ones.
        handleIntent(getIntent(), false);

        // getInstance runs first so the helper is initialised before the static sendEvent uses it.
        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login_android", "");
    }
    @Override public UnityPlayerForActivityOrService getUnityPlayerConnection() { return mUnityPlayer; }
    @Override public void onUnityPlayerQuitted()
    {
    }
    /**
     * When Unity unloads, the whole task is moved to the background instead of finishing the
     * activity.
     */
    @Override public void onUnityPlayerUnloaded() { moveTaskToBack(true); }
    /**
     * Cached "left,top,right,bottom" cutout insets in pixels, e.g. a top-only cutout of 80 gives
     * "0,80,0,0". It stays empty until a cutout has been read.
     */
    private static String safeAreaRes = "";
    /**
     * On API 30+ the insets controller hides the status and navigation bars and lets them reappear
     * temporarily on a swipe. Older versions use the decor view flags instead. Called at creation
     * and each time window focus returns, since the system can show the bars again.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            // Immersive-sticky plus the layout flags let content draw under the bars and hide the
            // bars again after a swipe reveals them.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    @Override public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Display cutouts exist from API 28. The window is attached at this point, so the decor
        // view has root insets to read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                Log.d("Log", "safe area 222" + displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetRight() + displayCutout.getSafeInsetBottom());
                safeAreaRes = String.join(",",
                        String.valueOf(displayCutout.getSafeInsetLeft()),
                        String.valueOf(displayCutout.getSafeInsetTop()),
                        String.valueOf(displayCutout.getSafeInsetRight()),
                        String.valueOf(displayCutout.getSafeInsetBottom())
                );
            }else {
                Log.d("Log", "safe area error");
            }
        }
    }
    /**
     * Returns the cached string once it is set. Otherwise it reads the cutout from
     * sPlayerActivity's decor view, which requires that activity to exist. It returns the
     * still-empty value below API 28, when there is no cutout, or when insets are unavailable, so
     * a later call tries again.
     */
    public static String getSafeArea() {
        if (safeAreaRes != "") {
            return safeAreaRes;
        }
        Activity activity = sPlayerActivity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            // Root insets are null until the view is attached. The empty cache is returned without
            // being filled.
            if (insets == null) {
                Log.d("Log", "safe area 0001");
                return safeAreaRes;
            }
            DisplayCutout displayCutout = insets.getDisplayCutout();
            if (displayCutout != null) {
                safeAreaRes = String.join(",",
                        String.valueOf(displayCutout.getSafeInsetLeft()),
                        String.valueOf(displayCutout.getSafeInsetTop()),
                        String.valueOf(displayCutout.getSafeInsetRight()),
                        String.valueOf(displayCutout.getSafeInsetBottom())
                );
                Log.d("Log", "safe area" + displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetTop() + displayCutout.getSafeInsetRight() + displayCutout.getSafeInsetBottom());
            }
        }
        return safeAreaRes;
    }
    /**
     * The player is built with this activity as both context and lifecycle listener. Its frame is
     * added to unity_player_layout and takes focus so key input reaches Unity. The splash view can
     * only be found after setContentView.
     */
    private void initUI()
    {
        mUnityPlayer = new UnityPlayerForActivityOrService(this, this);
        setContentView(R.layout.unity_activity);
        FrameLayout layout = findViewById(R.id.unity_player_layout);
        layout.addView(mUnityPlayer.getFrameLayout());
        mUnityPlayer.getFrameLayout().requestFocus();
        spView = findViewById(R.id.splash);
    }

    private static final int REQUEST_CODE = 1;

    /**
     * Reads the public key from string resources by name and builds the payment config. It routes
     * the library's analytics callbacks into the app's helpers, then sets up the YmPay singleton
     * before IabCarrier is created for this activity.
     */
    private void initIab(){
        String zPubKey =  Utility.getStringFromRes(getApplicationContext(), "iab_public_key");
        YmPayConfig ymPayConfig = new YmPayConfig()
                .setDebugLogTag("====IAP===")
                .setDebugLogEnable(true)
                .setPublicKey(zPubKey);
        // Each callback maps to one helper, and each also logs what it sends: send goes to
        // AnalyticsHelper.sendEvent, sendRealTime to sendRealTimeEvents, and sendFireBaseEvent to
        // FirebaseAnalyticsHelper.
        ymPayConfig.setSendAnalyticsListener(new PayAnalyticsListener() {
            @Override
            public void send(String category, String action, String label) {
                AnalyticsHelper.getInstance(getApplicationContext()).sendEvent(category, action, label);
                Log.d("zf_bug", "ymPayConfig send category:"+category+" action:"+action+" label:"+label);
            }

            @Override
            public void sendRealTime(String category, String action, String label) {
                AnalyticsHelper.getInstance(getApplicationContext()).sendRealTimeEvents(category, action, label);
                Log.d("zf_bug", "ymPayConfig sendRealTime category:"+category+" action:"+action+" label:"+label);
            }

            @Override
            public void sendFireBaseEvent(String eventName, Bundle params) {
                FirebaseAnalyticsHelper.sendEvent(eventName, params);
                Log.d("zf_bug", "ymPayConfig sendFireBaseEvent eventName:"+eventName+" bundle:"+params.toString());
            }
        });
        YmPay.getInstance().setup(ymPayConfig);
        iabCarrier = new IabCarrier(this);
    }

    /**
     * Posted to the UI thread and skipped when there is no activity. It hides the splash and drops
     * the reference so restartShowSplash can find it again. It then calls getSafeArea so the inset
     * cache gets filled if it is still empty.
     */
    public static void hideAndroidSplash() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sPlayerActivity != null && sPlayerActivity.spView != null) {
                    sPlayerActivity.spView.setVisibility(View.GONE);
                    sPlayerActivity.spView = null;
                }
                getSafeArea();
            }
        });
    }

    /**
     * Static entry point. Posts showSplashView to the UI thread, since view visibility must be
     * changed there.
     */
    public static void restartShowSplash() {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sPlayerActivity != null) {
                    sPlayerActivity.showSplashView();
                }
            }
        });
    }
    /**
     * Looks the splash up again when hideAndroidSplash has cleared the field, then makes it
     * visible.
     */
    public void showSplashView() {
        if (spView == null) {
            spView = findViewById(R.id.splash);
        }
        spView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Unity player receives the new intent before the notification handler sees it.
        mUnityPlayer.newIntent(intent);
        handleIntent(intent,true);
    }

    /**
     * Passes the intent to UserNotificationManager.handleFCMIntent. The flag only appears in the
     * log.
     */
    private void handleIntent(Intent intent,boolean isNewIntent){
        Log.e("Android_Notification", "handleIntent isNewIntent:"+isNewIntent);
        UserNotificationManager.handleFCMIntent(intent);
    }
    // Quit Unity
    @Override protected void onDestroy ()
    {
        // Cleared first so that later runSafelyOnUiThread calls find no activity and do nothing.
        sPlayerActivity = null;
        try {
            mUnityPlayer.destroy();
        }catch (SecurityException e){

        }
        // Unregisters from EventBus only when this instance is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The carrier is destroyed once and set to null, so a repeated call skips it.
        if(iabCarrier != null){
            iabCarrier.onDestroy();
            iabCarrier = null;
        }
        super.onDestroy();
    }
    // Pause Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        mUnityPlayer.onPause();
        // Static foreground flag. It becomes false on pause and true again only after Unity
        // resumes without throwing.
        mIsRunning = false;

        // Stores the wall-clock time under last_play_time in a prefs file named after the package
        // plus ".v2.playerprefs", e.g. com.rallano.paradise.v2.playerprefs. apply writes it
        // asynchronously.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("last_play_time", System.currentTimeMillis()).apply();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        // If onResume throws IllegalArgumentException, it is swallowed and mIsRunning is left
        // false.
        try {
            mUnityPlayer.onResume();
            mIsRunning = true;
        }catch (IllegalArgumentException iae){
        }
    }
    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        // A low-memory signal is treated like TRIM_MEMORY_RUNNING_CRITICAL.
        mUnityPlayer.onTrimMemory(MemoryUsage.Critical);
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the three running levels are mapped, to Medium, High and Critical. Other levels,
        // such as UI_HIDDEN or BACKGROUND, reach only the superclass.
        if (level == TRIM_MEMORY_RUNNING_MODERATE) mUnityPlayer.onTrimMemory(MemoryUsage.Medium);
        else if (level == TRIM_MEMORY_RUNNING_LOW) mUnityPlayer.onTrimMemory(MemoryUsage.High);
        else if (level == TRIM_MEMORY_RUNNING_CRITICAL) mUnityPlayer.onTrimMemory(MemoryUsage.Critical);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // Bars hidden earlier may be showing again when focus returns, so they are hidden once
        // more.
        if (hasFocus){
            hideSystemUI();
        }
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected straight into Unity. All others take the normal
        // dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void requestPermissions(PermissionRequest request) {
        // Requests are queued on the player. Their results come back through
        // onRequestPermissionsResult, which calls permissionResponse.
        mUnityPlayer.addPermissionRequest(request);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.getFrameLayout().onKeyUp(keyCode, event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.getFrameLayout().onKeyDown(keyCode, event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.getFrameLayout().onTouchEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.getFrameLayout().onGenericMotionEvent(event); }

    /**
     * Live activity instance, set in onCreate and null after onDestroy. Static helpers that
     * dereference it need a running activity.
     */
    public static UnityPlayerActivity sPlayerActivity;
    public AppEventsLogger mEventLogger;
    /**
     * Static, so it reflects the most recent activity's pause or resume.
     */
    public static boolean mIsRunning;
    /**
     * Copies the static field into a local once, so the null check and the post use the same
     * instance. Does nothing with no activity. Exceptions from the runnable are caught and printed
     * instead of reaching the UI thread loop.
     */
    public static void runSafelyOnUiThread(final Runnable runner) {
        Activity sPlayerActivity = UnityPlayerActivity.sPlayerActivity;
        if (sPlayerActivity == null) return;
        sPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.run();
                } catch (Exception ignored) {

                    ignored.printStackTrace();
                }
            }
        });
    }

    /**
     * Dereferences sPlayerActivity, so it needs a live activity. Event formatting is left to
     * AppEventsUtil.
     */
    public static void logEvent(final String eventName) {
        AppEventsUtil.logEvent(sPlayerActivity.mEventLogger, eventName);
    }

    public static void logEvent(final String eventName,final String paramName,final String value) {
        AppEventsUtil.logEvent(sPlayerActivity.mEventLogger, eventName, paramName, value);
    }

    /**
     * Hands the product id and currency code to AppEventsUtil with this activity's logger.
     */
    public static void purchaseSuccess(final String productId, final String priceCurrencyCode) {
        AppEventsUtil.logPurchaseSuccess(sPlayerActivity.mEventLogger, productId, priceCurrencyCode);
    }

    public static void logMsg(final String msg){
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Decodes the bytes with the platform default charset and passes the string through
     * Utility.chinaToUnicode. It then calls EU.d with -15 and encodes the result back with the
     * default charset. EUDD is identical except that it passes 15.
     */
    public static byte[] EUD(byte[] data) {
        return EU.d(Utility.chinaToUnicode(new String(data)), -15).getBytes();
    }

    /**
     * Builds a map of pf=android and ls=stored language, which is empty when none is set. It
     * returns whatever CustomRESTClient.getToken_BasicInfo produces from that map and the app
     * context.
     */
    public static String getHttpHeader(){
        Log.e("zf_bug", "===== android ======= getHttpHeader");
        Map<String,Object> params = new HashMap<>();
        params.put("pf", "android");
        String ls = getLanguage();
        params.put("ls", ls);
        return CustomRESTClient.getToken_BasicInfo(BaseLib.getContext(), params);
    }

    public static byte[] EUDD(byte[] data) {
        return EU.d(Utility.chinaToUnicode(new String(data)), 15).getBytes();
    }

    /**
     * Reads through the application instance, so it works without a live activity.
     */
    public static String getUserId_2() {
        return SharedPreferencesHelper.getInstance(MyApplication.mInstance).getUserId();
    }
    /**
     * Tags Crashlytics with the id and stores it with an empty info string. saveUserInfo does the
     * same but stores the JSON.
     */
    public static void saveUserId(String userId){
        FirebaseCrashlytics.getInstance().setUserId(userId);
        SharedPreferencesHelper.getInstance(MyApplication.mInstance).setUserInfo(userId, "");
    }
    public static void saveUserInfo(String userId, String jsonString) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
        SharedPreferencesHelper.getInstance(MyApplication.mInstance).setUserInfo(userId, jsonString);
    }
    /**
     * Custom keys are attached to later Crashlytics reports.
     */
    public static void setUserMetadata(String key,String value){
        FirebaseCrashlytics.getInstance().setCustomKey(key,value);
    }

    public static String getToken(){
        return SharedPreferencesHelper.getInstance(MyApplication.mInstance).getUserToken();
    }

    /**
     * Posted to the UI thread and ignored when no activity exists. The duration is captured by the
     * runnable.
     */
    public static void vibrate(int milliseconds) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                VibrateUtil.vibrate(UnityPlayerActivity.sPlayerActivity, milliseconds);
            }
        });
    }

    /**
     * Same as the one-argument form, with ampType passed on to VibrateUtil.
     */
    public static void vibrate(int milliseconds, int ampType) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                VibrateUtil.vibrate(UnityPlayerActivity.sPlayerActivity, milliseconds, ampType);
            }
        });
    }

    /**
     * Needs sPlayerActivity set, since it is passed as the context.
     */
    public static String getVersionName(){
        return Utility.getAppVersionName(sPlayerActivity);
    }

    /**
     * Stored under locale_option. It takes effect only when attachBaseContext next runs, that is,
     * when an activity is created again.
     */
    public static void  setLanguage(String language){
        SharedPreferencesHelper.getInstance(MyApplication.mInstance.getApplicationContext()).setString("locale_option", language);
    }
    public static String getLanguage(){
        return SharedPreferencesHelper.getInstance(MyApplication.mInstance.getApplicationContext()).getString("locale_option", "");
    }

    public static void followSocialPlatform(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        sPlayerActivity.startActivity(intent);
    }

    // 提取设置语言的逻辑
    private Context updateBaseContextLocale(Context context) {
        // An empty setting keeps the system locale. Otherwise the converted locale also becomes
        // the JVM default. Because the check is SDK > N, API 24 still takes the legacy path.
        String language = getLanguage();
        if (language.isEmpty()){
            return context;
        }
        Locale locale = convertLocale(language);
        Locale.setDefault(locale);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        } else {
            return updateResourcesLocaleLegacy(context, locale);
        }
    }

    // 语言转换逻辑
    private Locale convertLocale(String str) {
        // Maps four short codes: jp to ja, kr to ko, vn to vi, and tw to Traditional Chinese
        // (zh_TW). Anything else is used directly as a language, e.g. "en" gives Locale("en").
        if (str.equals("jp")) {
            return new Locale("ja");
        } else if (str.equals("kr")) {
            return new Locale("ko");
        } else if (str.equals("vn")) {
            return new Locale("vi");
        } else if (str.equals("tw")) {
            return Locale.TRADITIONAL_CHINESE;
        } else {
            return new Locale(str);
        }
    }

    // 更新 Configuration 并返回 Context
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the language is read through MyApplication.mInstance rather
        // than this activity.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    // 更新资源配置，适用于 API > N
    private Context updateResourcesLocale(Context context, Locale locale) {
        // Copies the configuration so the incoming context's resources stay unchanged. The locale
        // applies only through the returned context.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context = context.createConfigurationContext(configuration);
        return context;
    }

    // 更新资源配置，适用于 API <= N
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        // Mutates the existing resources' configuration in place and returns the same context.
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * On API 33+, sends "1" to the Unity object PlatformCallback(Clone), method
     * ShouldAskingNotifyPermission, when permission is missing and no rationale is due, and "0"
     * otherwise. Nothing is sent below API 33.
     */
    public void shouldAskingPermissionToNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean shouldSendRequestPermission = !hasNotificationPermission() && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
            UnityPlayer.UnitySendMessage("PlatformCallback(Clone)", "ShouldAskingNotifyPermission", shouldSendRequestPermission ? "1" : "0");
        }
    }

    /**
     * Uses the same condition as shouldAskingPermissionToNotify. When it holds,
     * askNotificationPermission rechecks and requests.
     */
    public void checkPermissionToNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!hasNotificationPermission() && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                askNotificationPermission();
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unity sees every result first. Only REQUEST_CODE answers update the notification flag,
        // and an empty result array, as after a cancelled dialog, counts as denied.
        mUnityPlayer.permissionResponse(this, requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UserNotificationManager.setPostNotifyPermission(true);
            } else {
                UserNotificationManager.setPostNotifyPermission(false);
            }
        }
    }

    /**
     * Below API 33 posting notifications needs no runtime permission, so it reports true.
     */
    private boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Three outcomes on API 33+: already granted records true, a rationale being due records false
     * without asking, and otherwise the system dialog opens. Older versions record true directly.
     */
    private void askNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasNotificationPermission()) {
                UserNotificationManager.setPostNotifyPermission(true);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                UserNotificationManager.setPostNotifyPermission(false);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
            }
        } else {
            UserNotificationManager.setPostNotifyPermission(true);
        }
    }

    /**
     * Returns early with a log when the file is missing. Otherwise it shares a file Uri with a
     * wildcard image type, and an empty title falls back to "Share image via". Needs a live
     * sPlayerActivity.
     */
    public static void shareImage(String filePath, String chooserTitle) {
        File file = new File(filePath);
        if (!file.exists()) {
            Log.e("zf_bug","Share file does not exist! path:"+filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        Uri fileUri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        if (TextUtils.isEmpty(chooserTitle)) {
            chooserTitle = "Share image via";
        }
        sPlayerActivity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Empty content is logged and skipped. The title is used both as the subject and as the
     * chooser title, defaulting to "Share content via".
     */
    public static void shareText(String content, String title) {
        if (TextUtils.isEmpty(content)) {
            Log.e("zf_bug","Share Content is Empty!");
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = "Share content via";
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);

        sPlayerActivity.startActivity(Intent.createChooser(intent, title));
    }
}
