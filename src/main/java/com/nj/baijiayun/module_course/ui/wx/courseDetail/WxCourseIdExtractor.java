/*
 * Reads the course id from the activity's intent extra, or 0 when the extra is absent.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

public class WxCourseIdExtractor {

    public static int extract(WxCourseDetailActivity activity) {
        return activity.getIntent().getIntExtra("courseId", 0);
    }
}
