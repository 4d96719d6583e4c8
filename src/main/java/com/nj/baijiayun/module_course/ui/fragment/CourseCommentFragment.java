/*
 * Shows a course's comment page in a web fragment, keyed by the course id set through
 * loadUrlByCourseId. Both loadUrl and loadUrlDelayed do nothing until that id is set, and
 * addUrlParams sends it as "id". A successful-comment event on the LiveDataBus for the same course
 * reloads the page. Two flags gate a one-time script injection: page-finished is set in
 * onPageFinished and attached is set by the attach listener, and whichever event arrives second
 * triggers it.
 */
package com.nj.baijiayun.module_course.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.logger.log.AppLogger;
import com.nj.baijiayun.module_public.config.WebUrls;
import com.nj.baijiayun.module_public.temple.BaseWebFragment;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class CourseCommentFragment extends BaseWebFragment {
    private String courseId;

    /**
     * Becomes true once the script is scheduled and is never reset here, so later page loads, such
     * as the reload after a comment, do not inject it again.
     */
    private boolean sizeAdjusted = false;
    private boolean webViewPageFinished = false;
    private boolean attached = false;

    private static final String JS_GET_WIDTH_BY_VIEWPORT = "javascript:console.info(\"changePadWebViewSize webViewPageFinished\");  var success=false;\n\n" +
            "   function caculate() {\n" +
            "    var width = document.documentElement.clientWidth;\n" +
            "    if (width < 500) {\n" +
            "      return;\n" +
            "    }\n" +
            "    fontSize = width / 750 * 75 / (width / 375) + \"px\";\n" +
            "    var style = document.createElement(\"style\");\n" +
            "    style.type = \"text/css\";\n" +
            "    style.appendChild(document.createTextNode(\"html{font-size:\" + fontSize + \"!important;}\"));\n" +
            "    document.head.appendChild(style);\n" +
            "     success=true;\n" +
            "    }\n" +
            "    function retryCaculate() {\n" +
            "      caculate();\n" +
            "      if(!success){\n" +
            "        setTimeout(retryCaculate,100);\n" +
            "      }\n" +
            " \n" +
            "    }\n" +
            "    retryCaculate();";

    // Runs once, after the page has finished loading and the WebView is attached:
    // injects a script that rescales the root font size on wide screens.
    private void adjustPadWebViewSize() {
        AppLogger.log("changePadWebViewSize");
        if (sizeAdjusted || !webViewPageFinished || !attached) {
            return;
        }
        AppLogger.log("changePadWebViewSize real run");
        try {
            // Posting 200 ms later lets the view settle, and the null check skips the script if
            // the WebView is gone by then; the script itself retries every 100 ms until the page
            // is at least 500 px wide.
            getWebView().postDelayed(() -> {
                if (getWebView() == null) return;
                getWebView().evaluateJavascript(JS_GET_WIDTH_BY_VIEWPORT, null);
            }, 200);
        } catch (Exception e) {
        }
        // Set even if posting threw, so a failed attempt is not retried.
        sizeAdjusted = true;
    }

    @Override
    public void observeCommentStatus() {
        super.observeCommentStatus();
        LiveDataBus.get().with("comment_status_success", Integer.class)
                .observe(this, commentedCourseId -> {
                    // The bus carries an Integer while courseId is a String, so they are compared
                    // as text: an event of 42 matches courseId "42", and a null event is ignored.
                    if (commentedCourseId != null && String.valueOf(commentedCourseId).equals(courseId)) {
                        loadUrl();
                    }
                });
    }

    /**
     * Loading starts from loadUrlByCourseId rather than from saved state.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void loadUrlDelayed() {
        if (courseId == null) {
            return;
        }
        AppLogger.log("loadUrl webViewPageFinished" + courseId + "--" + this);
        // Runs on the main thread after 2000 ms; loadUrl checks the id again at that point.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUrl();
            }
        }, 2000);
    }

    public void loadUrlByCourseId(int courseId) {
        AppLogger.log("loadUrlByCourseId webViewPageFinished");
        // The id must be stored before loading, since loadUrl and addUrlParams both read it.
        this.courseId = String.valueOf(courseId);
        loadUrl();
    }


    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        webViewPageFinished = true;
        adjustPadWebViewSize();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        getWebView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                AppLogger.log("getWebView onViewAttachedToWindow");
                attached = true;
                adjustPadWebViewSize();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                AppLogger.log("getWebView onViewDetachedFromWindow");
                // Only clears the flag; a later reattach injects the script only if it has not
                // already run.
                attached = false;
            }
        });
    }

    @Override
    public Map<String, String> addUrlParams(Map<String, String> map) {
        // Puts the current course id under "id" before the base class adds its own parameters;
        // loadUrl never reaches this while the id is null.
        map.put("id", courseId);
        super.addUrlParams(map);
        return map;
    }

    @Override
    public String getUrl() {
        return WebUrls.courseCommentUrl();
    }


    @Override
    public void loadUrl() {
        if (courseId == null) {
            return;
        }
        AppLogger.log("loadUrl webViewPageFinished" + courseId + "--" + this);
        super.loadUrl();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContentLayout().setBackground(null);
    }
}
