package com.nj.baijiayun.module_public.helper;

import android.content.Intent;
import android.os.Bundle;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.WebUrls;
import com.nj.baijiayun.module_public.temple.BaseAppWebViewActivity;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

/**
 * Opens the pages that live outside the native screens.
 */
public class LibraryOpener {

    public static void openPage(String page, Bundle extras) {
        ScriptPageSide.openPage(page, extras);
    }

    public static void openWebPath(String path) {
        Intent intent = new Intent(BaseApp.getInstance(), BaseAppWebViewActivity.class);
        intent.putExtra("url", WebUrls.getWebBaseUrl() + path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().startActivity(intent);
    }
}
