package com.yz.common.util;

import android.content.Context;
import android.text.TextUtils;

public class Utility {

    /**
     * 是否为中文字符（汉字及中文标点、全角字符）
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    /**
     * 中文转unicode编码: each Chinese char becomes the text \\uXXXX (all such chars are >= U+2000,
     * so four hex digits); other chars are kept.
     */
    public static String chinaToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (isChinese(ch)) {
                sb.append("\\u").append(Integer.toHexString(ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * 模拟测试参数: [0] gaid, [1] refer; 未设置时为""
     */
    public static String[] getSTestParams(Context context) {
        SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance(context);
        return new String[]{sp.getString(Constants.PREF_KEY_GAID, ""), sp.getString(Constants.PREF_KEY_REFER, "")};
    }

    /**
     * True while simulated-test values are stored, so the server can tell those requests apart.
     */
    public static boolean isHiddenFunction(Context context) {
        String[] params = getSTestParams(context);
        return !TextUtils.isEmpty(params[0]) || !TextUtils.isEmpty(params[1]);
    }
}
