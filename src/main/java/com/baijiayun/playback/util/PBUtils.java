/*
 * Small helpers for closing streams quietly, hashing through VideoPlayerUtils, and building the
 * user-agent string.
 */
package com.baijiayun.playback.util;

import android.content.Context;
import android.os.Build;

import com.baijiayun.videoplayer.util.VideoPlayerUtils;

import java.io.Closeable;
import java.io.IOException;

public class PBUtils {

    public static void closeQuietly(Closeable closeable) {
        // A null argument is skipped, and an IOException from close is ignored.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String md5Hex(String text) {
        return VideoPlayerUtils.md5(text);
    }

    /**
     * The user agent of the app's requests: its package and version, and the phone.
     */
    public static String getUAString(Context context) {
        // If the package info cannot be read, the version stays empty, giving for example pkg/
        // (Android 13; device).
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        // With a version, the result reads package/version (Android release; device name), for
        // example pkg/2.1 (Android 13; device).
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + VideoPlayerUtils.getDeviceName() + ")";
    }
}
