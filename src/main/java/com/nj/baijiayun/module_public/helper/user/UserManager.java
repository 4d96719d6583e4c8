/*
 * A singleton over the user preferences file. It tracks whether the agreement has been accepted
 * and parses the stored school JSON into memory when load is called. The same preferences object
 * is served to AuthHelper, which reads its token keys from it.
 */
package com.nj.baijiayun.module_public.helper.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.nj.baijiayun.module_common.helper.GsonHelper;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.bean.PublicSchoolBean;

/**
 * Reads the stored user, which the login pages on the script side write, and keeps the
 * agreement.
 */
public class UserManager {

    public static final String PREFS = "user";
    public static final String KEY_AGREED = "agreed";
    public static final String KEY_SCHOOL = "school";

    private static final UserManager INSTANCE = new UserManager();

    private PublicSchoolBean schoolInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getPrefs() {
        return BaseApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean needShowAgreement() {
        // True until agree stores the flag, so a fresh install shows the agreement.
        return !getPrefs().getBoolean(KEY_AGREED, false);
    }

    public void agree() {
        getPrefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    public void load() {
        // A missing key gives null JSON, which Gson turns into null, so getSchoolInfo stays null.
        schoolInfo = GsonHelper.getGson().fromJson(getPrefs().getString(KEY_SCHOOL, null), PublicSchoolBean.class);
    }

    public PublicSchoolBean getSchoolInfo() {
        return schoolInfo;
    }
}
