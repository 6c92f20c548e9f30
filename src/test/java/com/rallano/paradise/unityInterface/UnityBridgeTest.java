/*
 * Checks UnityBridge's byte ciphers EUD and EUDD against each other and against EU.d. It also
 * checks that the user id and token it returns follow what UnityPlayerActivity saved.
 */
package com.rallano.paradise.unityInterface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.rallano.paradise.UnityPlayerActivity;
import com.yz.common.ept.EU;
import com.yz.rest.HeaderSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    @After
    public void tearDown() {
        // Drops HeaderSupport's remembered state for the application so that no test passes it on
        // to the next.
        HeaderSupport.forget(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eudAndEuddUndoEachOther() {
        String text = "{\"msg\":\"\\u4f60\\u597d\",\"gold\":300}";
        byte[] sent = UnityBridge.EUDD(text.getBytes());
        assertEquals(text.length(), sent.length);
        assertNotEquals(text, new String(sent));
        assertEquals(text, EU.d(new String(sent), -15));
        assertArrayEquals(text.getBytes(), UnityBridge.EUD(sent));
        assertArrayEquals(text.getBytes(), UnityBridge.EUDD(UnityBridge.EUD(text.getBytes())));
        assertEquals("{\"m\":\"\\u4f60\"}", new String(UnityBridge.EUD(UnityBridge.EUDD("{\"m\":\"你\"}".getBytes()))));
    }

    @Test
    public void userIdAndTokenOfTheSavedPlayer() {
        UnityPlayerActivity.saveUserInfo("u31", "{\"token\":\"tk-31\"}");
        assertEquals("u31", UnityBridge.getUserId());
        assertEquals("tk-31", UnityBridge.getToken());
        UnityPlayerActivity.saveUserId("u32");
        assertEquals("u32", UnityBridge.getUserId());
        // Saving an id alone replaces the id and empties the token.
        assertEquals("", UnityBridge.getToken());
    }
}
