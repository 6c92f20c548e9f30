/*
 * Checks that a Robolectric start of UnityPlayerActivity runs under MyApplication from the
 * manifest. It also checks that the player's frame layout is the only child of unity_player_layout
 * and that the splash view is left visible until something hides it.
 */
package com.rallano.paradise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    @Test
    public void startShowsThePlayersViewAndTheSplash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        FrameLayout playerLayout = activity.findViewById(R.id.unity_player_layout);
        // Exactly one child, and the same instance the connection holds, so no second player view
        // may be added.
        assertEquals(1, playerLayout.getChildCount());
        assertSame(activity.getUnityPlayerConnection().getFrameLayout(), playerLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
    }
}
