/*
 * Holds two static helpers for download screens. One maps a page's integer type to the
 * downloader's item type. The other counts finished items whose files are gone and shows that
 * count in a dialog.
 */
package com.nj.baijiayun.module_download.helper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.module_download.R;

import java.io.File;
import java.util.List;

public class DownloadUiHelper {

    /**
     * The page's type (0 video, 1 audio, 2 library) as the downloader's.
     */
    public static DownloadManager.DownloadItemType toDownloadType(int type) {
        switch (type) {
            case 1:
                return DownloadManager.DownloadItemType.TYPE_AUDIO;
            case 2:
                return DownloadManager.DownloadItemType.TYPE_LIBRARY;
            // Any value other than 1 or 2, including 0 and unknown values, maps to video.
            default:
                return DownloadManager.DownloadItemType.TYPE_VIDEO;
        }
    }

    /**
     * Says so when finished items' files are gone.
     */
    public static void checkDownloadItems(AppCompatActivity activity, List<DownloadItem> items) {
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        int missing = 0;
        for (DownloadItem item : items) {
            // Status 1 marks a finished item, as in the listing screens; a null path counts as
            // missing.
            if (item.getDownloadStatus() == 1 && (item.getFilePath() == null || !new File(item.getFilePath()).exists())) {
                missing++;
            }
        }
        if (missing > 0) {
            // The count fills the format argument of down_files_missing; for example, three
            // missing files pass 3.
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.down_files_missing, missing))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
