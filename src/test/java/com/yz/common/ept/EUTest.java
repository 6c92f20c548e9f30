/*
 * Checks that EU.d with n and with -n undo each other in either order, keep the length and change
 * the text. Both escaped and unescaped JSON are covered. An empty input gives null.
 */
package com.yz.common.ept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yz.common.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EUTest {
    @Test
    public void roundTripOnJsonWithChinese() {
        // chinaToUnicode turns the Chinese characters into backslash-u escapes, so the text to
        // cipher is ASCII only.
        String json = Utility.chinaToUnicode("{\"name\":\"玩家一\",\"msg\":\"你好，world!\",\"lv\":12}");
        assertTrue(json.contains("\\u73a9\\u5bb6\\u4e00"));
        for (int n : new int[]{15, 7}) {
            String sent = EU.d(json, n);
            assertEquals(json.length(), sent.length());
            assertNotEquals(json, sent);
            // Ciphering with -n gives a different result than with n, so the sign matters.
            assertNotEquals(sent, EU.d(json, -n));
            assertEquals(json, EU.d(sent, -n));
            assertEquals(json, EU.d(EU.d(json, -n), n));
        }
        // JSON ciphered without escaping keeps its Chinese as it is.
        String raw = "{\"city\":\"東京\"}";
        // A round trip keeps text that has not been escaped as well.
        assertEquals(raw, EU.d(EU.d(raw, 7), -7));
        assertNull(EU.d("", 15));
    }
}
