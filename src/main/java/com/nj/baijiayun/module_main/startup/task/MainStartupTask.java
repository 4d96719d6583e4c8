/*
 * When run, registers this task on the app event bus unless a subscriber for OpenPageEvent already
 * exists. After that, each posted page name is forwarded to LibraryOpener on the main thread with
 * no extras.
 */
package com.nj.baijiayun.module_main.startup.task;

import com.nj.baijiayun.basic.bus.AppEventBus;
import com.nj.baijiayun.module_public.event.OpenPageEvent;
import com.nj.baijiayun.module_public.helper.LibraryOpener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes the app to OpenPageEvent: a posted page opens through LibraryOpener.
 */
public class MainStartupTask implements Runnable {

    @Override
    public void run() {
        // Repeated runs, even from new instances, therefore add no second subscriber.
        if (!AppEventBus.getDefault().hasSubscriberForEvent(OpenPageEvent.class)) {
            AppEventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenPage(OpenPageEvent event) {
        LibraryOpener.openPage(event.getPage(), null);
    }
}
