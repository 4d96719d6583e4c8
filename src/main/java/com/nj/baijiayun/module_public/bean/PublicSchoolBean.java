/*
 * Holds a school id, which Gson fills from the JSON key school_id.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

public class PublicSchoolBean {

    @SerializedName("school_id")
    private int schoolId;

    public int getSchoolId() {
        return schoolId;
    }
}
