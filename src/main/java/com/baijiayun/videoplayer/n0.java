package com.baijiayun.videoplayer;

import java.io.File;

/**
 * A chat file of a playback: c is where it is kept, d its url.
 */
public class n0 {

    public File c;
    public String d;
}
