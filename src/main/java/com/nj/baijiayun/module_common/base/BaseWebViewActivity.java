/*
 * onCreate runs initParams, sets the layout, then titles the toolbar from the title extra and
 * gives it a back arrow that finishes. Finally it asks the subclass for the web fragment built
 * from the intent's extras. commitNow adds the fragment to fragment_container before onCreate
 * returns.
 */
package com.nj.baijiayun.module_common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.R;

/**
 * A toolbar over the web fragment that createFragment makes from the intent's extras.
 */
public abstract class BaseWebViewActivity extends AppCompatActivity {

    protected BaseWebViewFragment baseAppWebViewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass can set fields that its getLayoutId reads.
        initParams();
        setContentView(getLayoutId());
        initToolBar();
        // getExtras is null when the intent carries no extras, so createFragment must accept null.
        baseAppWebViewFragment = createFragment(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, baseAppWebViewFragment).commitNow();
    }

    protected void initParams() {
    }

    protected int getLayoutId() {
        return R.layout.common_activity_web;
    }

    public abstract BaseWebViewFragment createFragment(Bundle bundle);

    public Toolbar getToolBar() {
        return findViewById(R.id.toolbar);
    }

    public void initToolBar() {
        // Without a title extra, the toolbar title is null.
        getToolBar().setTitle(getIntent().getStringExtra("title"));
        getToolBar().setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        getToolBar().setNavigationOnClickListener(v -> finish());
    }
}
