package com.cz.wakkaa.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Registration with the default EventBus; registering twice or unregistering an unknown
 * subscriber does nothing.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
