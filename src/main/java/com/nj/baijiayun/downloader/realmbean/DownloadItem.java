/*
 * Immutable row of download_item as getItems builds it. It holds the record id, a status code, an
 * optional folder, a file type number matching DownloadItemType values, and the stored path and
 * name. It has no equals of its own, so two instances for the same row differ; delete relies only
 * on getId.
 */
package com.nj.baijiayun.downloader.realmbean;

/**
 * One download; a status of 1 is finished.
 */
public class DownloadItem {

    private final long id;
    private final int downloadStatus;
    private final DownloadFolder folder;
    private final int fileType;
    private final String filePath;
    private final String fileName;

    public DownloadItem(long id, int downloadStatus, DownloadFolder folder, int fileType, String filePath, String fileName) {
        this.id = id;
        this.downloadStatus = downloadStatus;
        this.folder = folder;
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public DownloadFolder getFolder() {
        return folder;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
