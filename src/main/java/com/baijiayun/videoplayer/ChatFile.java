package com.baijiayun.videoplayer;

import java.io.File;

/**
 * A chat file of a playback: localFile is where it is kept, url where it is downloaded from.
 */
public class ChatFile {

    public File localFile;
    public String url;
}
