package com.nj.baijiayun.module_download.ui;

import com.nj.baijiayun.downloader.realmbean.DownloadItem;

/**
 * The finished downloads of a type in one folder.
 */
public class DownloadedListActivity extends DownloadingListActivity {

    @Override
    protected Long folderId() {
        return getIntent().getLongExtra("folder_id", 0);
    }

    @Override
    protected boolean isListed(DownloadItem item) {
        return item.getDownloadStatus() == 1;
    }
}
