package com.baijiayun.liveuibase.base;

/**
 * A layer of windows; the library's caller provides it.
 */
public interface ILayer {

    void addWindow(IWindow window);
}
