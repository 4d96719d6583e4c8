/*
 * Places a course comment fragment over the content area in onCreate and, once creation is
 * complete, has it load the page for a course id. The id comes from WxCourseIdFactory, which is
 * given a supplier of this activity.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_course.ui.fragment.CourseCommentFragment;

/**
 * The course detail screen: the comments of the course in the intent.
 */
@Route(path = "/course/detail")
public class WxCourseDetailActivity extends AppCompatActivity {

    private CourseCommentFragment commentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentFragment = new CourseCommentFragment();
        // commitNow attaches the fragment synchronously, so it is in place before onPostCreate
        // calls into it.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, commentFragment).commitNow();
    }

    /**
     * The fragment's web view exists from onStart on.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart, so the fragment has passed its own start before
        // loadUrlByCourseId is called.
        commentFragment.loadUrlByCourseId(WxCourseIdFactory.create(() -> this).get());
    }

    public CourseCommentFragment getCommentFragment() {
        return commentFragment;
    }
}
