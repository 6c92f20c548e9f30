/*
 * Builds JSON REST clients whose requests carry one extra header holding an encoded description of
 * the device, the app install and the signed-in user. Every create overload fills in defaults and
 * funnels into the six-argument create, which sets up JSON reading and writing and picks which
 * token builder fills the header. Both token builders add the stored user fields and then merge
 * the process-wide extras map, followed by the per-call extras. The endpoint and the fallback
 * header choice come from the static settings in HttpHelper, so those must be set before create is
 * called.
 */
package com.yz.rest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yz.common.ept.Base64;
import com.yz.common.ept.EU;
import com.yz.base.rf.InstRfrHelper;
import ym.android.analytics.Utils;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.Utility;
import com.yz.rest.HttpHelper.HTTP_CUSTOM_HEADER;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.rest.client.RESTClient;

/**
 * Outside subclasses and this package, instances come only from the static create methods, since
 * the constructor is protected.
 */
public class CustomRESTClient extends RESTClient {
	public static final String STRATEGY_BEF_DEAULT = "brf";
	/**
	 * Process-wide extras merged into every token built after they are added; nothing here removes
	 * entries, and as a ConcurrentHashMap it rejects null keys and values.
	 */
	public static ConcurrentHashMap<String, String> customHeadersExtras = new ConcurrentHashMap<>();

	protected CustomRESTClient(String baseUrl) {
		super(baseUrl);
	}

	public String toString() {
		return super.toString();
	}

	/**
	 * The overloads differ only in which arguments they default: base URL from
	 * HttpHelper.getApiBaseUrl(), header TOKEN, hasEffectRf false, strategy STRATEGY_BEF_DEAULT
	 * and no extras.
	 */
	public static CustomRESTClient create(Context context) {
		return create(context, HttpHelper.getApiBaseUrl(), HTTP_CUSTOM_HEADER.TOKEN);
	}

	public static CustomRESTClient create(Context context, Map<String, String> extras) {
		return create(context, HttpHelper.getApiBaseUrl(), HTTP_CUSTOM_HEADER.TOKEN, extras);
	}

	public static CustomRESTClient create(Context context, HTTP_CUSTOM_HEADER header) {
		return create(context, HttpHelper.getApiBaseUrl(), header);
	}

	public static CustomRESTClient create(Context context, String baseUrl) {
		return create(context, baseUrl, HTTP_CUSTOM_HEADER.TOKEN);
	}

	public static CustomRESTClient create(Context context, boolean hasEffectRf, String strategy) {
		return create(context, HttpHelper.getApiBaseUrl(), HTTP_CUSTOM_HEADER.TOKEN, hasEffectRf, strategy, null);
	}

	public static CustomRESTClient create(Context context, boolean hasEffectRf, String strategy, Map<String, String> extras) {
		return create(context, HttpHelper.getApiBaseUrl(), HTTP_CUSTOM_HEADER.TOKEN, hasEffectRf, strategy, extras);
	}

	public static CustomRESTClient create(Context context, String baseUrl, HTTP_CUSTOM_HEADER header) {
		return create(context, baseUrl, header, false, STRATEGY_BEF_DEAULT, null);
	}

	public static CustomRESTClient create(Context context, String baseUrl, HTTP_CUSTOM_HEADER header, Map<String, String> extras) {
		return create(context, baseUrl, header, false, STRATEGY_BEF_DEAULT, extras);
	}

