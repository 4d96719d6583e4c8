package com.nj.baijiayun.module_public.temple;

import android.text.TextUtils;

import com.nj.baijiayun.module_common.base.BaseWebViewFragment;
import com.nj.baijiayun.module_public.helper.AuthHelper;

import java.util.Map;

/**
 * The app's web page: its url comes from the arguments and the user's token goes with it.
 */
public class BaseWebFragment extends BaseWebViewFragment {

    @Override
    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString("url");
    }

    @Override
    public Map<String, String> addUrlParams(Map<String, String> map) {
        super.addUrlParams(map);
        if (!TextUtils.isEmpty(AuthHelper.getInstance().getToken())) {
            map.put("token", AuthHelper.getInstance().getToken());
        }
        return map;
    }
}
