package com.nj.baijiayun.module_public.helper;

import android.os.Bundle;

import com.nj.baijiayun.rn_interface.services.AppServiceHub;

public class ReloginHelper {

    /**
     * The session ended: the stored token goes and the login page is asked for.
     */
    public static void notifyRelogin(String path, String message) {
        AuthHelper.getInstance().clearToken();
        Bundle params = new Bundle();
        params.putString("path", path);
        params.putString("message", message);
        AppServiceHub.getInstance().sendEvent("goToLogin", params);
    }
}
