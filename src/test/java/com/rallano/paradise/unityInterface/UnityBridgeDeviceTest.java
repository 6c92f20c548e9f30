/*
 * Drives UnityBridge and UnityPlayerActivity's static calls on a Robolectric activity and checks
 * what they do on the device: splash visibility, the store and mail intents they start, and the
 * vibrations the shadow vibrator records. hideSplash and UnityBridge.vibrate take effect only
 * after the main looper idles, while showSpalsh and UnityPlayerActivity's own vibrate calls are
 * checked at once. Started intents are taken one by one from the application shadow.
 */
package com.rallano.paradise.unityInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;
import android.view.View;

import com.rallano.paradise.R;
import com.rallano.paradise.UnityPlayerActivity;
import com.rallano.paradise.util.VibrateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeDeviceTest {
    @Test
    public void gameHidesAndShowsTheSplash() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityBridge.hideSplash();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        UnityBridge.showSpalsh();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void rateUsOpensThePlayStorePage() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityBridge.rateUs();
        Intent market = next();
        // Rate us targets the store's browser activity directly, with a market URI for this
        // package.
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"), market.getComponent());
        assertEquals(Uri.parse("market://details?id=com.rallano.paradise"), market.getData());
    }

    @Test
    public void feedbackMailCarriesAppNameAndDeviceTail() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityBridge.sendFeedback();
        Intent chooser = next();
        // Feedback goes out as a chooser titled "Contact us" that wraps a SENDTO mail intent.
        assertEquals("Contact us", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject reads "Feedback for Paradise(" followed by brand and model, then OS release
        // and 2.2.7 joined by underscores, and a last part before the closing parenthesis that the
        // test leaves unchecked.
        assertTrue(subject, subject.startsWith("Feedback for Paradise(" + Build.BRAND + " " + Build.MODEL + "_"
                + Build.VERSION.RELEASE + "_2.2.7_") && subject.endsWith(")"));
    }

    @Test
    public void vibratesInThreeFormsUntilOneFails() {
        // VibrateUtil's static switch is turned on so that the calls below reach the vibrator.
        ReflectionHelpers.setStaticField(VibrateUtil.class, "shouldVibrate", true);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        UnityBridge.vibrate(30);
        ShadowLooper.idleMainLooper();
        assertEquals(30, vibrator.getMilliseconds());
        UnityPlayerActivity.vibrate(40);
        assertEquals(40, vibrator.getMilliseconds());
        // Without an amplitude, the one-shot uses the default amplitude, which the shadow records
        // on a step segment.
        assertEquals(VibrationEffect.DEFAULT_AMPLITUDE, lastAmplitude(), 0);
        UnityPlayerActivity.vibrate(50, 255);
        assertEquals(50, vibrator.getMilliseconds());
        // An amplitude of 255 comes back as 1 on the segment's 0 to 1 scale.
        assertEquals(1, lastAmplitude(), 0);

        // After the -1 duration, neither the direct call with 60 nor the bridge call with 70
        // changes the recorded 50 ms, so vibration stays off once a call has failed.
        UnityPlayerActivity.vibrate(-1);
        UnityPlayerActivity.vibrate(60);
        UnityBridge.vibrate(70);
        ShadowLooper.idleMainLooper();
        assertEquals(50, vibrator.getMilliseconds());
        // The switch is set back on because this static state outlives the test and later tests
        // would see it.
        ReflectionHelpers.setStaticField(VibrateUtil.class, "shouldVibrate", true);
    }

    /** The amplitude of the last one-shot vibration, from 0 to 1, or -1 for the default. */
    private static float lastAmplitude() {
        // Reads Robolectric's private static list of recorded segments; the last entry belongs to
        // the newest vibration.
        List<StepSegment> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        return segments.get(segments.size() - 1).getAmplitude();
    }

    private static Intent next() {
        // Takes the next activity intent started through the application, in the order the intents
        // were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
