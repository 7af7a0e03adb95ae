/*
 * Static helpers reading and writing phone number, login status, refer code and token in one
 * private SharedPreferences file named by Variables.SHARED_PREFS. Setters use apply, so the
 * in-memory value is visible to later getters at once while the disk write happens in the
 * background.
 */
package com.beldevan.webviewlms.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;

public class SharedPrefsManager {

    /**
     * Only this getter checks for a null context and returns unknown then; when the key is absent
     * it returns 0.
     */
    public static String getPhoneNumber(Context context){
        if (context == null) {
            return "unknown";
        } else if (context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE) == null) {
            return "unknown";
        } else {
            return context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).getString(Variables.PHONE_NUMBER_TAG, "0");
        }
    }

    /**
     * The username argument is what gets stored under the phone-number key; a null context throws.
     */
    public static void setPhoneNumber(Context context, String username){
        context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).edit().putString(Variables.PHONE_NUMBER_TAG, username).apply();
    }

    /**
     * False until setLoginStatus has stored true.
     */
    public static boolean getLoginStatus(Context context){
        return context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).getBoolean(Variables.LOGGED_IN_PREFS, false);
    }
    public static void setLoginStatus(Context context, boolean status){
        context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).edit().putBoolean(Variables.LOGGED_IN_PREFS, status).apply();
    }
    /**
     * Empty string when no code has been saved.
     */
    public static String getReferCode(Context context){
        return context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).getString(Variables.REFER_CODE_PREFS, "");
    }
    public static void setReferCode(Context context, String referCode){
        context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).edit().putString(Variables.REFER_CODE_PREFS, referCode).apply();
    }
    /**
     * Empty string when no token has been saved.
     */
    public static String getToken(Context context){
        return context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).getString(Variables.TOKEN, "");
    }
    public static void setToken(Context context, String token){
        context.getSharedPreferences(Variables.SHARED_PREFS, MODE_PRIVATE).edit().putString(Variables.TOKEN, token).apply();
    }
}
