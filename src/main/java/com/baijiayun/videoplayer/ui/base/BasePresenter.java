package com.baijiayun.videoplayer.ui.base;

/**
 * Subscribes while its view exists.
 */
public interface BasePresenter {

    void subscribe();

    void unSubscribe();

    void destroy();
}
