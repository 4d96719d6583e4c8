/*
 * Plain data holder that pairs a cloud video's fid with its title and url.
 */
package com.baijiayun.videoplayer.bean;

public class CloudVideoItem {

    public String fid;
    public String title;
    public String url;
}
