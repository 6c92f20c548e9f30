/*
 * Callback contract through which the LogView whose ad was counted as impressed is reported.
 */
package com.yz.analytics.listener;

import com.yz.analytics.imp.LogView;

public interface AdViewImpressListener {
    void onAdImpressed(LogView view);
}
