package com.baijiayun.videoplayer.bean;

import java.io.Serializable;

/**
 * The marquee text that runs over the video.
 */
public class LPHorseLamp implements Serializable {

    public String value;
    public String color;
    public int fontSize;
}
