package com.yz.ad.eventbus;

/**
 * Posted when a rewarded video earns its reward, with the shown position and the ad key.
 */
public class EventAdRewarded {

    public int position;
    public String key;
    public EventAdRewarded(int position, String key) {
        this.position = position;
        this.key = key;
    }
}
