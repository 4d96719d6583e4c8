package com.baijiayun.videoplayer.ui.bean;

import java.io.Serializable;

/**
 * The notification shown while the video plays in the background.
 */
public class NotificationConfig implements Serializable {

    public int smallIcon;
    public int largeIcon;
    public String title;

    public NotificationConfig(int smallIcon, int largeIcon, String title) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.title = title;
    }
}
