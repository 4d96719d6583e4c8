/*
 * Hands out greenrobot EventBus's process-wide default instance, so every caller shares one bus.
 */
package com.nj.baijiayun.basic.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class AppEventBus {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
