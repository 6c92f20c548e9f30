/*
 * Gathers device and app details for analytics and keeps two identifiers in SharedPreferences.
 * getBasicInfo collects the advertising ID, Android ID, a persisted UUID, version code, SDK level,
 * model, network type and SIM operator, and getBasicInfoHeader puts them into a JSON object that
 * it Base64-encodes. getBasicInfo never fetches the Google advertising ID itself.
 * init_getAndUpdateAdInfo or getAndSaveGoogleAdId must first store it through
 * SharedPreferencesHelper, and getAdvertisingId only reads that stored value. The UUID and its
 * creation time live in the "self_analytics" file, while the user ID is read from the separate
 * "BASE" file.
 */
package ym.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONObject;

public class Utils {

    /**
     * Key of the user ID inside the file named by PREFERENCE_NAME. getUserId reads it, and
     * getBasicInfoHeader adds it only when it is non-empty.
     */
    public static final String UserId = "key_user_id";
    public static final String PREFERENCE_NAME = "BASE";
    /**
     * 存储的xml文件名Constant
     */
    public static final String ANALYTICS_SHAREDPREFENCE = "self_analytics";

    /**
     * 存储的UUID Key
     */
    public static final String BASIC_INFO_UID_GUID = "GUID";
    /**
     * Package-private, so only classes in ym.android.analytics can create an instance. Every
     * member is static, so an instance is never needed.
     */
    Utils() {
    }

    /**
     * 获取UUID
     *
     * @param context
     * @return pair: f: uuid s: uuidTime
     */
    public static Pair<String, String> getUUID(Context context) {
        // Three outcomes decide the result. With no stored value, a new UUID is made, saved with
        // the current time as "uuid_time", and returned. A stored value whose length is not 36
        // (UUID.toString always gives 36 characters) gets a fresh UUID that is returned but not
        // saved, paired with the stored time or "-1". A 36-character value is returned as is, and
        // a missing time is filled in with now and saved. uuid() depends only on the Android ID,
        // so regenerating gives the same text while that ID is unchanged.
        String uuid = null;
        SharedPreferences prefs = context.getSharedPreferences(
                ANALYTICS_SHAREDPREFENCE, Context.MODE_PRIVATE);
        uuid = prefs.getString(BASIC_INFO_UID_GUID, "");
        if (uuid == null || "".equals(uuid)) {
            //从未生成过
            uuid = uuid(context);
            String uuidTime = String.valueOf(System.currentTimeMillis());
            // commit() writes the file synchronously, so the values are on disk before the pair is
            // returned.
            prefs.edit().putString(BASIC_INFO_UID_GUID, uuid).putString("uuid_time", uuidTime).commit();
            return new Pair<>(uuid, uuidTime);
        } else if (uuid.length() != 36) {
            // 存储的uuid长度不是36位，则重新生成（不保存）
            uuid = uuid(context);
            String uuidTime = prefs.getString("uuid_time", "-1");
            return new Pair<>(uuid, uuidTime);
        } else {
            // 从SharedPreferences读取uuidTime，读不到，或者为-1，则采用当前时间
            String uuidTime = prefs.getString("uuid_time", "-1");
            if (uuidTime == null || "-1".equals(uuidTime)) {
                uuidTime = String.valueOf(System.currentTimeMillis());
                prefs.edit().putString("uuid_time", uuidTime).commit();
            }
            return new Pair<>(uuid, uuidTime);

        }
    }

