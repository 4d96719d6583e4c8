/*
 * Robolectric tests for the downloads screen, MyDownloadActivity, which groups rows of the
 * download database. The helpers insert rows with raw SQL, create real files under the app's files
 * directory, launch the activity with a "type" extra, and force a layout so rows exist. setUp
 * empties both tables before each test because the database comes from the static DownloadManager.
 * The tests cover grouping, row navigation, edit-mode deletion, the empty view, opening a library
 * file, and the missing-file dialog.
 */
package com.nj.baijiayun.module_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.module_download.helper.DownloadUiHelper;
import com.nj.baijiayun.module_download.ui.DownloadedListActivity;
import com.nj.baijiayun.module_download.ui.DownloadingListActivity;
import com.nj.baijiayun.module_download.ui.MyDownloadActivity;
import com.nj.baijiayun.module_public.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadFragmentTest {

    /**
     * Creates an empty file so that the existence checks on the stored path pass.
     */
    private static String file(String name) throws Exception {
        File file = new File(BaseApp.getInstance().getFilesDir(), name);
        file.createNewFile();
        return file.getPath();
    }

    /**
     * A null folderId means the item belongs to no folder.
     */
    private static void item(int status, Integer folderId, int fileType, String path, String name) {
        DownloadManager.getDatabase().execSQL("INSERT INTO download_item (status, folder_id, file_type, file_path, file_name) VALUES (?, ?, ?, ?, ?)",
                new Object[]{status, folderId, fileType, path, name});
    }

    private static MyDownloadActivity open(int type) {
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class, new Intent().putExtra("type", type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View row(MyDownloadActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // measure(0, 0) is an UNSPECIFIED measure. The layout pass that follows creates the view
        // holders that findViewHolderForAdapterPosition needs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Before
    public void setUp() {
        DownloadManager.getDatabase().delete("download_item", null, null);
        DownloadManager.getDatabase().delete("download_folder", null, null);
    }

    @Test
    public void listsByFolderOpensRowsAndDeletesInEditMode() throws Exception {
        DownloadManager.getDatabase().execSQL("INSERT INTO download_folder (id, name) VALUES (?, ?)", new Object[]{7, "Math"});
        // Five items become three rows. Row 0 is the status-0 entry that leads to the downloading
        // list, row 1 groups the two finished items without a folder, and row 2 is folder 7, named
        // "Math".
        item(0, null, 1, null, "loading.mp4");
        item(1, 7, 1, file("a.mp4"), "a.mp4");
        item(1, 7, 1, file("b.mp4"), "b.mp4");
        item(1, null, 1, file("c.mp4"), "c.mp4");
        item(1, null, 1, file("d.mp4"), "d.mp4");
        MyDownloadActivity activity = open(0);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Math", ((TextView) row(activity, 2).findViewById(R.id.tv_name)).getText().toString());

        row(activity, 0).performClick();
        assertEquals(DownloadingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity, 2).performClick();
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadedListActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(7, folder.getLongExtra("folder_id", 0));
        // The no-folder row opens DownloadedListActivity. Building that activity from the started
        // intent shows a list of two items with d.mp4 second.
        row(activity, 1).performClick();
        ListView noFolder = (ListView) ((ViewGroup) Robolectric.buildActivity(DownloadedListActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, noFolder.getAdapter().getCount());
        assertEquals("d.mp4", noFolder.getAdapter().getItem(1));

        // A blank menu item is enough to switch the activity into edit mode, which exposes the
        // select-all and delete views used next.
        activity.onOptionsItemSelected(new RoboMenuItem());
        TextView selectAll = activity.findViewById(R.id.tv_select_all);
        selectAll.performClick();
        // Select-all switches its label to the cancel-all text. Deleting then leaves a single
        // video item in the database and a single row in the list.
        assertEquals(activity.getString(R.string.down_cancel_all_select), selectAll.getText().toString());
        activity.findViewById(R.id.tv_delete).performClick();
        assertEquals(1, DownloadManager.getItems(DownloadManager.DownloadItemType.TYPE_VIDEO, null).size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void noItemsShowTheNoDataView() {
        MyDownloadActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(com.nj.baijiayun.R.id.status_no_data).getVisibility());
    }

    @Test
    public void aLibraryFileOpensInTheViewer() throws Exception {
        // Library items are shown when the activity is opened with type 2. Clicking one starts an
        // ACTION_VIEW intent for the file through the application context rather than the
        // activity.
        item(1, null, DownloadManager.DownloadItemType.TYPE_LIBRARY.value(), file("notes.pdf"), "notes.pdf");
        MyDownloadActivity activity = open(2);
        row(activity, 0).performClick();
        Intent view = shadowOf(BaseApp.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("notes.pdf"));
    }

    @Test
    public void missingFilesAreReported() {
        MyDownloadActivity activity = open(0);
        // A null list raises no dialog. A finished item whose path does not exist on disk makes
        // the helper show one.
        DownloadUiHelper.checkDownloadItems(activity, null);
        assertNull(ShadowDialog.getLatestDialog());
        item(1, null, 1, "/nowhere/gone.mp4", "gone.mp4");
        DownloadUiHelper.checkDownloadItems(activity, DownloadManager.getItems(DownloadManager.DownloadItemType.TYPE_VIDEO, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
