package com.rallano.paradise.util;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook app events sent on behalf of the game. The logger comes from the running activity.
 */
public class AppEventsUtil {

    public static void logEvent(AppEventsLogger logger, String eventName) {
        logger.logEvent(eventName);
    }

    /**
     * The event carries the single parameter paramName=value.
     */
    public static void logEvent(AppEventsLogger logger, String eventName, String paramName, String value) {
        Bundle params = new Bundle();
        params.putString(paramName, value);
        logger.logEvent(eventName, params);
    }

    /**
     * The price is not known at this call, so the purchase is logged with amount 0 in the given
     * currency and the product id as its content id. An invalid currency code throws
     * IllegalArgumentException from Currency.getInstance.
     */
    public static void logPurchaseSuccess(AppEventsLogger logger, String productId, String currencyCode) {
        Bundle params = new Bundle();
        params.putString("fb_content_id", productId);
        logger.logPurchase(BigDecimal.ZERO, Currency.getInstance(currencyCode), params);
    }
}
