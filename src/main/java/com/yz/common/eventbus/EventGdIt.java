package com.yz.common.eventbus;

/**
 * Has no fields; MyApplication subscribes to the type.
 */
public class EventGdIt {
}
