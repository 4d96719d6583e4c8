/*
 * Gson bean of a mixed playback: its id and its list of rooms.
 */
package com.baijiayun.playback.bean.mixplayback;

import java.util.List;

public class PBMixedInfoModel {

    public String id;
    public List<String> rooms;
}
