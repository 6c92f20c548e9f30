package com.yz.ad.eventbus;

/**
 * Asks to replace the banner of this ad key with the best cached banner.
 */
public class EventReplaceBannerWithCache {

    public String key;
    public EventReplaceBannerWithCache(String key) {
        this.key = key;
    }
}
