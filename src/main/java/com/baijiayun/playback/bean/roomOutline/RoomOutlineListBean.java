package com.baijiayun.playback.bean.roomOutline;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RoomOutlineListBean {

    @SerializedName("outline")
    private List<RoomOutlineData> roomOutline = new ArrayList<>();

    public List<RoomOutlineData> getRoomOutline() {
        return roomOutline;
    }

    /**
     * The outline of one document; a document without one is a placeholder with its fid alone.
     */
    public static class RoomOutlineData {
        @SerializedName("fid")
        private String docId;
        public String title;

        public RoomOutlineData(String docId) {
            this.docId = docId;
        }

        public String getDocId() {
            return docId;
        }
    }
}