    public static String uuid(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService("phone");
            final String androidId;
            // Concatenating with "" turns a null Android ID into the text "null", so hashCode
            // below never runs on null.
            androidId = "" + Settings.Secure.getString(
                    context.getContentResolver(), "android_id");

            long s = 0;
            // The high 64 bits are the sign-extended String hash of the Android ID, and the low 64
            // bits are zero because s is 0. For example, a hash of 1 gives
            // 00000000-0000-0001-0000-000000000000.
            UUID deviceUuid = new UUID(androidId.hashCode(), (s << 32)
                    | s);
            return deviceUuid.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param context
     * @return String
     * 从assets中的info.properties读取渠道名称
     */
    public static String getChannelID(Context context) {
        // Reads the "channel" key from assets/info.properties, and a missing key gives null.
        // "wrong channel" is returned only when the asset cannot be opened or read. The finally
        // block closes the stream on both paths.
        InputStream in = null;
        try {
            AssetManager am = context.getAssets();
            in = am.open("info.properties");
            Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("channel");
        } catch (IOException e) {
            e.printStackTrace();
            return "wrong channel";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * @param context 得到版本信息
     * @return
     */
    public static String getVersionCode(Context context) {
        // Returns versionCode as text, or an empty string if the package lookup fails.
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int field, widened to long before it becomes text.
            long versionCode = packageInfo.versionCode;
            version = versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static String getAID(Context ctx) {
        // "no" survives only if the settings lookup throws. Otherwise whatever Settings.Secure
        // returns is passed through.
        String aid = "no";
        try {
            aid = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return aid;
    }


    public static String getNetworkType(Context context) {
        String netType = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, and a missing or disconnected one gives "nonetwork".
        // Wi-Fi gives "wifi", and every other connected type is classified by its mobile subtype.
        NetworkInfo info = cm.getActiveNetworkInfo();
        // 网络断开
        if (info == null || !info.isConnected()) {
            return "nonetwork";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else {
            // Subtypes are grouped into 2G, 3G and LTE. For example, HSPAP counts as 3G, and any
            // subtype not listed, including a non-mobile type's subtype, falls to "Unknown".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "lte";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    netType = "Unknown";
                    break;
            }
        }
        return netType;
    }

    public static String getBasicInfoHeader(Context context, String channel) {
        try {
            // Returns null for a null context and for any exception raised while building or
            // encoding the JSON.
            if (context == null) {
                return null;
            }
            BasicInfo basicInfo = getBasicInfo(context);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gaid", basicInfo.gaid);
            // "adid" carries the Android ID only when no advertising ID is known. Without Play
            // services, getAdvertisingId returns the text "null", which is not empty, so adid is
            // sent as an empty string in that case.
            jsonObject.put("adid", TextUtils.isEmpty(basicInfo.gaid) ? basicInfo.aid : "");
            jsonObject.put("uid", basicInfo.uid);
            jsonObject.put("cvc", basicInfo.cvc);
            jsonObject.put("chan", channel);
            jsonObject.put("svc", basicInfo.svc);
            jsonObject.put("device", basicInfo.device);
            jsonObject.put("network", basicInfo.network);
            jsonObject.put("simcode", basicInfo.simcode);
            String userId = getUserId(context);
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userid", userId);
            }
            // getBytes uses the platform default charset before Base64.encode turns the JSON text
            // into the header value.
            return Base64.encode(jsonObject.toString().getBytes());
        } catch (Exception e) {
            return null;
        }

    }

    public static BasicInfo getBasicInfo(Context context) {
        if (context == null) {
            return null;
        }
        BasicInfo basicInfo = new BasicInfo();
        basicInfo.gaid = Utils.getAdvertisingId(context);
        basicInfo.aid = getAID(context);
        // getUUID may save a new UUID or time as a side effect. Only the UUID itself is kept here,
        // and its time is dropped.
        Pair<String, String> pair = getUUID(context);
        basicInfo.uid = pair.first;
        basicInfo.cvc = getVersionCode(context);
        basicInfo.svc = String.valueOf(Build.VERSION.SDK_INT);
        basicInfo.device = Build.MODEL;
        basicInfo.network = getNetworkType(context);
        basicInfo.simcode = getSimCode(context);
        return basicInfo;
    }

    public static String readIt(InputStream stream) throws IOException {
        // Reads the whole stream into a String with the platform default charset, 4096 chars at a
        // time. The stream is not closed here, so the caller remains responsible for it.
        Reader reader = null;
        reader = new InputStreamReader(stream);
        StringWriter writer = new StringWriter();
        char[] buffer = new char[4096];
        int read = -1;
        while ((read = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, read);
        }
        return writer.toString();
    }

    /**
     * 获取广告id 优先使用谷歌的广告id
     * @param context
     * @return
     */
    public static String getAdvertisingId(Context context) {
        // Nothing is fetched here. With Play services installed, the value last stored by
        // getAndSaveGoogleAdId is returned; without it, the literal text "null" is returned, which
        // init_getAndUpdateAdInfo compares against.
        if (isGpsAvailable(context)) {
            return SharedPreferencesHelper.getInstance(context).getGoogleAdId();
        } else {
            return "null";
        }
    }


    private static void updateSharedPreferences(Context context, CustomAdvertisingIdClient.AdInfo adInfo) {
        // Both overloads do the same work for the two client result types. A null info is ignored;
        // otherwise the ID and the limit-ad-tracking flag are saved together.
        if (adInfo == null) {
            return;
        }
        String adID = adInfo.getId();
        boolean isLAT = adInfo.isLimitAdTrackingEnabled();
        SharedPreferencesHelper.getInstance(context).saveGoogleAdId(adID, isLAT);
    }

    private static void updateSharedPreferences(Context context, AdvertisingIdClient.Info adInfo) {
        if (adInfo == null) {
            return;
        }
        String adID = adInfo.getId();
        boolean isLAT = adInfo.isLimitAdTrackingEnabled();
        SharedPreferencesHelper.getInstance(context).saveGoogleAdId(adID, isLAT);
    }

    /**
     * @param initAdIdListener 广告ID初始化回调
     * 应用启动时的广告ID获取
     */
    public static void init_getAndUpdateAdInfo(final Context context, final InitAdIdListener initAdIdListener) {
        // An empty cached ID, or "null" in any letter case, starts a fetch on a new thread because
        // the Play services lookup blocks. The listener then runs on that thread after the fetch,
        // whether or not anything was stored. With a cached ID, the listener runs at once on the
        // caller's thread. Without Play services the cached value is always "null", so each call
        // starts a thread.
        String adid = Utils.getAdvertisingId(context);
        if (TextUtils.isEmpty(adid) || adid.equalsIgnoreCase("null")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Utils.getAndSaveGoogleAdId(context);
                    if (null != initAdIdListener) {
                        initAdIdListener.onComplete();
                    }
                }
            }).start();
        } else if (null != initAdIdListener) {
            initAdIdListener.onComplete();
        }
    }

    public static void getAndSaveGoogleAdId(Context context) {
        try {
            // The Play services client is tried first, and any exception from it switches to
            // CustomAdvertisingIdClient. A failure there is dropped, which leaves the stored ID
            // unchanged.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                updateSharedPreferences(context, adInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                CustomAdvertisingIdClient.AdInfo adInfo = CustomAdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    updateSharedPreferences(context, adInfo);
                }
            } catch (Exception e1) {

            }

        }

    }

    public interface InitAdIdListener {
        void onComplete();
    }

    public static boolean isGpsAvailable(Context context) {
        PackageManager pm = context.getPackageManager();

        try {
            // Play services counts as available whenever its package is installed, whatever its
            // version.
            PackageInfo packageInfo = pm.getPackageInfo("com.google.android.gms", 0);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getUserId(Context context) {
        // Reads from the "BASE" file, not the "self_analytics" file that getUUID uses. An absent
        // ID gives an empty string.
        SharedPreferences preferences = context.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(UserId, "");
    }
    public static  String getSimCode(Context context){
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM's MCC and MNC as one string. A missing service or any
            // exception gives an empty string.
            return manager.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }
}
