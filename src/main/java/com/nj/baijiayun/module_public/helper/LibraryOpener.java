/*
 * Offers three ways to leave the native screens: a named page through ScriptPageSide, a web path
 * shown in BaseAppWebViewActivity, and a local file handed to another app. The last two start from
 * the application context.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.WebUrls;
import com.nj.baijiayun.module_public.temple.BaseAppWebViewActivity;
import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

import java.io.File;

/**
 * Opens the pages that live outside the native screens.
 */
public class LibraryOpener {

    public static void openPage(String page, Bundle extras) {
        ScriptPageSide.openPage(page, extras);
    }

    public static void openWebPath(String path) {
        Intent intent = new Intent(BaseApp.getInstance(), BaseAppWebViewActivity.class);
        // The path is appended unchanged to the web base url.
        intent.putExtra("url", WebUrls.getWebBaseUrl() + path);
        // Starting an activity from the application context rather than an activity requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApp.getInstance().startActivity(intent);
    }

    /**
     * Opens a downloaded file with the phone's viewer for its type.
     */
    public static void open(String filePath, String fileName) {
        Context context = BaseApp.getInstance();
        // The authority is the package name plus .fileprovider; it must match the app's declared
        // FileProvider or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
        // The extension is the text after the last dot, lowercased; for example, Notes.PDF gives
        // pdf, and a name without a dot passes the whole name.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
