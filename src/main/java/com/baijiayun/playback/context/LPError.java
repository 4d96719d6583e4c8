package com.baijiayun.playback.context;

/**
 * A failure of the SDK, with its code.
 */
public class LPError extends Exception {

    private final int code;

    public LPError(int code, Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
