/*
 * onCreateView wraps the subclass layout in the status view and gives the content a fixed id, then
 * runs initView and bindListeners. A private loaded flag makes loadData run at most once per
 * fragment instance. It loads from onViewCreated when lazy loading is off, otherwise from the
 * first onResume.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nj.baijiayun.R;
import com.nj.baijiayun.module_common.widget.StatusView;

/**
 * A fragment whose layout sits in a status view with loading and no-data states. Its data loads
 * when the view is ready, or on first show when it loads lazily.
 */
public abstract class AppFragment extends Fragment {

    protected StatusView statusView;
    private boolean loaded;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    public abstract void bindListeners();

    public abstract void loadData();

    protected boolean isLazyLoad() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        statusView = (StatusView) inflater.inflate(R.layout.common_fragment_app, container, false);
        // Inflated against statusView without attaching, so the content root's layout params are
        // built for the status view.
        View content = inflater.inflate(getLayoutId(), statusView, false);
        // Every subclass's content ends up with the status_content id, replacing any id its layout
        // root had.
        content.setId(R.id.status_content);
        statusView.addView(content);
        initView(content);
        bindListeners();
        return statusView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLazyLoad()) {
            load();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, but loaded stops repeats; when lazy loading is off, onViewCreated
        // has already loaded, so this does nothing.
        load();
    }

    private void load() {
        if (!loaded) {
            // Set before loadData so a call back into load from loadData cannot start a second
            // load; it is never reset, so a recreated view does not reload.
            loaded = true;
            loadData();
        }
    }

    public void showLoadView() {
        statusView.showLoading();
    }

    public void showNoDataView() {
        statusView.showNoData();
    }
}
