/*
 * Carries two groups of download items: unfinished ones as a list and finished ones keyed by
 * folder, with plain getters and setters.
 */
package com.nj.baijiayun.module_download.bean;

import com.nj.baijiayun.downloader.realmbean.DownloadFolder;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;

import java.util.List;
import java.util.Map;

/**
 * The unfinished items, and the finished ones by folder.
 */
public class VideoWrapperBean {

    private List<DownloadItem> downloadingItems;
    private Map<DownloadFolder, List<DownloadItem>> downloadedItems;

    public List<DownloadItem> getDownloadingItems() {
        return downloadingItems;
    }

    public void setDownloadingItems(List<DownloadItem> downloadingItems) {
        this.downloadingItems = downloadingItems;
    }

    public Map<DownloadFolder, List<DownloadItem>> getDownloadedItems() {
        return downloadedItems;
    }

    public void setDownloadedItems(Map<DownloadFolder, List<DownloadItem>> downloadedItems) {
        this.downloadedItems = downloadedItems;
    }

    /**
     * Both fields must be set first, because a null list or map throws here; the result is true
     * only when both groups are empty.
     */
    public boolean isEmpty() {
        return downloadingItems.isEmpty() && downloadedItems.isEmpty();
    }
}
