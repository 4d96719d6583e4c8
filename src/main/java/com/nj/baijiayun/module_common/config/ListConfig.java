/*
 * Holds one constant: a page limit of ten items.
 */
package com.nj.baijiayun.module_common.config;

public class ListConfig {

    public static final int PAGE_LIMIT = 10;
}
