/*
 * Robolectric tests for the course detail activity and its bean parsing. The first test opens
 * course 5 and checks that its comment web page loads. It then checks that a
 * "comment_status_success" event on LiveDataBus reloads the page only when its id matches the
 * course, and that a finished page load triggers a resize script after a short delay. The second
 * test checks that the app's shared Gson maps course detail JSON onto CourseDetailWrapperBean.
 */
package com.nj.baijiayun.module_course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_course.bean.CourseDetailWrapperBean;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_public.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WxCourseDetailActivityTest {

    @Test
    public void commentsOfTheCourseLoadReloadAndRescale() {
        Intent intent = new Intent(BaseApp.getInstance(), WxCourseDetailActivity.class).putExtra("courseId", 5);
        WxCourseDetailActivity activity = Robolectric.buildActivity(WxCourseDetailActivity.class, intent).setup().get();
        android.webkit.WebView inner = (android.webkit.WebView) activity.getCommentFragment().getWebView().getView();
        ShadowWebView web = shadowOf(inner);
        assertTrue(web.getLastLoadedUrl().startsWith("http://localhost:8080/h5/course-comment?id=5&platform=android"));

        // Loading about:blank acts as a marker that makes a reload visible. Id 6 leaves the marker
        // in place, while id 5 replaces it with the comment page again.
        inner.loadUrl("about:blank");
        LiveDataBus.get().with("comment_status_success", Integer.class).postValue(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", web.getLastLoadedUrl());
        LiveDataBus.get().with("comment_status_success", Integer.class).postValue(5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.getLastLoadedUrl().contains("id=5"));

        // No script runs before the page finishes. It has run after idling 300 ms, so the call is
        // posted with a delay of at most that long.
        assertNull(web.getLastEvaluatedJavascript());
        web.getWebViewClient().onPageFinished(inner, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        assertTrue(web.getLastEvaluatedJavascript().contains("changePadWebViewSize"));
    }

    @Test
    public void courseDetailBindsThroughTheAppsGson() {
        // distribute_item lands in getDistributionBean, and try_watch is kept as a raw JSON array
        // rather than being converted.
        CourseDetailWrapperBean bean = GsonHelper.getGson().fromJson("{\"info\":{\"id\":9,\"title\":\"Math\"},"
                + "\"distribute_item\":{\"id\":2},\"try_watch\":[1],\"teachers\":[{\"id\":4}],\"couponList\":[]}", CourseDetailWrapperBean.class);
        assertEquals("Math", bean.getInfo().getTitle());
        assertEquals(2, bean.getDistributionBean().getId());
        assertTrue(bean.getTry_watch().isJsonArray());
        assertEquals(4, bean.getTeachers().get(0).getId());
    }
}
