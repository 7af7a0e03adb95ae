/*
 * Holds app-wide static values: a log tag, preference keys, the Bearer prefix for Authorization,
 * shared mutable settings and app data, and API endpoint URLs. The endpoint strings are built from
 * GetConstants.getApi() once, when the class is first loaded.
 */
package com.beldevan.webviewlms.utils;

import com.beldevan.webviewlms.model.AppDataModel;
import com.beldevan.webviewlms.model.SettingsModel;

import java.util.ArrayList;

public class Variables {

    public static String TAG = "MyTag";

    public static String SHARED_PREFS = "SHARED PREFS";

    public static String LOGGED_IN_PREFS = "LOGGED IN";

    public final static String TOKEN = "Token";
    /**
     * Keep the trailing space, because Utils appends the token directly after it.
     */
    public static String AUTH = "Bearer ";

    /**
     * Shared mutable state that any code in the process can read or replace.
     */
    public static SettingsModel settingsModel = new SettingsModel();

    public static ArrayList<AppDataModel> appDataList = new ArrayList<>();

    public final static String HOME_DATA_ENUM = "HOME_DATA";

    public final static String SIDE_MENU_ENUM = "SIDE_MENU";

    public final static String ONESIGNAL_APP_ID = "########-####-####-####-############";
    public static String PHONE_NUMBER_TAG = "PHONE NUMBER";

    public static String REFER_CODE_PREFS = "REFER CODE";

    public static String NOTICE_TITLE = "Notice Title";
    public static String NOTICE_MESSAGE = "Notice Message";
    public static String NOTICE_IMAGE = "Notice Image";
    public static String NOTICE_URL = "Notice Url";

    /**
     * These are fixed at class load, so a later change to the base does not update them.
     */
    public final static String getSettings_api = GetConstants.getApi() + "getSettings";
    public final static String getBanners_api = GetConstants.getApi() + "getBannersData";

    public final static String registerUser_api = GetConstants.getApi() + "registerUser";
    public final static String loginUser_api = GetConstants.getApi() + "loginUser";
    public final static String getUserProfile_api = GetConstants.getApi() + "getUserProfile";
    public final static String saveProfile_api = GetConstants.getApi() + "saveProfile";

}
