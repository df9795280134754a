// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): keeps what it is handed (app id,
// user id, user data, caught exceptions) in memory and writes it to the log, in place of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static volatile String appId;
    public static volatile String userId;
    public static final Map<String, String> USER_DATA = new ConcurrentHashMap<>();
    /** Every exception posted through postCatchedException, in order. */
    public static final List<Throwable> CAUGHT = Collections.synchronizedList(new ArrayList<Throwable>());

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        Log.i(TAG, "init, app id " + appId + ", debug " + isDebug);
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
        Log.i(TAG, "user id " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        USER_DATA.put(key, String.valueOf(value));
        Log.i(TAG, "user data " + key + "=" + value);
    }

    public static void postCatchedException(Throwable throwable) {
        CAUGHT.add(throwable);
        Log.w(TAG, "caught exception", throwable);
    }
}
