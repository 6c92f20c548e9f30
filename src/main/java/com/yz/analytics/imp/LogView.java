package com.yz.analytics.imp;

/**
 * An ad view whose impression is handed to AdViewImpressListener.onAdImpressed.
 */
public interface LogView {
}
