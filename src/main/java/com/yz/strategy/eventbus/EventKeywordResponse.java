/*
 * Event holding a server-returned keyword, posted on the EventBus by ReUtil.parseResponse.
 */
package com.yz.strategy.eventbus;

public class EventKeywordResponse {

    public String keyword;
    public EventKeywordResponse(String keyword) {
        this.keyword = keyword;
    }
}