	public static CustomRESTClient create(Context context, String baseUrl, HTTP_CUSTOM_HEADER header, boolean hasEffectRf, String strategy, Map<String, String> extras) {
		CustomRESTClient rsRestClient = new CustomRESTClient(baseUrl);
		// DEBUG is a static flag on RESTClient, so each create turns debug capture off for every
		// client, including the raw-text copy that EntityReaderImplJSON keeps.
		RESTClient.DEBUG = false;
		rsRestClient.setRequestEntity(new RequestEntityImplJSON());
		rsRestClient.setEntityReader(new EntityReaderImplJSON());
		rsRestClient.type("application/json");
		rsRestClient.accept("application/json");
		rsRestClient.acceptEncoding("gzip");
		// A null header falls back to the global setting in HttpHelper; if that is also null,
		// neither branch matches and no custom header is added.
		if (header == null) header = HttpHelper.getHttpCustomHeaderName();
		if (header == HTTP_CUSTOM_HEADER.TOKEN) {
			// Header names are Base64 literals decoded on every call; TOKEN carries getToken's
			// output built with the caller's strategy and extras.
			rsRestClient.header(Base64.decode("WC1Qb3dlci1CeQ==", "utf8"), getToken(context, hasEffectRf, strategy, extras));
		} else if (header == HTTP_CUSTOM_HEADER.BASE_IF) {
			// BASE_IF carries getToken_BasicInfo, which ignores hasEffectRf and strategy.
			rsRestClient.header(Base64.decode("QmFzaWMtSW5mbw==", "utf8"), getToken_BasicInfo(context, extras));
		}
		return rsRestClient;
	}

	public static String getToken(Context context) {
		return getToken(context, false, STRATEGY_BEF_DEAULT, null);
	}

