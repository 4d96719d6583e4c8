/*
 * Holds one integer id, with a getter and no setter.
 */
package com.nj.baijiayun.module_public.bean;

public class PublicDistributionBean {

    private int id;

    public int getId() {
        return id;
    }
}
