/*
 * Shows the user's finished downloads grouped by folder, plus an entry for items still
 * downloading, and lets the user open, select or delete them. loadData subscribes to a download
 * query whose emissions are split into downloading and finished items and handed to the adapter.
 * bindListeners and setEditMode work on the adapter and views built in initView, so those must
 * exist first. The edit flag and the select-all flag are shared between the click listeners and
 * the adapter callbacks.
 */
package com.nj.baijiayun.module_download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.downloader.realmbean.DownloadFolder;
import com.nj.baijiayun.downloader.realmbean.DownloadItem;
import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_common.base.AppFragment;
import com.nj.baijiayun.module_common.widget.SpaceItemDecoration;
import com.nj.baijiayun.module_download.R;
import com.nj.baijiayun.module_download.adapter.VideoDownloadAdapter;
import com.nj.baijiayun.module_download.helper.DownloadUiHelper;
import com.nj.baijiayun.module_download.bean.VideoWrapperBean;
import com.nj.baijiayun.module_public.helper.LibraryOpener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownloadFragment extends AppFragment {

  private RecyclerView recyclerView;
  private TextView tvSelectAll;
  private TextView tvDelete;
  private View dividerLine;

  /**
   * When true, folder clicks toggle selection instead of opening anything; it can be set before
   * the views exist and is reapplied in initView.
   */
  private boolean editing;
  /**
   * Kept in step with the adapter's selection callback so the select-all button always asks for
   * the opposite state.
   */
  private boolean allSelected;
  private VideoDownloadAdapter adapter;
  private int type;
  private Disposable disposable;
  /**
   * Latest list from the query, reused by the download check on pause.
   */
  private List<DownloadItem> downloadItems;

  private boolean dialogShown = false; // 标志位，确保只执行一次

  /**
   * Runs the download check at most once per fragment, and only after a non-empty list has
   * arrived.
   */
  private void showDownloadDialogOnce() {
    if (!dialogShown && downloadItems != null && downloadItems.size() > 0) {
      dialogShown = true; // 设置标志位为true，避免重复执行
      showDownloadDialog();
    }
  }

  private void showDownloadDialog() {
    DownloadUiHelper.checkDownloadItems((AppCompatActivity) getActivity(), downloadItems);
  }

  @Override
  public void loadData() {
    showLoadView();

    Bundle arguments = getArguments();
    type = arguments.getInt("type");
    disposable = DownloadManager.createQuery(this, DownloadUiHelper.toDownloadType(type))
        .asObservable()
        .map(downloadItems -> {
          AppLogger.d("RealmResults downloadItems changed " + disposable);
          this.downloadItems = downloadItems; // 监听数据变化并更新

          // 首次有下载项时执行一次
          showDownloadDialogOnce();

          VideoWrapperBean data = new VideoWrapperBean();
          List<DownloadItem> downloadingItems = new ArrayList<>();
          data.setDownloadingItems(downloadingItems);
          Map<DownloadFolder, List<DownloadItem>> map = new HashMap<>();
          // Example: statuses 1 (folder A), 0, 1 (folder A), 3 give two downloading items and A
          // mapped to two items.
          for (DownloadItem realmResult : downloadItems) {
            // 状态不为 1 的视为下载中，其余按文件夹分组
            if (realmResult.getDownloadStatus() != 1) {
              downloadingItems.add(realmResult);
            } else {
              // Grouping depends on how DownloadFolder behaves as a HashMap key.
              List<DownloadItem> items = map.get(realmResult.getFolder());
              if (items == null) {
                map.put(realmResult.getFolder(), items = new ArrayList<>());
              }
              items.add(realmResult);
            }
          }
          data.setDownloadedItems(map);

          return data;
        }).subscribe(videoWrapperBean -> {
          if (videoWrapperBean.isEmpty()) {
            showNoDataView();
          } else {
            adapter.setData(videoWrapperBean);
            adapter.refresh();
            statusView.showContent();
          }
        }, AppLogger::e);
  }

  @Override
  public void bindListeners() {
    adapter.setOnDownloadingClickListener(() -> {
      Intent intent = new Intent(getActivity(), DownloadingListActivity.class);
      intent.putExtra("type", type);
      startActivity(intent);
    });
    // The adapter reports whether every item is now selected, and the button label flips to match.
    adapter.setSelectionChangedListener(selectedAll -> {
      allSelected = selectedAll;
      tvSelectAll.setText(selectedAll ? R.string.down_cancel_all_select : R.string.down_all_select);
    });
    adapter.setOnFolderClickListener((folderId, realmResult, position) -> {
      if (!editing) {
        // Library files open directly from their stored path; other types open a per-folder list
        // for the same download type.
        if (realmResult.getFileType() == DownloadManager.DownloadItemType.TYPE_LIBRARY.value()) {
          LibraryOpener.open(realmResult.getFilePath(), realmResult.getFileName());
        } else {
          Intent intent = new Intent(getActivity(), DownloadedListActivity.class);
          intent.putExtra("type", type);
          intent.putExtra("folder_id", folderId);
          startActivity(intent);
        }
      } else {
        adapter.toggleSelection(position);
      }
    });
    tvSelectAll.setOnClickListener(v -> {
      adapter.selectAll(!allSelected);
    });
    tvDelete.setOnClickListener(v -> {
      // Only the no-data view is switched here; the list itself is left unchanged.
      DownloadManager.delete(adapter.getSelectedItems());
      if (adapter.isEmpty()) {
        showNoDataView();
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.download_fragment_my_download;
  }

  @Override
  protected boolean isLazyLoad() {
    return false;
  }


  /**
   * Before initView the adapter is null, so only the flag is stored.
   */
  public void setEditMode(boolean editing) {
    this.editing = editing;
    if (adapter != null) {
      adapter.setEditMode(editing);
      dividerLine.setVisibility(editing ? View.VISIBLE : View.GONE);
      tvDelete.setVisibility(editing ? View.VISIBLE : View.GONE);
      tvSelectAll.setVisibility(editing ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  protected void initView(View view) {
    dividerLine = view.findViewById(R.id.line);
    tvSelectAll = view.findViewById(R.id.tv_select_all);
    tvDelete = view.findViewById(R.id.tv_delete);
    recyclerView = view.findViewById(R.id.recycler_view);
    SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
    decoration.setSpace(10);
    recyclerView.addItemDecoration(decoration);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    adapter = new VideoDownloadAdapter(getActivity());
    recyclerView.setAdapter(adapter);
    // Disables item change animations so full refreshes on each emission do not flicker.
    recyclerView.setItemAnimator(null);
    if (editing) {
      setEditMode(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops the query subscription so it no longer updates this fragment after destruction.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Unlike the one-time check, this runs on every pause with whatever list was last received.
    showDownloadDialog();
  }
}
