// Stand-in for the live-class core SDK's constants (com.baijiayun.livecore.context.LPConstants).
package com.baijiayun.livecore.context;

public class LPConstants {

    public enum LPScreenShareState {
        START, STOP, ERROR
    }

    public enum MediaState {
        Normal, PermissionDeny
    }
}
