/*
 * Debug logging gated by the pay configuration, plus a public verification flag that defaults to
 * true.
 */
package ym.android.pay;

import android.util.Log;

public class YmUtil {

    public static boolean IsVerify = true;

    public static void Log(String msg) {
        YmPayConfig baseConfig = YmPay.getInstance().getBaseConfig();
        // No config means no output.
        if (baseConfig != null && baseConfig.IsEnableDebugLog()) {
            Log.d(baseConfig.GetDebugLogTag(), msg);
        }
    }

    public static void SetIsVerify(boolean value) {
        IsVerify = value;
    }
}
