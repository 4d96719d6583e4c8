/*
 * Gson bean of a comments page, where snake_case JSON keys map to camelCase fields.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a video's comments and how many there are in all.
 */
public class LPCommentDataModel {

    public int total;
    public List<LPCommentItemModel> comments;

    public static class LPCommentItemModel {
        public String id;
        public String name;
        public String avatar;
        public String comment;
        /**
         * The time is kept as the server's string, unparsed.
         */
        @SerializedName("update_time")
        public String updateTime;
        @SerializedName("is_like")
        public boolean isLike;
        @SerializedName("is_top")
        public boolean isTop;
        /**
         * The key is_self is read into a field with a different name.
         */
        @SerializedName("is_self")
        public boolean currentUserComment;
    }
}
