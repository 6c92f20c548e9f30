/*
 * Wraps a native char-array routine, loaded when the class initializes, so callers can pass a
 * String and get the routine's output back as a String, or null.
 */
package com.yz.common.ept;

import android.text.TextUtils;

import com.yz.base.BaseConfig;

public class EU {
    static {
        // The library must load before either d method runs. If loading fails, class
        // initialization fails.
        System.loadLibrary(BaseConfig.mExjbli);
    }

    public static native void d(char[] source, char[] destination, int puzzlerLengthParam);

    public static String d(String source, int passesParameter) {
        if (TextUtils.isEmpty(source)) {
            // Null or empty input returns null, not an empty string.
            return null;
        }
        String clearText = null;
        try {
            int length = source.length();
            // The output is sized to the input, so the result always has the input's length.
            char[] destination = new char[length];
            d(source.toCharArray(), destination, passesParameter);
            StringBuilder ret = new StringBuilder();
            for (int i = 0; i < length; i++) {
                ret.append(destination[i]);
            }
            clearText = ret.toString();
            TextUtils.isEmpty(clearText);
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
        return clearText;
    }

}
