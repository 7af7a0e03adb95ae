package com.beldevan.webviewlms.utils;

import android.os.Build;

import java.io.File;

public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /**
     * A build signed with test keys or an su binary in a usual place counts as rooted.
     */
    public static boolean isDeviceRooted() {
        // Build.TAGS can be null, so it is checked before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            // The file's existence alone counts; it is never read or run.
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
