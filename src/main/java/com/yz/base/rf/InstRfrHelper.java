/*
 * Sends an install referrer string once to a server and records whether that upload succeeded.
 * sendInstallReferrer appends the two timing values to the referrer, falls back to a referrer
 * stored after an earlier failure, and parks the value in the default SharedPreferences while no
 * advertising id is available. sendInstRf hands it to submitActiveLog, which posts it on a new
 * thread along with shuffled extra fields under "agf"; parseResponse then turns the reply into
 * onSuccess or onFail. Success sets the sent flag that makes later sendInstallReferrer calls
 * return early, and failure stores the referrer for a later retry.
 */
package com.yz.base.rf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.rest.CustomRESTClient;
import com.yz.rest.HttpHelper;
import com.yz.rest.RequestEntityImplJSON;
import com.yz.strategy.eventbus.EventKeywordResponse;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import ym.android.rest.client.EntityReaderImplString;
import ym.android.rest.client.Response;

/**
 * 安装归因工具类
 * <p/>
 * 将referrer发送到服务器检测
 */
public class InstRfrHelper {

    /**
     * Holds the pending referrer string; it is written when no advertising id exists or an upload
     * fails, and removed on success.
     */
    public static final String PREF_KEY_INSTALL_REFERRER = "INSTALL_REFERRER";
    /**
     * This class only reads this key, through getBackupReferer; nothing here writes it.
     */
    public static final String PREF_KEY_INSTALL_REFERRER_BK = "INSTALL_REFERRER_BACKUP";
    /**
     * Set to true after a successful upload; once it is true, sendInstallReferrer does nothing.
     */
    public static final String PREF_KEY_INSTALL_REFERRER_SEND = "INSTALL_REFERRER_SEND";
    /**
     * Path suffix passed to submitActiveLog as urlPath for the referrer upload.
     */
    public static final String INSTALL_REFERRER = Base64.decode("c3RhdC9yZWZlcg==", "utf8");

    // 上传数据给服务器
    public static void sendInstallReferrer(Context context, String ref, String appVersion) {
        // Passes zero for both timing values, so the sent string ends with
        // rfclk_time=0&instbg_time=0.
        sendInstallReferrer(context, ref, appVersion, 0, 0);
    }

    // 上传数据给服务器
    public static void sendInstallReferrer(Context context, String ref, String appVersion,
                                           long rfClickTm, long instBgTm) {
        // Uses the app's default SharedPreferences, the same store that sendInstRf's callbacks
        // update.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean send = sp.getBoolean(PREF_KEY_INSTALL_REFERRER_SEND, false);

        // 上传过不在重复上传
        if (send) {
            return;
        }

        // 在这里我们特殊处理，连接参数放在referrer字段内
        String referToSend = ref + "&rfclk_time=" + rfClickTm + "&instbg_time=" + instBgTm;
        // Example: ref "a=b" with rfClickTm 5 and instBgTm 9 gives
        // "a=b&rfclk_time=5&instbg_time=9". An empty or null ref discards that string and retries
        // the stored value instead; if nothing is stored, the value is null and nothing happens.
        if (TextUtils.isEmpty(ref)) {
            // 发送上一次发送失败的
            referToSend = sp.getString(PREF_KEY_INSTALL_REFERRER, null);
        }

        if (!TextUtils.isEmpty(referToSend)) {
            // 没有GAID的话把referer存起来，用来进行发送
            if (TextUtils.isEmpty(AndroidUtils.getAdvertisingId(context))) {
                // 把referrer存入本地，后面再次使用
                sp.edit().putString(PREF_KEY_INSTALL_REFERRER, referToSend).apply();

                // Returns without uploading; a later call with an empty ref picks up this stored
                // value once an advertising id is available.
                return;
            }

            // The upload runs asynchronously, so this returns before the sent flag or the stored
            // referrer is updated.
            sendInstRf(context, referToSend, appVersion, sp);
        }
    }

    /**
     * 调用接口
     */
    public static void sendInstRf(final Context context, final String referToSend,
                                  final String appVer, final SharedPreferences sp) {
        Map<String, String> params = new HashMap<String, String>();
        // The referrer travels as a single "refer" field, and the timing values sit inside it
        // rather than in separate fields.
        params.put("refer", referToSend);

        // Both callbacks run on submitActiveLog's worker thread and write with apply, so the
        // preference updates are asynchronous as well.
        submitActiveLog(context, INSTALL_REFERRER, params, appVer, new SubmitListener() {
            @Override
            public void onSuccess() {
                // 上传成功，清除本地异常数据
                sp.edit()
                        .remove(PREF_KEY_INSTALL_REFERRER)
                        .putBoolean(PREF_KEY_INSTALL_REFERRER_SEND, true)
                        .apply();
            }

            @Override
            public void onFail() {
                // 上传失败
                sp.edit().putString(PREF_KEY_INSTALL_REFERRER, referToSend).apply();
            }
        });
    }

