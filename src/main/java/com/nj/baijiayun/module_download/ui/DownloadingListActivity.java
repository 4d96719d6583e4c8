/*
 * Shows the file names of download items of the intent's type in a plain ListView. Two hooks
 * filter the list: folderId chooses what the downloader returns, and isListed keeps or drops each
 * item. The base class shows items of every folder whose status is not 1, and a subclass overrides
 * the hooks to show another slice.
 */
package com.nj.baijiayun.module_download.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.module_download.helper.DownloadUiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The unfinished downloads of a type.
 */
public class DownloadingListActivity extends AppCompatActivity {

    /**
     * The folder whose items are listed; null for all of the type.
     */
    protected Long folderId() {
        return null;
    }

    protected boolean isListed(DownloadItem item) {
        // Everything whose status is not 1 counts as unfinished.
        return item.getDownloadStatus() != 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        // A missing type extra defaults to 0, which maps to video.
        for (DownloadItem item : DownloadManager.getItems(DownloadUiHelper.toDownloadType(getIntent().getIntExtra("type", 0)), folderId())) {
            if (isListed(item)) {
                names.add(item.getFileName());
            }
        }
        ListView listView = new ListView(this);
        // The list is built once in onCreate and is not refreshed while the screen stays open.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(listView);
    }
}
