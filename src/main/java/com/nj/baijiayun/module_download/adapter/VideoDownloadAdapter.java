/*
 * Backs a RecyclerView of download folders. Position 0 is a summary row for unfinished items when
 * there are any, and offset() maps the remaining positions to folder indexes. setData splits a
 * VideoWrapperBean's map into two parallel lists, folders and their items, which share indexes
 * with the selected set. Each selection change reports to SelectionChangedListener whether every
 * folder is selected. Row clicks go to the downloading or folder listener, and both must be set
 * before rows are clicked.
 */
package com.nj.baijiayun.module_download.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.realmbean.DownloadFolder;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.bean.VideoWrapperBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row for the unfinished items, if any, then one row per folder; in edit mode folders are
 * selected.
 */
public class VideoDownloadAdapter extends RecyclerView.Adapter<VideoDownloadAdapter.Holder> {

    public interface OnDownloadingClickListener {
        void onClick();
    }

    /**
     * Receives true only when at least one folder exists and every folder is selected.
     */
    public interface SelectionChangedListener {
        void onChanged(boolean allSelected);
    }

    public interface OnFolderClickListener {
        void onClick(long folderId, DownloadItem item, int position);
    }

    private final Context context;
    /**
     * Replaced by reference in setData; whether it is empty decides whether the summary row
     * exists.
     */
    private List<DownloadItem> downloading = new ArrayList<>();
    private final List<DownloadFolder> folders = new ArrayList<>();
    /**
     * Parallel to folders: entry i holds the items of folder i.
     */
    private final List<List<DownloadItem>> folderItems = new ArrayList<>();
    /**
     * Holds folder indexes (position minus offset), not adapter positions.
     */
    private final Set<Integer> selected = new HashSet<>();
    private boolean editMode;
    private OnDownloadingClickListener onDownloadingClickListener;
    private SelectionChangedListener selectionChangedListener;
    private OnFolderClickListener onFolderClickListener;

    public VideoDownloadAdapter(Context context) {
        this.context = context;
    }

    public void setData(VideoWrapperBean data) {
        downloading = data.getDownloadingItems();
        folders.clear();
        folderItems.clear();
        // Rows follow the map's iteration order.
        for (Map.Entry<DownloadFolder, List<DownloadItem>> entry : data.getDownloadedItems().entrySet()) {
            folders.add(entry.getKey());
            folderItems.add(entry.getValue());
        }
        // Old indexes could point at other folders after a reload, so the selection is reset and
        // the listener is told.
        selected.clear();
        notifySelection();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection without calling notifySelection.
        if (!editMode) {
            selected.clear();
        }
        refresh();
    }

    private int offset() {
        // 1 when the summary row takes position 0, else 0; for example, 2 unfinished items and 3
        // folders give 4 rows.
        return downloading.isEmpty() ? 0 : 1;
    }

    public void selectAll(boolean all) {
        selected.clear();
        // When all is false the loop never runs, so the call only clears the selection.
        for (int i = 0; all && i < folders.size(); i++) {
            selected.add(i);
        }
        notifySelection();
        refresh();
    }

    public void toggleSelection(int position) {
        // Converts the adapter position to a folder index; with the summary row shown, position 3
        // is folder 2.
        int index = position - offset();
        // remove returns false when the index was absent, so one call flips that folder's state.
        if (!selected.remove(index)) {
            selected.add(index);
        }
        notifySelection();
        notifyItemChanged(position);
    }

    private void notifySelection() {
        if (selectionChangedListener != null) {
            // An empty folder list never counts as all selected.
            selectionChangedListener.onChanged(!folders.isEmpty() && selected.size() == folders.size());
        }
    }

    public List<DownloadItem> getSelectedItems() {
        List<DownloadItem> items = new ArrayList<>();
        // Items come in the set's iteration order, not in row order.
        for (int index : selected) {
            items.addAll(folderItems.get(index));
        }
        return items;
    }

    public void setOnDownloadingClickListener(OnDownloadingClickListener listener) {
        onDownloadingClickListener = listener;
    }

    public void setSelectionChangedListener(SelectionChangedListener listener) {
        selectionChangedListener = listener;
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        onFolderClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return offset() + folders.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.download_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        int index = position - offset();
        // A negative index occurs only at position 0 while the summary row is present.
        if (index < 0) {
            holder.name.setText(R.string.down_downloading);
            holder.count.setText(String.valueOf(downloading.size()));
            holder.check.setVisibility(View.GONE);
            // The listener is called without a null check.
            holder.itemView.setOnClickListener(v -> onDownloadingClickListener.onClick());
            return;
        }
        DownloadFolder folder = folders.get(index);
        // Expects every folder to have at least one item; the first item names a row whose folder
        // is null and is passed to the click listener.
        DownloadItem first = folderItems.get(index).get(0);
        holder.name.setText(folder == null ? first.getFileName() : folder.getName());
        holder.count.setText(String.valueOf(folderItems.get(index).size()));
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setChecked(selected.contains(index));
        // A null folder is reported with id 0, and getAdapterPosition is read at click time so the
        // position reflects later changes.
        holder.itemView.setOnClickListener(v -> onFolderClickListener.onClick(folder == null ? 0 : folder.getId(), first, holder.getAdapterPosition()));
    }

    /**
     * Caches the name, count and checkbox views of download_item_folder.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_count);
            check = itemView.findViewById(R.id.cb_select);
        }
    }
}
