package com.baijiayun.playback.bean;

/**
 * What decrypts an encrypted (ev2) video: its xor source and the file's length.
 */
public class PBEv2FileData {

    public final char[] xorSource;
    public final long fileLength;

    public PBEv2FileData(char[] xorSource, long fileLength) {
        this.xorSource = xorSource;
        this.fileLength = fileLength;
    }
}
