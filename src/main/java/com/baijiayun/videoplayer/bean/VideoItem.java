/*
 * Plain data holder that pairs a numeric video id with its title and url.
 */
package com.baijiayun.videoplayer.bean;

public class VideoItem {

    public long vid;
    public String title;
    public String url;
}
