/* Stand-in for the Google Mobile Ads SDK (not served here): the value of one impression, in micros of its currency. */
package com.google.android.gms.ads;

public final class AdValue {
    private final long mValueMicros;
    private final String mCurrencyCode;
    private final int mPrecisionType;

    AdValue(long valueMicros, String currencyCode, int precisionType) {
        mValueMicros = valueMicros;
        mCurrencyCode = currencyCode;
        mPrecisionType = precisionType;
    }

    public long getValueMicros() {
        return mValueMicros;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }
}
