/*
 * Download records live in a SQLite database with a folder table and an item table, opened lazily
 * through one shared helper. getItems reads the items of one type joined with their folders.
 * delete removes items by id, then pushes the removed list through a shared subject. A Query tied
 * to a lifecycle owner turns that subject into a stream that emits a fresh item list at once and
 * after each delete, until the owner is destroyed.
 */
package com.nj.baijiayun.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.nj.baijiayun.downloader.realmbean.DownloadFolder;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.module_public.BaseApp;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The download records, kept in the app's SQLite database.
 */
public class DownloadManager {

    /**
     * These numbers are what file_type stores and what getItems matches against, so rows already
     * written depend on them.
     */
    public enum DownloadItemType {
        TYPE_VIDEO(1), TYPE_AUDIO(2), TYPE_LIBRARY(3);

        private final int value;

        DownloadItemType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * delete is the only method here that pushes to it; every Query stream re-reads its items when
     * it fires.
     */
    private static final PublishSubject<Object> changes = PublishSubject.create();
    private static SQLiteOpenHelper helper;

    /**
     * Synchronized so concurrent first calls share one helper; the first call to open the database
     * creates both tables at version 1, using the app context.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(BaseApp.getInstance(), "downloads.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE download_folder (id INTEGER PRIMARY KEY, name TEXT)");
                    db.execSQL("CREATE TABLE download_item (id INTEGER PRIMARY KEY AUTOINCREMENT, status INTEGER NOT NULL,"
                            + " folder_id INTEGER REFERENCES download_folder(id), file_type INTEGER NOT NULL, file_path TEXT, file_name TEXT)");
                }

                // An empty upgrade leaves existing tables as they are.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * The items of a type, finished or not; with a folder id, only that folder's, where 0 stands
     * for no folder.
     */
    public static List<DownloadItem> getItems(DownloadItemType type, Long folderId) {
        String sql = "SELECT i.id, i.status, i.folder_id, f.name, i.file_type, i.file_path, i.file_name FROM download_item i"
                + " LEFT JOIN download_folder f ON f.id = i.folder_id WHERE i.file_type = ?";
        // The argument array must match the ? marks in the query. With folderId 5 there are two
        // arguments and the filter folder_id = ?. A null folderId gets no filter, and 0 gets IS
        // NULL, so both pass only the type.
        String[] args = folderId == null || folderId == 0 ? new String[]{String.valueOf(type.value())} : new String[]{String.valueOf(type.value()), String.valueOf(folderId)};
        String inFolder = folderId == null ? "" : folderId == 0 ? " AND i.folder_id IS NULL" : " AND i.folder_id = ?";
        List<DownloadItem> items = new ArrayList<>();
        // Ordering by the autoincrement id gives insertion order, and the cursor is closed on
        // leaving the try even if reading throws.
        try (Cursor c = getDatabase().rawQuery(sql + inFolder + " ORDER BY i.id", args)) {
            while (c.moveToNext()) {
                // Column 2 is folder_id, and a null value gives an item with no folder. Because of
                // the LEFT JOIN, a folder_id with no folder row still yields a folder, but with a
                // null name.
                DownloadFolder folder = c.isNull(2) ? null : new DownloadFolder(c.getLong(2), c.getString(3));
                items.add(new DownloadItem(c.getLong(0), c.getInt(1), folder, c.getInt(4), c.getString(5), c.getString(6)));
            }
        }
        return items;
    }

    public static void delete(List<DownloadItem> items) {
        SQLiteDatabase db = getDatabase();
        for (DownloadItem item : items) {
            // Rows are matched by id alone; an id no longer in the table deletes nothing.
            db.delete("download_item", "id = ?", new String[]{String.valueOf(item.getId())});
        }
        // Listeners are notified even for an empty list, and they receive the removed items
        // themselves.
        changes.onNext(items);
    }

    public static Query createQuery(LifecycleOwner owner, DownloadItemType type) {
        return new Query(owner, type);
    }

    /**
     * The items of one type now, and again after each change, while the owner lives.
     */
    public static class Query implements LifecycleObserver {
        private final PublishSubject<Object> destroyed = PublishSubject.create();
        private final DownloadItemType type;

        /**
         * Registering the observer is what lets ON_DESTROY reach onDestroy; LifecycleRegistry
         * expects addObserver on the main thread.
         */
        Query(LifecycleOwner owner, DownloadItemType type) {
            this.type = type;
            owner.getLifecycle().addObserver(this);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            destroyed.onNext(this);
        }

        public Observable<List<DownloadItem>> asObservable() {
            // startWith makes each subscription emit once straight away. After that, every change
            // re-runs getItems for this type with a null folderId, so the list spans all folders.
            // getItems runs on the thread that emitted, such as a delete caller's. takeUntil
            // completes the stream on destroy.
            return changes.startWith(this).map(change -> getItems(type, null)).takeUntil(destroyed);
        }
    }
}
