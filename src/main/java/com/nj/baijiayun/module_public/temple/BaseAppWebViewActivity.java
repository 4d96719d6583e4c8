/*
 * A web view screen that hosts a BaseWebFragment and reads its target page from the "url" extra.
 * On pages ending in "my-currency" it adds a 明细 toolbar button that opens the "my-currency-detail"
 * web path. Activity results are forwarded to the hosted fragment.
 */
package com.nj.baijiayun.module_public.temple;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.module_common.base.BaseWebViewActivity;
import com.nj.baijiayun.module_common.base.BaseWebViewFragment;
import com.nj.baijiayun.module_common.helper.FragmentHelper;
import com.nj.baijiayun.module_common.helper.ToolbarHelper;
import com.nj.baijiayun.module_public.helper.LibraryOpener;

public class BaseAppWebViewActivity extends BaseWebViewActivity {
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window format and the hardware acceleration flag are set before super.onCreate, so
        // they apply before the base activity builds its content.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();
        url = getIntent().getStringExtra("url");
        Log.d("BaseAppWebViewActivity", "initParams: " + url);
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    public BaseWebViewFragment createFragment(Bundle bundle) {
        return FragmentHelper.newInstance(bundle, BaseWebFragment.class);
    }

    @Override
    public Toolbar getToolBar() {
        return super.getToolBar();
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        // url stays null until initParams sets it, and then no button is added. A url such as
        // .../my-currency gets the button, while .../my-currency-detail does not.
        if (!StringUtils.isEmpty(url) && url.endsWith("my-currency")) {
            //如果是实患币url
            ToolbarHelper.addRightText(getToolBar(), "明细", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibraryOpener.openWebPath("my-currency-detail");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The inherited fragment field can be null; in that case the result reaches only the base
        // activity.
        if (baseAppWebViewFragment != null) {
            baseAppWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
