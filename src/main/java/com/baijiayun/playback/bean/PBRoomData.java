package com.baijiayun.playback.bean;

import java.io.File;

/**
 * A playback room: its title and the signal files that replay it.
 */
public class PBRoomData {

    public String title;
    public PBSignal signal;

    public static class PBSignal {
        public FileUrl all;
        public FileUrl user;
        public FileUrl command;
        public FileUrl[] chat;
    }

    public static class FileUrl {
        public String url;
        public transient File localFile;
    }
}
