/*
 * Dagger factory that supplies the course id for WxCourseDetailActivity. Each get() takes the
 * current activity from the provider and passes it to WxCourseIdExtractor. The int result is
 * boxed, so get() never returns null. The static create and provideCourseId methods let generated
 * code use it without holding an instance.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WxCourseIdFactory implements Factory<Integer> {
    private final Provider<WxCourseDetailActivity> activityProvider;

    public WxCourseIdFactory(Provider<WxCourseDetailActivity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static WxCourseIdFactory create(Provider<WxCourseDetailActivity> activityProvider) {
        return new WxCourseIdFactory(activityProvider);
    }

    public static Integer provideCourseId(Provider<WxCourseDetailActivity> activityProvider) {
        return extractCourseId(activityProvider.get());
    }

    public static int extractCourseId(WxCourseDetailActivity activity) {
        return WxCourseIdExtractor.extract(activity);
    }

    @Override
    public Integer get() {
        return provideCourseId(activityProvider);
    }
}
