/*
 * onCreateView inflates the page layout, and initView builds an X5 WebView with JavaScript on that
 * fills content_layout. initView also forwards page-finished events to the overridable
 * onPageFinished. onViewCreated then calls observeCommentStatus and initData, whose default loads
 * the page at once. loadUrl rebuilds the address on each call from getUrl plus the parameters
 * addUrlParams puts into a fresh ordered map. An override of addUrlParams that skips super drops
 * platform=android.
 */
package com.nj.baijiayun.module_common.base;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nj.baijiayun.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A web page in the X5 WebView: getUrl() with the parameters of addUrlParams.
 */
public abstract class BaseWebViewFragment extends Fragment {

    private FrameLayout contentLayout;
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_fragment_web, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeCommentStatus();
        initData(savedInstanceState);
    }

    protected void initView(View rootView) {
        contentLayout = rootView.findViewById(R.id.content_layout);
        // The WebView is created in code from the root's context, not from the layout, so
        // getWebView returns null until onCreateView has run.
        webView = new WebView(rootView.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebViewFragment.this.onPageFinished(view, url);
            }
        });
        contentLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData(@Nullable Bundle savedInstanceState) {
        loadUrl();
    }

    public WebView getWebView() {
        return webView;
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    public abstract String getUrl();

    public Map<String, String> addUrlParams(Map<String, String> map) {
        map.put("platform", "android");
        return map;
    }

    public void loadUrl() {
        Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
        // LinkedHashMap keeps insertion order, so parameters reach the url in the order they were
        // put. appendQueryParameter encodes each one and adds to any query getUrl already has, so
        // ?a=1 becomes ?a=1&platform=android. A name already present is repeated, not replaced.
        for (Map.Entry<String, String> param : addUrlParams(new LinkedHashMap<>()).entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        webView.loadUrl(builder.build().toString());
    }

    public void loadUrlDelayed() {
        // post queues loadUrl on the main thread for after the current work; while the WebView is
        // not attached, the call waits until it is.
        webView.post(this::loadUrl);
    }

    public void onPageFinished(WebView webView, String url) {
    }

    /**
     * Where a page that writes comments is shown, the subclass reloads on their status.
     */
    public void observeCommentStatus() {
    }
}
