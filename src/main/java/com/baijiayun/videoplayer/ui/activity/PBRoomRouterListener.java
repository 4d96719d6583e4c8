package com.baijiayun.videoplayer.ui.activity;

/**
 * What a playback room's screen hands to its panels.
 */
public interface PBRoomRouterListener {
}
