/*
 * Device registration and page logging. init builds a RegisterBean from build and package data and
 * posts it on the io scheduler through ApiManager.postJson. A successful reply stores the user id
 * in private preferences, which getUserId reads. Once an id is stored, init returns at once, so
 * registration runs until the first success. onResume and onPause only write log lines, and the
 * debug flag gates only the private log helper.
 */
package cz.cr.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.teltenor.analytics.bean.RegisterBean;
import com.teltenor.analytics.bean.RegisterResponse;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's own analytics: registers the device with the API server, which hands out the user id,
 * and logs page resume and pause.
 */
public class AnalyticsAgent {

    private static final String TAG = "AnalyticsAgent";
    private static final String PREFS_NAME = "analytics_agent";
    private static final String KEY_USER_ID = "user_id";

    private static boolean debug = false;

    /**
     * Registers the device at host + "/register" unless a user id is already stored. The request
     * runs in the background; a reply with code 0 stores its user id.
     */
    public static void init(final Application application, int appId, final String host) {
        // A failed or pending registration leaves 0 stored, so a later init tries again.
        if (getUserId(application) != 0L) {
            return;
        }
        final RegisterBean bean = new RegisterBean();
        bean.advertising_id = "";
        bean.app_id = appId;
        bean.brand = Build.BRAND;
        // ANDROID_ID is read through the content resolver of the application passed in.
        bean.device_id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        bean.model = Build.MODEL;
        bean.os_version = Build.VERSION.SDK_INT;
        try {
            // If the package lookup fails, the version is sent as 0 rather than aborting
            // registration.
            bean.version_code = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            bean.version_code = 0;
        }

        // RegisterResponse.class serves as the reply Type, since Class implements Type. There is
        // no observeOn, so both consumers run on the io thread.
        Single.fromCallable(() -> ApiManager.<RegisterResponse>postJson(
                host, "/register", bean, RegisterResponse.class))
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (response.code == 0) {
                        // apply() writes asynchronously, but later getUserId calls see the new
                        // value at once from the in-memory preferences.
                        prefs(application).edit().putLong(KEY_USER_ID, response.data.user_id).apply();
                        log("registered, user id " + response.data.user_id);
                    } else {
                        // A non-zero code stores nothing, so the device stays unregistered until
                        // the next init.
                        Log.w(TAG, "register failed: " + response.code + " " + response.error);
                    }
                }, error -> Log.w(TAG, "register failed", error));
    }

    /**
     * The user id the server handed out, 0 before registration succeeded.
     */
    public static long getUserId(Context context) {
        // Reads the private "analytics_agent" preferences and defaults to 0 when nothing is
        // stored.
        return prefs(context).getLong(KEY_USER_ID, 0L);
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * These log at info level regardless of the debug flag.
     */
    public static void onResume(Activity activity, String pageName) {
        Log.i(TAG, "resume " + pageName);
    }

    public static void onPause(Activity activity, String pageName) {
        Log.i(TAG, "pause " + pageName);
    }

    /**
     * Whether the install came without an ad campaign; the same answer as OrganicHelper.
     */
    public static boolean isOrganic(Context context) {
        return OrganicHelper.isOrganic(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
