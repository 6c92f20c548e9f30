/*
 * Exercises Utility's device-facing helpers on Robolectric: copying to the clipboard, opening
 * store and video links, looking up installed apps, MAC and IP addresses, hex output and loading a
 * UTF-8 file. Before each test, BaseLib's singleton is pointed at the current application. Link
 * tests read the started intents from the application shadow. The network test compares Utility's
 * answers with what java.net reports for the same interfaces.
 */
package com.rallano.paradise.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rallano.paradise.UnityPlayerActivity;
import com.yz.base.BaseLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UtilityDeviceTest {
    private static final String PAGE = "https://play.google.com/store/apps/details?id=com.example.other";

    @Before
    public void pointBaseLibAtThisApp() {
        // BaseLib's singleton keeps the application of the first test run in this JVM.
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates a new application for each test, so the stored context is replaced
        // with this test's one.
        ReflectionHelpers.setField(BaseLib.getInstance(app), "mContext", app);
    }

    @Test
    public void copiesTextMarkedSensitive() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Utility.copyToClipboard("ID-4711");
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("ID-4711", clip.getItemAt(0).getText().toString());
        // The clip's description extras carry the sensitive flag set to true.
        assertTrue(clip.getDescription().getExtras().getBoolean(ClipDescription.EXTRA_IS_SENSITIVE));
    }

    @Test
    public void marketLinkOpensThePlayStoreElseTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Utility.openInMarket(PAGE));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(Uri.parse(PAGE), store.getData());
        // The flags equal NEW_TASK and nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());

        // With activity checking on, starting an intent that nothing resolves throws, and the
        // store is not installed here. openInMarket then falls back to the browsable VIEW intent
        // registered next and still returns true.
        shadowOf(app).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.browser", "Browser"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browser, info);
        assertTrue(Utility.openInMarket(PAGE));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertTrue(opened.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(Uri.parse(PAGE), opened.getData());
    }

    @Test
    public void youtubeOpensFromTheScreenOrElseTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Utility.openVideoInYoutube("https://youtu.be/x");
        // While the activity lives, the video is started from it without NEW_TASK.
        Intent fromScreen = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("https://youtu.be/x"), fromScreen.getData());
        assertEquals(0, fromScreen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Once the activity is destroyed, the view intent is started with NEW_TASK instead.
        controller.destroy();
        Utility.openVideoInYoutube("https://youtu.be/y");
        Intent fromApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, fromApp.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void installedAppsAreFound() {
        assertTrue(Utility.isAppInstalled("com.rallano.paradise"));
        assertFalse(Utility.isAppInstalled("com.example.absent"));
    }

    @Test
    public void networkAddressesComeFromTheDevice() throws Exception {
        boolean anyV4 = false;
        // For each interface, getMACAddress gives "" or upper-case hex pairs joined by colons.
        // Without the colons, these equal bytesToHex of the hardware address, or "" when the
        // interface has none.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            byte[] mac = nif.getHardwareAddress();
            String text = Utility.getMACAddress(nif.getName());
            assertTrue(text, text.matches("|[0-9A-F]{2}(:[0-9A-F]{2})*"));
            assertEquals(mac == null ? "" : Utility.bytesToHex(mac), text.replace(":", ""));
            for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                // anyV4 records whether any interface has a non-loopback IPv4 address, which
                // decides whether getIPAddress(1) may be empty.
                anyV4 |= addr instanceof Inet4Address && !addr.isLoopbackAddress();
            }
        }
        assertEquals("", Utility.getMACAddress("no-such-interface"));

        // The argument picks the family: 1 gives IPv4, and 0 gives IPv6 in upper case without a %
        // zone suffix. Either result is "" when no such address is found.
        String v4 = Utility.getIPAddress(1), v6 = Utility.getIPAddress(0);
        assertEquals(anyV4, !v4.isEmpty());
        assertTrue(v4.isEmpty() || InetAddress.getByName(v4) instanceof Inet4Address);
        assertTrue(v6, v6.isEmpty() || v6.equals(v6.toUpperCase()) && !v6.contains("%") && InetAddress.getByName(v6) instanceof Inet6Address);
        for (String ip : new String[]{v4, v6}) {
            // Any address returned is not loopback and belongs to an interface of this machine.
            if (!ip.isEmpty()) {
                assertFalse(InetAddress.getByName(ip).isLoopbackAddress());
                assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
            }
        }
    }

    @Test
    public void bytesBecomeUpperHex() {
        // Each byte becomes two upper-case digits, so 10 gives 0A and -1 gives FF; é is C3 A9 in
        // UTF-8.
        assertEquals("0AFF", Utility.bytesToHex(new byte[]{10, -1}));
        assertEquals("", Utility.bytesToHex(new byte[0]));
        assertEquals("C3A9", Utility.bytesToHex(Utility.getUTF8Bytes("\u00e9")));
    }

    @Test
    public void fileLoadsWithoutItsUtf8Bom() throws Exception {
        byte[] bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
        char[] longText = new char[3000];
        Arrays.fill(longText, '\u00e9');
        // The three BOM bytes are dropped from the text. The 3000 two-byte characters make a
        // 6003-byte file, so a text far longer than the short one is still read whole, and a file
        // without a BOM comes back unchanged.
        assertEquals("h\u00e9", Utility.loadFileAsString(write(bom, "h\u00e9")));
        assertEquals(new String(longText), Utility.loadFileAsString(write(bom, new String(longText))));
        assertEquals("plain", Utility.loadFileAsString(write(new byte[0], "plain")));
    }

    /**
     * Writes head and then text as UTF-8 to a temporary file that is removed on JVM exit, and
     * returns its path.
     */
    private static String write(byte[] head, String text) throws Exception {
        File file = File.createTempFile("text", ".txt");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head);
            out.write(text.getBytes("UTF-8"));
        }
        return file.getPath();
    }
}
