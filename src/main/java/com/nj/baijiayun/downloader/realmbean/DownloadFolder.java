/*
 * Immutable folder record from download_folder. equals and hashCode ignore the name, so two
 * folders with one id but different names count as one in sets and maps.
 */
package com.nj.baijiayun.downloader.realmbean;

/**
 * A folder of finished downloads; equal folders have the same id.
 */
public class DownloadFolder {

    private final long id;
    private final String name;

    public DownloadFolder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadFolder && ((DownloadFolder) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
