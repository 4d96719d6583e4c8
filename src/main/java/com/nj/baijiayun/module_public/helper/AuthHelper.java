/*
 * A singleton that caches four token strings from the user preferences file, reading them only
 * when load is called. The getters return the cached values, so they stay null until load runs.
 * clearToken removes the token from memory and from storage; the other three values are left as
 * they are.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.SharedPreferences;

import com.nj.baijiayun.module_public.helper.user.UserManager;

/**
 * The stored user's tokens, read from the same data as UserManager.
 */
public class AuthHelper {

    public static final String KEY_TOKEN = "token";
    public static final String KEY_UNION_ID = "unionid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_IMAGE_TOKEN = "image_token";

    private static final AuthHelper INSTANCE = new AuthHelper();

    private String token;
    private String unionId;
    private String accessToken;
    private String imageToken;

    public static AuthHelper getInstance() {
        return INSTANCE;
    }

    public void load() {
        SharedPreferences prefs = UserManager.getInstance().getPrefs();
        // Missing keys come back as null.
        token = prefs.getString(KEY_TOKEN, null);
        unionId = prefs.getString(KEY_UNION_ID, null);
        accessToken = prefs.getString(KEY_ACCESS_TOKEN, null);
        imageToken = prefs.getString(KEY_IMAGE_TOKEN, null);
    }

    public void clearToken() {
        token = null;
        // Memory is cleared at once, while apply writes to storage in the background.
        UserManager.getInstance().getPrefs().edit().remove(KEY_TOKEN).apply();
    }

    public String getToken() {
        return token;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getImageToken() {
        return imageToken;
    }
}
