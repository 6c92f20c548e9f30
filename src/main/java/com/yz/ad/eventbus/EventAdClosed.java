package com.yz.ad.eventbus;

/**
 * Posted when a rewarded video is closed, with the shown position and the ad key.
 */
public class EventAdClosed {

    public int position;
    public String key;
    public EventAdClosed(int position, String key) {
        this.position = position;
        this.key = key;
    }
}
