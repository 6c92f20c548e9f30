/*
 * Event type with no fields, so only its class tells subscribers what happened.
 */
package com.yz.strategy.eventbus;

public class EventGameStg {
}
