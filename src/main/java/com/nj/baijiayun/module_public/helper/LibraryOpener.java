package com.nj.baijiayun.module_public.helper;

import android.os.Bundle;

import com.nj.baijiayun.rn_interface.services.ScriptPageSide;

/**
 * Opens the pages that live outside the native screens.
 */
public class LibraryOpener {

    public static void openPage(String page, Bundle extras) {
        ScriptPageSide.openPage(page, extras);
    }
}
