/*
 * Creates MyDownloadFragment with the intent's type extra as its argument and places it over the
 * content area. The one toolbar item flips an editing flag, pushes the flag into the fragment and
 * rebuilds the menu, so its label switches between edit and done.
 */
package com.nj.baijiayun.module_download.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.helper.FragmentHelper;
import com.nj.baijiayun.module_download.R;

/**
 * Hosts MyDownloadFragment for the type in the intent, with an edit toggle in the toolbar.
 */
@Route(path = "/download/my_download")
public class MyDownloadActivity extends AppCompatActivity {

    private MyDownloadFragment fragment;
    /**
     * Drives both the menu label and the fragment's edit mode, and starts false.
     */
    private boolean editing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        args.putInt("type", getIntent().getIntExtra("type", 0));
        fragment = FragmentHelper.newInstance(args, MyDownloadFragment.class);
        // commitNow attaches the fragment synchronously, so the fragment field points at an
        // attached fragment once onCreate returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // invalidateOptionsMenu rebuilds the menu after each toggle, so the label follows editing.
        menu.add(editing ? R.string.down_done : R.string.down_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every selected item flips the flag; the item added in onCreateOptionsMenu is the only
        // one created here.
        editing = !editing;
        fragment.setEditMode(editing);
        invalidateOptionsMenu();
        return true;
    }
}
