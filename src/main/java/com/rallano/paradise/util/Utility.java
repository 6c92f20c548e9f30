/*
 * Static helpers for app version, store and mail intents, request headers, device and network
 * facts, clipboard, file reading and text encoding. Most take their context from
 * MyApplication.mInstance, BaseLib.getContext() or UnityPlayerActivity.sPlayerActivity, so they
 * depend on those being set first. getHttpHeader gathers platform, language, app id, SIM code,
 * time zone and getLicenceId into a map that CustomRESTClient turns into a header string, while
 * getSocketHeader and getDeviceId build JSON text. Most failures are caught and mapped to defaults
 * such as 0, "", "0" or null instead of being thrown.
 */
package com.rallano.paradise.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.rallano.paradise.MyApplication;
import com.rallano.paradise.R;
import com.rallano.paradise.UnityPlayerActivity;
import com.rallano.paradise.service.ServiceUtils;
import com.yz.base.BaseLib;
import com.yz.common.ept.Base64;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.CustomRESTClient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public static final String APP_NAME = "cash";
    /**
     * 获取Apk版本名称
     */
    public static String getAppVersionName(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取Apk版本号
     */
    public static int getAppVersionCode(Context context) {
        PackageInfo pi = null;
        // Stays 0 when the lookup fails, so callers cannot tell a failure from a real code of 0.
        int versionCode = 0;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 联系官方
     */
    public static void sendEmailToOffical(Context context, String title) {
        // The address is the string resource named feedback_email; if that resource does not
        // exist, the lookup throws here, before sendEmail's try is reached.
        String feedEmail = getStringFromRes(context, "feedback_email");
        sendEmail(context, new String[] {feedEmail}, title);
    }

    /**
     * 应用市场评分
     */
    public static void rateInGooglePlay(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            // Pins the intent to the com.android.vending activity; if it is missing, startActivity
            // throws and the empty catch drops it, so nothing opens.
            marketIntent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            marketIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(marketIntent);
        } catch (Exception e) {
        }
    }

    public static void sendEmail(Context context, String recipients[], String title) {
        try {
            // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps. Only recipients[0]
            // is used, and an empty or null array throws inside the try and is only printed.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + Uri.encode(recipients[0])));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            Intent mailer = Intent.createChooser(intent,
                    context.getString(R.string.about_contact_us_text));
            context.startActivity(mailer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getVersionCode() {
        // If mInstance is still null, getAppVersionCode's catch turns the resulting
        // NullPointerException into 0.
        return Utility.getAppVersionCode(MyApplication.mInstance);
    }

    /**
     * 游戏请求http请求header信息
     */
    public static String getHttpHeader() {
        Map<String, Object> bodyList = new HashMap<String, Object>();
        bodyList.put("pf", "android");
        // The language reported by the player activity wins; a null or empty value falls back to
        // the default locale, e.g. "en_US".
        String lang = UnityPlayerActivity.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().toString();
        }
        bodyList.put("ls", lang);
        // Sent as an int, and 0 when game_app_id is not a number.
        bodyList.put("appid", Utility.getAppIdValue());
        // Unlike getSocketHeader, this uses AndroidUtils' SIM lookup rather than the private
        // getSimOperator below.
        bodyList.put("simcode", AndroidUtils.getSimOperator(BaseLib.getContext()));
        bodyList.put("zt", String.valueOf(CustomRESTClient.convertTimeZone(BaseLib.getContext())));

        // getLicenceId returns null when there is no player activity or the signature lookup
        // fails, and that null goes into the map as is.
        bodyList.put("lid", getLicenceId());
        // Logs at error level on every call, showing the resolved language next to both of its
        // sources.
        Log.e("zf_bug", "===== android ======= getHttpHeader lang:" + lang
                        + " lang1:" + UnityPlayerActivity.getLanguage() + " lang2:" + Locale.getDefault().toString());
        // The header string itself comes from CustomRESTClient, built from this map and the base
        // context.
        return CustomRESTClient.getToken_BasicInfo(BaseLib.getContext(), bodyList);
    }

    /**
     * 功能说明:<br>
     * 返回http header的动力部分内容
     */
    public static String getHttpPowerByHeader() {
        return ServiceUtils.getToken(BaseLib.getContext());
    }

    public static String getSocketHeader() {
        // Unlike getHttpHeader, lang here is always the default locale and the SIM code comes from
        // the private getSimOperator, which reports "0" rather than an empty value. Returns null
        // only when a JSONException is thrown.
        JSONObject jsonObject = new JSONObject();
        Context context = MyApplication.mInstance;
        try {
            jsonObject.put("gaid", AndroidUtils.getAdvertisingId(context));
            jsonObject.put("cvc", AndroidUtils.getVersionCode(context));
            jsonObject.put("device", android.os.Build.MODEL);
            jsonObject.put("appid", getAppIdValue());
            jsonObject.put("simcode", getSimOperator(context));
            jsonObject.put("network", AndroidUtils.getNetworkName(context));
            jsonObject.put("lang", Locale.getDefault().toString());

            jsonObject.put("platform", "android");
            // Stored as a JSON number, not a string.
            jsonObject.put("systemver", android.os.Build.VERSION.SDK_INT);

            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getDeviceId() {
        Log.e("zf_bug", "===== android ======= getDeviceId");
        JSONObject jsonObject = new JSONObject();
        Context context = MyApplication.mInstance;
        try {
            // With org.json, putting a null value removes the key, so a null advertising id would
            // give "{}".
            jsonObject.put("deviceId", AndroidUtils.getAdvertisingId(context));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSafeArea() {
        return UnityPlayerActivity.getSafeArea();
    }

    private static String getSimOperator(Context context) {
        try {
            // Any exception, a missing service or an empty operator code all end in "0" below, so
            // callers always get a non-empty string.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String ret = tm.getSimOperator();
            if (!TextUtils.isEmpty(ret)) {
                return ret;
            }
        } catch (Exception e) {
        }
        return "0";
    }

    public static int getAppIdValue() {
        try {
            // Integer.valueOf throws NumberFormatException both for non-numeric text and for the
            // "" that getAppId returns without an application; both map to 0, while "1002" gives
            // 1002.
            return Integer.valueOf(getAppId());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static String getAppId() {
        if (MyApplication.mInstance == null) {
            return "";
        }
        // The id is read by resource name at run time rather than through a generated R field.
        return getStringFromRes(MyApplication.mInstance , "game_app_id");
    }

    public static String getLicenceId() {
        String lid = null;
        try {
            // Any failure, including no running activity yet, leaves lid null. Only the first
            // signing certificate counts. Each part is up to 20 bytes from offset 5 (this
            // package name has only 15 there), so the id changes with the package name or that
            // certificate.
            String pkgPart = UnityPlayerActivity.sPlayerActivity.getPackageName();
            PackageInfo packageInfo = UnityPlayerActivity.sPlayerActivity.getPackageManager()
                    .getPackageInfo(pkgPart, PackageManager.GET_SIGNATURES);
            // toCharsString renders the certificate as hex text, so the bytes encoded below are
            // ASCII hex digits.
            String signature = packageInfo.signatures[0].toCharsString();
            byte[] key = pkgPart.getBytes();
            String keyPart = Base64.encode(key, 5, Math.min(20, key.length - 5), null).toString();
            key = signature.getBytes();
            String sigPart = Base64.encode(key, 5, 20, null).toString();
            // Package part first, then signature part, joined with no separator.
            lid = keyPart + sigPart;
        } catch (Exception e) {

        }
        return lid;
    }

    public static void recordInstallTime() {
        if (MyApplication.mInstance == null) {
            return;
        }
        //save previous pkg first play time
        SharedPreferences sp = MyApplication.mInstance.getSharedPreferences(
                MyApplication.mInstance.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
        // A positive value means play already happened, so no install time is written and
        // getInstallTime keeps returning 0.
        long play_time = sp.getLong("last_play_time", 0);
        if (play_time > 0) {
            return;
        }
        //save install time
        long time = SharedPreferencesHelper.getInstance(MyApplication.mInstance)
                .getLong("SP_INSTALL_TIME", 0);
        if (time > 0) {
            return;
        }
        SharedPreferencesHelper.getInstance(MyApplication.mInstance)
                .setLong("SP_INSTALL_TIME", System.currentTimeMillis());
    }

    public static long getInstallTime() {
        if (MyApplication.mInstance == null) {
            // The current time is returned only when there is no application instance; otherwise
            // an install time that was never recorded reads as 0.
            return System.currentTimeMillis();
        }
        long time = SharedPreferencesHelper.getInstance(MyApplication.mInstance)
                .getLong("SP_INSTALL_TIME", 0);
        return time;
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = BaseLib.getContext();
        return AndroidUtils.isAppInstalled(context, packageName);
    }

    /**
    * 在 Google Play 中打开链接，失败时改用浏览器打开
    */
    public static boolean openInMarket(String url) {
        try {
            // On any failure to start the store activity, the same URL is opened as a browsable
            // VIEW intent instead. The method returns true whenever it returns, but an exception
            // from the browser fallback is not caught and reaches the caller.
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            marketIntent.setClassName("com.android.vending",
                    "com.android.vending.AssetBrowserActivity");
            marketIntent.setData(Uri.parse(url));
            // Starting an activity from a context that is not an activity requires
            // FLAG_ACTIVITY_NEW_TASK, and BaseLib.getContext() is used here.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseLib.getContext().startActivity(marketIntent);
        }catch (Exception e){
            e.printStackTrace();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            browserIntent.setData(Uri.parse(url));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseLib.getContext().startActivity(browserIntent);
        }
        return true;
    }

    /**
     * 中文转unicode编码
     *
     * @param gbString
     */
    public static String chinaToUnicode(String gbString) {
        return com.yz.common.util.Utility.chinaToUnicode(gbString);
    }

    public static void openVideoInYoutube(String url) {
        try {
            // Any URL is opened with a plain VIEW intent; the running player activity is
            // preferred, and only the fallback context needs NEW_TASK. Every failure, including no
            // app to handle the URL, is ignored.
            if (UnityPlayerActivity.sPlayerActivity != null) {
                UnityPlayerActivity.sPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)));
            } else {
                BaseLib.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }catch (Exception e){
        }
    }

    public static void copyToClipboard(String text) {
        Activity activity = UnityPlayerActivity.sPlayerActivity;
        // Without a running player activity or a clipboard service the text is silently not
        // copied.
        if (activity == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("id", text);
        ClipDescription description = clipData.getDescription();
        // 将剪贴板内容标记为敏感
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            PersistableBundle persistableBundle = new PersistableBundle();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                persistableBundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
            } else {
                persistableBundle.putBoolean(ClipDescription.EXTRA_IS_SENSITIVE, true);
            }
            // The extras must be on the description before setPrimaryClip so they go with the
            // clip.
            description.setExtras(persistableBundle);
        }
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 字节数组转大写十六进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        int value;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 maps signed bytes to 0-255, and values under 16 get a leading zero
            // so every byte is two uppercase digits with no separator: -1 gives "FF", 10 gives
            // "0A". An empty array gives "".
            value = (bytes[i] & 255);
            if (value < 16)
                buf.append("0");
            buf.append(Integer.toHexString(value).toUpperCase());
        }
        return buf.toString();
    }

    /**
     * 将字符串转成UTF8格式
     */
    public static byte[] getUTF8Bytes(String str) {
        try {
            // A null input throws inside the try, so the result is null, as it would be if the
            // charset lookup failed.
            return str.getBytes("UTF-8");
        } catch (Exception ex) {
            return null;
        }
    }

    public static String loadFileAsString(String file) throws java.io.IOException {
        // Opening a missing file throws IOException to the caller; once open, the finally block
        // closes the reader whether reading succeeds or fails.
        BufferedInputStream reader = new BufferedInputStream(
                new java.io.FileInputStream(file), 1024);
        try {

            ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);

            byte[] buf = new byte[1024];

            boolean isWithBOM = false;
            int numRead = 0;

            int pos = 0;
            while ((numRead = reader.read(buf)) != -1) {

                if (pos == 0) {
                    // Only the first chunk is checked for the UTF-8 byte order mark EF BB BF (-17,
                    // -69, -65 as signed bytes), and those three bytes are dropped from the
                    // output.
                    if (buf[0] == -17 && buf[1] == -69 && buf[2] == -65)// 如果有BOM标志
                    {
                        isWithBOM = true;
                        bo.write(buf, 3, numRead - 3);
                    } else {
                        bo.write(buf, 0, numRead);
                    }

                } else {
                    bo.write(buf, 0, numRead);
                }
                pos = pos + numRead;
            }
            // With the mark the text is decoded as UTF-8; without it the platform default charset
            // is used.
            if (isWithBOM)
                return new String(bo.toByteArray(), "UTF-8");
            else
                return new String(bo.toByteArray());
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 功能说明:<br>
     * 网卡物理地址
     */
    public static String getMACAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            // With a name, only the interface matching it case-insensitively counts; with null,
            // the first listed interface is used. The first candidate decides the result, and if
            // it has no hardware address the method returns "" without trying others.
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName))
                        continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac)
                    buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // for now eat exceptions
        return "";
    }

    public static String getIPAddress(int useIPv4) {
        // Any value other than 1 selects IPv6.
        boolean isPreferIpV4 = (useIPv4 == 1);
        String hostAddr = "";
        String curHostAddr = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        curHostAddr = addr.getHostAddress();
                        // Only IPv6 text contains a colon, so its absence marks IPv4.
                        boolean isIPv4 = curHostAddr.indexOf(':') < 0;
                        if (isPreferIpV4) {
                            if (isIPv4) {
                                hostAddr = curHostAddr;
                                return hostAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // The first non-loopback IPv6 address is returned uppercased
                                // without its zone, e.g. fe80::1%wlan0 becomes FE80::1. Addresses
                                // of the other family are skipped; if none match, or an exception
                                // is thrown, "" is returned.
                                int delim = curHostAddr.indexOf('%'); // drop IPv6 zone suffix
                                hostAddr = delim < 0 ? curHostAddr.toUpperCase() : curHostAddr
                                        .substring(0, delim).toUpperCase();
                                return hostAddr;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return hostAddr;
    }

    public static String getStringFromRes(Context context, String resName) {
        String pkgName = context.getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, which is not caught here.
        int id = context.getResources().getIdentifier(resName, "string", pkgName);
        return context.getString(id);
    }

    public static String base64String(String content) {
        // The library decodes the Base64 text and returns it as a UTF-8 string.
        return Base64.decode(content, "utf8");
    }

    public static String getUrl(Context context, String resName) {
        // The resource holds Base64 text, which is returned decoded.
        String base64 = getStringFromRes(context, resName);
        return base64String(base64);
    }
}
