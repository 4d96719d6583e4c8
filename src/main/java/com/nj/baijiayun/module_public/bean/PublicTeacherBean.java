/*
 * Holds one integer id, exposed by a getter only.
 */
package com.nj.baijiayun.module_public.bean;

public class PublicTeacherBean {

    private int id;

    public int getId() {
        return id;
    }
}