	/**
	 * Any exception yields the literal text "null", which create still sends as the header value.
	 */
	public static String getToken(Context context, boolean hasEffectRf, String strategy, Map<String, String> extras) {
		try {
			String adid = AndroidUtils.getAdvertisingId(context);

			JSONObject jsonObj = new JSONObject();
			String uuid = AndroidUtils.getUuid(context);
			jsonObj.put("sv", Build.VERSION.SDK_INT);
			jsonObj.put("de", Build.MODEL);
			jsonObj.put("ud", uuid);
			jsonObj.put("hl", Locale.getDefault().toString());

			jsonObj.put("cn", Utils.getChannelID(context));
			jsonObj.put("cv", AndroidUtils.getVersionCode(context));
			// The Android ID is only a fallback: when an advertising ID exists, "ad" is empty and
			// "gd" carries that ID.
			jsonObj.put("ad", TextUtils.isEmpty(adid) ? AndroidUtils.getAndroidId(context) : "");
			jsonObj.put("gd", adid);
			jsonObj.put("nt", AndroidUtils.getNetworkName(context));
			jsonObj.put("it", getActivateTime(context));
			jsonObj.put("hf", Utility.isHiddenFunction(context) ? 1 : 0);
			jsonObj.put("iv", SharedPreferencesHelper.getInstance(context).getInstallVersionCode());
			jsonObj.put("sm", AndroidUtils.getSimOperator(context));
			jsonObj.put("zt", convertTimeZone(context));

			// userID
			String userID = SharedPreferencesHelper.getInstance(context).getUserId();
			if (!TextUtils.isEmpty(userID)) {
				jsonObj.put("userid", userID);
			}

			// user token
			String userToken = SharedPreferencesHelper.getInstance(context).getUserToken();
			if (!TextUtils.isEmpty(userToken)) {
				jsonObj.put("token", userToken);
			}

			// strategy
			if (hasEffectRf) {
				// With strategy "brf" this writes hb=false and br=""; with any other strategy,
				// e.g. "x", it writes hb=true and br="x".
				jsonObj.put("hb", !STRATEGY_BEF_DEAULT.equals(strategy));
				jsonObj.put("br", STRATEGY_BEF_DEAULT.equals(strategy) ? "" : strategy);
			}

			// refer
			String rs = InstRfrHelper.getBackupReferer(context);
			// "rs" and "ss" are always present, as empty strings when nothing is stored.
			if (!TextUtils.isEmpty(rs)) {
				jsonObj.put("rs", rs);
			} else {
				jsonObj.put("rs", "");
			}

			// source return from server
			String ss = getRfOfServer(context);
			if (!TextUtils.isEmpty(ss)) {
				jsonObj.put("ss", ss);
			} else {
				jsonObj.put("ss", "");
			}

			// add common extras
			setCustomHeaderExtras(jsonObj);

			// add current extras
			setCurrentHeaderExtras(jsonObj, extras);

			// Extras were merged after the built-in fields, so an extra with the same key, such as
			// "ud", replaces it, and a per-call extra replaces a global one.
			String jsonText = jsonObj.toString();

			jsonText = Utility.chinaToUnicode(jsonText);

			// The text is handed to EU.d with argument 15, and the bytes of the result, in the
			// platform default charset, are Base64-encoded.
			String encrypted = EU.d(jsonText, 15);

			// token
			return Base64.encode(encrypted.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}
	}

	/**
	 * Builds the BASE_IF header value: similar fields under longer key names, with no strategy,
	 * referrer or time-zone fields and no EU.d step, only Base64 of the JSON text; failure also
	 * gives "null".
	 */
	public static String getToken_BasicInfo(Context context, Map<String, ?> extras) {
		try {
			String[] tpArr = Utility.getSTestParams(context);
			// A non-empty first test parameter replaces the advertising ID, so getSTestParams must
			// return an array with at least one element.
			String adid = TextUtils.isEmpty(tpArr[0]) ? AndroidUtils.getAdvertisingId(context) : tpArr[0];

			JSONObject jsonObj = new JSONObject();
			String uuid = AndroidUtils.getUuid(context);
			jsonObj.put("svc", Build.VERSION.SDK_INT);
			jsonObj.put("cvc", AndroidUtils.getVersionCode(context));
			jsonObj.put("device", Build.MODEL);
			jsonObj.put("uid", uuid);
			jsonObj.put("chan", Utils.getChannelID(context));
			jsonObj.put("adid", TextUtils.isEmpty(adid) ? AndroidUtils.getAndroidId(context) : "");
			jsonObj.put("gaid", adid);
			jsonObj.put("network", AndroidUtils.getNetworkName(context));

			jsonObj.put("lang", Locale.getDefault().toString());

			// userID
			String userID = SharedPreferencesHelper.getInstance(context).getUserId();
			if (!TextUtils.isEmpty(userID)) {
				jsonObj.put("userid", userID);
			}

			// user token
			String userToken = SharedPreferencesHelper.getInstance(context).getUserToken();
			if (!TextUtils.isEmpty(userToken)) {
				jsonObj.put("token", userToken);
			}

			// add common extras
			setCustomHeaderExtras(jsonObj);

			// add current extras
			setCurrentHeaderExtras(jsonObj, extras);

			String jsonText = jsonObj.toString();
			return Base64.encode(jsonText.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "null";
		}
	}

	public static long getActivateTime(Context context) {
		return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServerActivateTime();
	}

	public static long getInstallTime(Context context) {
		return SharedPreferencesHelper.getInstance(context).getInstallTimeFromServer();
	}

	/**
	 * Drops the part after the last underscore, so "a_b_c" gives "a_b"; a non-empty id must
	 * contain an underscore, and an empty or null id gives "_".
	 */
	public static String getAdNetworkAppId(Context context) {
		String appId = HttpHelper.getAdNetworkAppId();
		if (!TextUtils.isEmpty(appId)) {
			int index = appId.lastIndexOf("_");
			return appId.substring(0, index);
		}
		return "_";
	}

	public static void addCustomHeaderExtras(String key, String value) {
		customHeadersExtras.put(key, value);
	}

	/**
	 * Each entry is put separately, so one rejected by JSONObject is logged and skipped without
	 * losing the rest.
	 */
	private static void setCustomHeaderExtras(JSONObject jsonObject) {
		if (customHeadersExtras != null && customHeadersExtras.size() > 0) {
			Set<String> keys = customHeadersExtras.keySet();
			for (String key : keys) {
				try {
					jsonObject.put(key, customHeadersExtras.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Values keep their own types, so numbers or booleans passed in extras stay non-string in the
	 * JSON.
	 */
	private static void setCurrentHeaderExtras(JSONObject jsonObject, Map<String, ?> extras) {
		if (extras != null && extras.size() > 0) {
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				try {
					jsonObject.put(key, extras.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取服务器返回的source return from server
	 * @param context
	 * @return
	 */
	public static String getRfOfServer(Context context) {
		// Sent as "ss" by getToken.
		return SharedPreferencesHelper.getInstance(context).getSourceReturnFromServer();
	}

	public static double convertTimeZone(Context context) {
		float timezone = AndroidUtils.getTimeZone();
		// Shifts the offset by 16 and scales it by 3.14: an offset of 8 gives 24 × 3.14 ≈ 75.36,
		// and -5 gives 11 × 3.14 ≈ 34.54.
		return (timezone + 16.0f) * 3.14;
	}
}
