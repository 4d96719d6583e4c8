/*
 * Holds one course-detail response as Gson maps it: course info, coupons, teachers, a distribution
 * entry and an unparsed try_watch value, read back through getters.
 */
package com.nj.baijiayun.module_course.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.nj.baijiayun.module_public.bean.PublicCouponBean;
import com.nj.baijiayun.module_public.bean.PublicCourseDetailBean;
import com.nj.baijiayun.module_public.bean.PublicDistributionBean;
import com.nj.baijiayun.module_public.bean.PublicTeacherBean;

import java.util.List;

public class CourseDetailWrapperBean {
    private List<PublicCouponBean> couponList;
    private PublicCourseDetailBean info;
    private List<PublicTeacherBean> teachers;
    /**
     * Gson fills this from the distribute_item key; with no setter, deserialization is the only
     * way it is set.
     */
    @SerializedName("distribute_item")
    private PublicDistributionBean distributionBean;

    public List<PublicCouponBean> getCouponList() {
        return couponList;
    }

    public PublicDistributionBean getDistributionBean() {
        return distributionBean;
    }

    public PublicCourseDetailBean getInfo() {
        return info;
    }

    public JsonElement getTry_watch() {
        return try_watch;
    }

    /**
     * Left as a raw JsonElement, so whatever JSON value arrives under try_watch is kept without
     * conversion to a typed bean.
     */
    private JsonElement try_watch;

    public List<PublicTeacherBean> getTeachers() {
        return teachers;
    }

    public void setCouponList(List<PublicCouponBean> couponList) {
        this.couponList = couponList;
    }

    public void setInfo(PublicCourseDetailBean info) {
        this.info = info;
    }

    public void setTeachers(List<PublicTeacherBean> teachers) {
        this.teachers = teachers;
    }
}
