package com.yz.ad.eventbus;

/**
 * Posted by MtAdWhirlLoader in mediation mode for each ad that loads, with the place id and ad key.
 */
public class EventAdLoaded {

    public int position;
    public String key;
    public EventAdLoaded(int position, String key) {
        this.position = position;
        this.key = key;
    }
}
