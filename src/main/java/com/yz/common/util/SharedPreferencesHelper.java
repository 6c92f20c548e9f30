/*
 * Wraps one SharedPreferences file, the one the analytics library also uses, behind a lazily
 * created singleton. Typed getters and setters cover user identity, deferred-link callback data,
 * install info, and the source and keyword returned by the server. Every write goes through
 * edit().apply(), which updates the in-memory values at once and writes to disk in the background.
 * A read right after a set therefore sees the new value, but a process kill before the disk write
 * can lose it. Getters fall back to "", 0 or false when a key was never written.
 */
package com.yz.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import ym.android.analytics.Utils;

/**
 * The SDK's stored values. They live in the same file and user-id key that
 * ym.android.analytics.Utils reads, so the analytics header carries the same user id.
 */
public final class SharedPreferencesHelper {
    /**
     * These strings are the keys of values already stored on devices; renaming one makes the old
     * value unreachable and the getter falls back to its default.
     */
    private static final String KEY_USER_INFO = "key_user_info";
    private static final String KEY_DPL_CALLBACK = "key_dpl_callback";
    private static final String KEY_INSTALL_TIME_FROM_SERVER = "key_install_time_from_server";
    private static final String KEY_INSTALL_VERSION_CODE = "key_install_version_code";
    private static final String KEY_SRC_FROM_SERVER = "key_src_from_server";
    private static final String KEY_SRC_FROM_SERVER_ACTIVATE_TIME = "key_src_from_server_activate_time";
    private static final String KEY_SRC_FROM_SERVER_EXPIRE = "key_src_from_server_expire";
    private static final String KEY_R_KEYWORD_FROM_SERVER = "key_r_keyword_from_server";
    private static final String KEY_R_KEYWORD_FROM_SERVER_IS_CALLBACK = "key_r_keyword_from_server_is_callback";

    /**
     * Guarded by the synchronized getInstance, so two threads racing on the first call still share
     * one instance.
     */
    private static SharedPreferencesHelper sInstance;
    private final SharedPreferences mSp;

    private SharedPreferencesHelper(Context ctx) {
        // The context is used only to open the file and is not kept by the helper.
        mSp = ctx.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first context passed in picks the file; later ones are ignored.
     */
    public static synchronized SharedPreferencesHelper getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(ctx);
        }
        return sInstance;
    }

    public String getUserId() {
        return mSp.getString(Utils.UserId, "");
    }

    /**
     * 用户token取自用户信息JSON的"token"字段；没有或无法解析时为""
     */
    public String getUserToken() {
        // For stored info {"token":"abc"} this returns abc. Valid JSON without a token field also
        // gives "" because optString defaults to empty, and malformed text makes the JSONObject
        // constructor throw, which the catch turns into "".
        String info = mSp.getString(KEY_USER_INFO, "");
        if (TextUtils.isEmpty(info)) {
            return "";
        }
        try {
            return new JSONObject(info).optString("token");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces both the user id and the user info; an empty json clears the token.
     */
    public void setUserInfo(String userId, String json) {
        // Both keys go through one editor, so they are applied together. A null userId or json
        // removes that key, because putString with null acts as remove.
        mSp.edit().putString(Utils.UserId, userId).putString(KEY_USER_INFO, json).apply();
    }

    /**
     * Raw access by any key, sharing the file with the named accessors below. Reading a key with a
     * getter of a different type than it was stored with throws ClassCastException.
     */
    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public String getDplCallBack() {
        return mSp.getString(KEY_DPL_CALLBACK, "");
    }

    public void saveDplCallBack(String data) {
        mSp.edit().putString(KEY_DPL_CALLBACK, data).apply();
    }

    /**
     * No setter for this key appears here, so it reads 0 until some other code writes it.
     */
    public long getInstallTimeFromServer() {
        return mSp.getLong(KEY_INSTALL_TIME_FROM_SERVER, 0);
    }

    /**
     * Uses contains rather than a default value, so a stored version code of 0 counts as present,
     * whereas getInstallVersionCode returns 0 both when it is stored and when it is absent.
     */
    public boolean hasInstallVersionCode() {
        return mSp.contains(KEY_INSTALL_VERSION_CODE);
    }

    public void saveInstallVersionCode(int versionCode) {
        mSp.edit().putInt(KEY_INSTALL_VERSION_CODE, versionCode).apply();
    }

    public int getInstallVersionCode() {
        return mSp.getInt(KEY_INSTALL_VERSION_CODE, 0);
    }

    public String getSourceReturnFromServer() {
        return mSp.getString(KEY_SRC_FROM_SERVER, "");
    }

    public void setSourceReturnFromServer(String source) {
        mSp.edit().putString(KEY_SRC_FROM_SERVER, source).apply();
    }

    /**
     * 0 until setSourceReturnFromServerActivateTime has run, so a 0 here cannot be told apart from
     * a stored time of 0.
     */
    public long getSourceReturnFromServerActivateTime() {
        return mSp.getLong(KEY_SRC_FROM_SERVER_ACTIVATE_TIME, 0);
    }

    public void setSourceReturnFromServerActivateTime(long time) {
        mSp.edit().putLong(KEY_SRC_FROM_SERVER_ACTIVATE_TIME, time).apply();
    }

    /**
     * In seconds; 0 when the server never sent one.
     */
    public long getSourceReturnFromServerExpire() {
        return mSp.getLong(KEY_SRC_FROM_SERVER_EXPIRE, 0);
    }

    public void setSourceReturnFromServerExpire(long expire) {
        mSp.edit().putLong(KEY_SRC_FROM_SERVER_EXPIRE, expire).apply();
    }

    public void setRKeywordFromServer(String keyword) {
        mSp.edit().putString(KEY_R_KEYWORD_FROM_SERVER, keyword).apply();
    }

    /**
     * Reads false until setRKeywordFromServerIsCallback has run.
     */
    public boolean getRKeywordFromServerIsCallback() {
        return mSp.getBoolean(KEY_R_KEYWORD_FROM_SERVER_IS_CALLBACK, false);
    }

    /**
     * Marks the keyword as delivered; nothing clears the mark.
     */
    public void setRKeywordFromServerIsCallback() {
        mSp.edit().putBoolean(KEY_R_KEYWORD_FROM_SERVER_IS_CALLBACK, true).apply();
    }
}
