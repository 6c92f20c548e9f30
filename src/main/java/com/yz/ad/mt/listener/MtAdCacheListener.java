package com.yz.ad.mt.listener;

/**
 * Set through MtAdWhirlLoader.setAdCacheListener.
 */
public interface MtAdCacheListener {
}
