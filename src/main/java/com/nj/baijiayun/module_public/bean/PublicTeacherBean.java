package com.nj.baijiayun.module_public.bean;

public class PublicTeacherBean {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
