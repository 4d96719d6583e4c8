package com.baijiayun.liveuibase.base;

import android.view.View;

/**
 * A window on a layer: placed, sized and ordered there.
 */
public interface IWindow {

    void moveTo(int x, int y);

    void moveTo(ILayer layer);

    void moveTo(int x, int y, int layerOrder);

    void moveTo(ILayer layer, int x, int y);

    void scaleTo(int width, int height);

    void maximize();

    int getOrderInLayer();

    boolean controllable();

    View getView();
}
