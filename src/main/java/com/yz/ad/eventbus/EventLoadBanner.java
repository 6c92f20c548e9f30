package com.yz.ad.eventbus;

/**
 * Asks for a new banner whirl: keys at or below whirlEndEcpm end it and keys at whirlSkipEcpm are
 * passed over (see MtAdWhirlLoader.setWhirlEndEcpm / setWhirlSkipEcpm).
 */
public class EventLoadBanner {

    public float whirlEndEcpm;
    public float whirlSkipEcpm;
    public EventLoadBanner(float whirlEndEcpm, float whirlSkipEcpm) {
        this.whirlEndEcpm = whirlEndEcpm;
        this.whirlSkipEcpm = whirlSkipEcpm;
    }
}
