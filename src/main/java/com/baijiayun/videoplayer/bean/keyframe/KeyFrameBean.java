package com.baijiayun.videoplayer.bean.keyframe;

/**
 * What a key-frame list holds.
 */
public class KeyFrameBean {
}
