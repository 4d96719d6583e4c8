/*
 * Loads the stored school info, then the stored tokens, into their singletons.
 */
package com.nj.baijiayun.module_main.startup.task;

import com.nj.baijiayun.module_public.helper.AuthHelper;
import com.nj.baijiayun.module_public.helper.user.UserManager;

/**
 * Loads the stored user into memory.
 */
public class PreloadTask implements Runnable {

    @Override
    public void run() {
        // UserManager loads first; AuthHelper reads the same preferences file.
        UserManager.getInstance().load();
        AuthHelper.getInstance().load();
    }
}
