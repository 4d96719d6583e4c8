/*
 * Holds the video player UI's settings as a mutable, serializable bean: public fields with
 * defaults, constructors that each set only a subset of them, and a chained setter for the horse
 * lamp. Any field a constructor skips keeps its initializer value, and the boxed Boolean and
 * String fields stay null unless assigned.
 */
package com.baijiayun.videoplayer.ui.bean;

import com.baijiayun.videoplayer.bean.LPHorseLamp;
import com.baijiayun.videoplayer.ui.R;

import java.io.Serializable;

/**
 * Serializing an instance fails if a non-null field, such as the notification or horse lamp
 * object, is not itself serializable.
 */
public class VideoPlayerConfig implements Serializable {
    public boolean supportBackgroundAudio = false;//是否支持后台播放
    public boolean supportLooping = false;//是否在视频播放完成后循环播放
    public boolean supportBreakPointPlay = true;//是否支持断点播放，指从播放进度开始播放
    /**
     * The default uses the bundled small and large icons and a fixed message; assign a new object
     * to change any part.
     */
    public NotificationConfig notification = new NotificationConfig(
            R.drawable.bjplayer_ic_notification_small_icon,
            R.drawable.bjplayer_ic_notification_large_icon,
            "云端课堂正在后台播放"
    );
    public boolean supportSeek = true;
    public boolean supportVideoRate = true;
    public String userName;
    public String userId;
    public boolean enableToggleScreen = true;//是否支持转屏，默认支持
    /**
     * A boxed Boolean, so unlike the primitive flags it can stay null as a third state.
     */
    public Boolean isVideoMain;//设置初始化时是否以视频为主屏
    public Boolean isLandscape;//设置初始化时是横屏还是竖屏
    public String avatar;

    public LPHorseLamp horseLamp;

    /**
     * Returns this for chaining, e.g. new VideoPlayerConfig(name, id).setHorseLamp(lamp).
     */
    public VideoPlayerConfig setHorseLamp(LPHorseLamp horseLamp) {
        this.horseLamp = horseLamp;
        return this;
    }

    public VideoPlayerConfig() {

    }

    public VideoPlayerConfig(String userName, String userId) {
        this.userName = userName;
        this.userId = userId;
    }

    /**
     * userName and userId stay null here.
     */
    public VideoPlayerConfig(boolean supportBackgroundAudio, boolean supportLooping, boolean supportBreakPointPlay) {
        this.supportBackgroundAudio = supportBackgroundAudio;
        this.supportLooping = supportLooping;
        this.supportBreakPointPlay = supportBreakPointPlay;
    }

    public VideoPlayerConfig(boolean supportBackgroundAudio, boolean supportLooping, boolean supportBreakPointPlay, String userName, String userId) {
        this.supportBackgroundAudio = supportBackgroundAudio;
        this.supportLooping = supportLooping;
        this.supportBreakPointPlay = supportBreakPointPlay;
        this.userName = userName;
        this.userId = userId;
    }

    /**
     * No constructor takes this, so it is set only by direct assignment.
     */
    public String loginToken;

}
