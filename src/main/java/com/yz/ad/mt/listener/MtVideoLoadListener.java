package com.yz.ad.mt.listener;

/**
 * MtAdListener of a rewarded video placement.
 */
public interface MtVideoLoadListener extends MtAdListener {
    void onRVideoRewarded();

    void onRVideoClosed();
}
