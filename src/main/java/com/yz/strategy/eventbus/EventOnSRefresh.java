/*
 * Event posted by ReUtil.notifyRfUpdated, carrying its isFresh flag to subscribers.
 */
package com.yz.strategy.eventbus;

public class EventOnSRefresh {

    public boolean isF;
    public EventOnSRefresh(boolean isF) {
        this.isF = isF;
    }
}
