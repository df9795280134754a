// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): writes what it is handed (app id,
// user id, user data, caught exceptions) to the log, in place of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    private CrashReport() {
    }

    /**
     * Installs no crash handler; Bugly's init would catch and report uncaught crashes.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "init, app id " + appId + ", debug " + isDebug);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user id " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "user data " + key + "=" + value);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