    /**
     * 与服务器交互记录安装激活信息
     */
    public static void submitActiveLog(final Context context, final String urlPath,
                                       final Map<String, String> params,
                                       final String appVer,
                                       final SubmitListener listener) {
        // Each call starts a new thread and returns at once; the caller learns the outcome only
        // through listener, which may be null.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The request goes to the base URL from HttpHelper.getApiMarketUrl with
                    // urlPath appended, with a JSON body and the reply read as a string.
                    CustomRESTClient client = CustomRESTClient.create(
                            context, HttpHelper.getApiMarketUrl());
                    client.setRequestEntity(new RequestEntityImplJSON());
                    client.setEntityReader(new EntityReaderImplString());

                    client.path(urlPath);// url后缀

                    // 添加自定义参数
                    if (params != null && params.size() > 0) {
                        for (String key : params.keySet()) {
                            client.entity(key, params.get(key));
                        }
                    }

                    // 添加可加密的数据
                    addEncryptParams(context, client, appVer);

                    // Network, encoding and parsing errors thrown up to this point are caught
                    // below and reported as onFail.
                    Response resp = client.post();

                    // 解析上传结果
                    parseResponse(context, resp, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFail();
                    }
                }
            }
        }.start();
    }

    /**
     * 解析返回数据
     */
    private static void parseResponse(Context context, Response response, SubmitListener listener) {
        // A null response counts as a failure.
        if (response == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }

        try {
            int httpStatus = response.getHttpStatus();
            // Only status 200 with a non-empty body holding a "data" object reports success; any
            // other status, an empty body or a missing "data" object reports onFail.
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                // The cast holds because submitActiveLog installs EntityReaderImplString as the
                // entity reader.
                String entity = (String) response.getEntity();
                if (!TextUtils.isEmpty(entity)) {
                    // The body goes through EU.d with -15 before it is parsed as JSON, while
                    // addEncryptParams uses 7 for the outgoing fields.
                    entity = EU.d(entity, -15);
                    Log.i("zf_bug", "server response result:" + entity);
                    JSONObject jResult = new JSONObject(entity);
                    // 返回内容里面
                    JSONObject data = jResult.optJSONObject("data");
                    if (data != null) {
                        // Name of the field read from data; a missing or empty value still counts
                        // as success.
                        String key = Base64.decode("a2V5d29yZA==", "utf8");

                        // 媒体归因获取keyword
                        String keyword = data.optString(key);

                        SharedPreferencesHelper spHelper = SharedPreferencesHelper.getInstance(context);

                        // The keyword event is posted at most once, guarded by a flag in
                        // SharedPreferencesHelper, while success is reported every time a data
                        // object is present.
                        if (!TextUtils.isEmpty(keyword) && !spHelper.getRKeywordFromServerIsCallback()) {
                            // 恢复状态存入本地，避免重复调用
                            spHelper.setRKeywordFromServerIsCallback();

                            // 通过EventBus发送关键字
                            EventBus.getDefault().post(new EventKeywordResponse(keyword));
                        }

                        if (listener != null) {
                            listener.onSuccess();
                        }
                        return;
                    }
                }
            }
            if (listener != null) {
                listener.onFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * 获取本地返回的referrer
     */
    public static String getBackupReferer(Context context) {
        // Returns null when nothing is stored under the backup key.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(PREF_KEY_INSTALL_REFERRER_BK, null);
    }

    /**
     * 添加加密参数
     */
    private static void addEncryptParams(Context context, CustomRESTClient client, String appVer) {

        // 判断需要扫描的市场是否存在 g:Google Play f:Facebook;
        boolean gp = isGooglePlayExist(context);
        // Each flag becomes 1 or 0 in the JSON and comes from a package lookup below.
        boolean fb = isFacebookExist(context);
        Pair<String, Object> gpPair = new Pair<>("gp", gp ? 1 : 0);
        Pair<String, Object> fbPair = new Pair<>("fb", fb ? 1 : 0);

        // 添加供服务器检测的版本号参数
        Pair<String, Object> vPair = new Pair<>("v", TextUtils.isEmpty(appVer) ? HttpHelper.mAppVersionName : appVer);
        // 时间戳
        Pair<String, Object> tPair = new Pair<>("t", System.currentTimeMillis() / 1000L);

        // Collects the four fields so their order can be shuffled before they are put into the
        // JSON object; "t" is in seconds, so 12345 ms becomes 12.
        List<Pair<String, Object>> data = new ArrayList<>();

        data.add(gpPair);
        data.add(fbPair);

        data.add(vPair);
        data.add(tPair);
        // 打乱顺序

        Collections.shuffle(data);

        JSONObject json = new JSONObject();
        for (Pair<String, Object> item : data) {
            try {
                // Keys are inserted in shuffled order, and because the four names differ, none
                // overwrites another.
                json.put(item.first, item.second);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 把数据加密
        String ept = EU.d(json.toString(), 7);
        // The output of EU.d with 7 is turned into bytes in the platform default charset and
        // Base64-encoded into the single "agf" field.
        client.entity("agf", Base64.encode(ept.getBytes()));
    }

    /**
     * 判断Google Play是否存在
     */
    public static boolean isGooglePlayExist(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Looks up the package by name with no flags; a missing package throws
            // NameNotFoundException, leaving packageInfo null and the result false.
            packageInfo = context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 判断FaceBook是否存在
     */
    public static boolean isFacebookExist(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Same lookup as isGooglePlayExist, for a different package name.
            packageInfo = context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }


    /**
     * Its callbacks are invoked on the worker thread started by submitActiveLog.
     */
    public interface SubmitListener {
        void onSuccess();

        void onFail();
    }
}
