/*
 * An immutable event carrying the name of a page to open.
 */
package com.nj.baijiayun.module_public.event;

public class OpenPageEvent {

    private final String page;

    public OpenPageEvent(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }
}
