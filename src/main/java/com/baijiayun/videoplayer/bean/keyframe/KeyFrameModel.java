package com.baijiayun.videoplayer.bean.keyframe;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KeyFrameModel {

    public List<KeyFrameInfo> list;

    /**
     * A key frame: where it is ("hh:mm:ss"), what it shows and its picture.
     */
    public static class KeyFrameInfo extends KeyFrameBean {
        @SerializedName("time_offset")
        public String timeOffset;
        public String description;
        @SerializedName("image_url")
        public String imageUrl;
    }
}
