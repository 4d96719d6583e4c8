/*
 * Chains lookups under one root. Each id() call replaces the current view with the root's match,
 * and later calls act on the view found last, which starts out as the root itself.
 */
package com.baijiayun.liveuibase.base;

import android.view.View;

/**
 * Finds views under a root by id and acts on the one found.
 */
public class QueryPlus {

    private final View root;
    private View current;

    private QueryPlus(View root) {
        this.root = root;
        this.current = root;
    }

    public static QueryPlus with(View root) {
        return new QueryPlus(root);
    }

    public QueryPlus id(int id) {
        // The search always starts from the root, not from the view found before. If nothing
        // matches, current becomes null.
        current = root.findViewById(id);
        return this;
    }

    public View view() {
        return current;
    }

    public QueryPlus clicked(View.OnClickListener listener) {
        current.setOnClickListener(listener);
        return this;
    }

    public QueryPlus visibility(int visibility) {
        current.setVisibility(visibility);
        return this;
    }
}
