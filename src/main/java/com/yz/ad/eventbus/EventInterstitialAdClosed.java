package com.yz.ad.eventbus;

/**
 * Posted when an interstitial is dismissed, with its place id and ad key.
 */
public class EventInterstitialAdClosed {

    public int position;
    public String key;
    public EventInterstitialAdClosed(int position, String key) {
        this.position = position;
        this.key = key;
    }
}
