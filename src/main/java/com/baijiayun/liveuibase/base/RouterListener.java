package com.baijiayun.liveuibase.base;

import androidx.lifecycle.Lifecycle;

import com.baijiayun.livecore.context.LiveRoom;

/**
 * What the live-class screen hands to its windows and panels; the library's caller implements
 * it, and windows take it as their context.
 */
public interface RouterListener {

    LiveRoom getLiveRoom();

    Lifecycle getLifecycle();

    boolean isTvModel();
}
