/*
 * Application entry point that sets up crash reporting, config, analytics and the debug check in
 * every process, then, only in the main process, wires ad-event tracking, the junk-cleaner
 * service, broadcast receivers, banner and result-ad setup and a foreground/background listener.
 * Order matters: config is loaded before initSdk and ActivityTracker read the API host from it,
 * and the uncaught-exception handler captured early is put back after those steps. State shared
 * with the rest of the app lives in statics: the cached battery snapshot, the isForeground flag
 * and the inherited debugMode flag.
 */
package com.teltenor.cleaner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerOptimize.manager.PowerOptimizeManager;
import com.teltenor.cleaner.modules.powerOptimize.manager.WhiteListManager;
import com.teltenor.cleaner.receiver.AbcBroadCastReceiver;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.Logger;
import com.teltenor.cleaner.util.ScanSwitchManager;

import cz.cr.device.ActivityTracker;
import cz.cr.device.AnalyticsAgent;
import cz.cr.device.AppContext;
import cz.cr.device.AppSetup;
import cz.cr.device.BannerItem;
import cz.cr.device.BannerRegistry;
import cz.cr.device.BatteryMonitor;
import cz.cr.device.DebugEvents;
import cz.cr.device.InterstitialAdHelper;
import cz.cr.device.LaunchTracker;
import cz.cr.device.LogSwitch;
import cz.cr.device.PreNougatHelper;
import cz.cr.device.Prefs;
import cz.cr.device.PushLogger;
import cz.cr.device.ResultAdConfig;
import cz.cr.device.SplashAdManager;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import mobi.think.common.config.ConfigManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainApp extends AppContext {

    /**
     * Created with no looper argument, so it binds to the thread that constructs the application,
     * the main thread; the delayed splash-ad show is posted here.
     */
    private Handler handler = new Handler();
    public static boolean isForeground = false;

    /**
     * Filled lazily by getBatteryInfo and replaceable through setBatteryInfo; volatile so a value
     * written on one thread is seen by others.
     */
    private static volatile BatteryMonitor batteryInfo;
    /**
     * Reads the API host from the loaded config, so ConfigManager.load must run first, as onCreate
     * does.
     */
    public static void initSdk(Application application) {
        AnalyticsAgent.init(application, 4, ConfigManager.getInstance().getConfig().getConsts().getApiServerHost());
    }

    public static BatteryMonitor getBatteryInfo() {
        // Only the first call, or the first after setBatteryInfo(null), reads the battery state;
        // later calls return the cached snapshot and log it again.
        if (batteryInfo == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver returns the current sticky battery-changed intent without
            // registering anything, so this is a one-shot read, not a subscription.
            Intent intent = getAppContext().registerReceiver(null, intentFilter);
            batteryInfo = new BatteryMonitor(intent);
        }
        PushLogger.log("QZX BatteryInfo " + batteryInfo.getSummary());

        return batteryInfo;
    }

    public static void setBatteryInfo(BatteryMonitor batteryInfo) {
        MainApp.batteryInfo = batteryInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppSetup.init(this);

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        // A stored user ID of 0 leaves crash reports without a user ID.
        if (AnalyticsAgent.getUserId(this) != 0L) {
            CrashReport.setUserId(String.valueOf(AnalyticsAgent.getUserId(this)));
        }

        LaunchTracker.getInstance().init(this);

        // Captured after the crash reporter is set up but before config loading and SDK init, so
        // whatever default handler those later steps install is replaced at
        // setDefaultExceptionHandler.
        Thread.UncaughtExceptionHandler handler =
                Thread.getDefaultUncaughtExceptionHandler();

        ConfigManager.getInstance().load();  //加载所有配置相关数据
        initSdk(this);
        setDefaultExceptionHandler(handler);

        // getCurrentProcessName returns an empty string when no running process matches, which
        // fails the comparison below and is treated as not the main process.
        String process = getCurrentProcessName();
        //debug 模式
        checkDebugMode();
        // Return if it's not in the main process.
        if (!getPackageName().equals(process)) {
            // Everything above, including the debug check and its event-bus registration, runs in
            // every process; everything below runs only in the main one.
            PushLogger.log("not in main process, dont init");
            return;
        }

        initAdListener();

        // Formatted with a US locale so the user ID is always plain ASCII digits, whatever the
        // device locale.
        ActivityTracker.getInstance().init(this,
                String.format(Locale.US, "%d", AnalyticsAgent.getUserId(this)), ConfigManager.getInstance().getConfig().getConsts().getApiServerHost());
        //初始化组件
        initComponents();

        // Without a handler, RxJava passes errors that have no subscriber left to receive them to
        // the thread's uncaught-exception handler; here they are only logged.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PushLogger.logError("RxJavaError", throwable);
            }
        });

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PreNougatHelper.setUp(getApplicationContext());
        }

        // Compares country codes only, so any locale whose country is US matches, whatever its
        // language.
        String countryCode1 = Locale.getDefault().getCountry();
        String countryCode2 = Locale.US.getCountry();

        if (countryCode1.equals(countryCode2)) {
            int temp = Prefs.getInt("temperature_unit_default", 0); //用 fahrenheit 作为默认数据
            // 0 means the default was never written; once it is 1, later launches skip this block,
            // so a unit chosen later is kept.
            if (temp == 0) {
                Prefs.putInt("temperature_unit_default", 1);
                Prefs.putInt("temperature_unit", 1);
            }
        }


        PulseCleanerService.initJunkCleaner(this);
        // A failed start is logged and reported as a caught exception, and the rest of onCreate
        // still runs.
        try {
            startService(new Intent(this, PulseCleanerService.class));
        } catch (Exception e) {
            PushLogger.error(e.getLocalizedMessage());
            CrashReport.postCatchedException(new Throwable("startService failed:" + e.getLocalizedMessage()));
        }

        initPowerOptimize();
        initBanner();
        initResultAd();
        registerActivityCallbacks();
        initForegroundListener();

        // True here only if checkDebugMode found its marker file or a ModeChanged event already
        // set it.
        if (debugMode) {
            printKeyHash();
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            registerPackageReceiver();
        }

    }

    /**
     * Sends each ad event to three loggers; only the third gets the extra parameter method=ad.
     */
    private void initAdListener() {
        ActivityTracker.getInstance().setEventListener(new ActivityTracker.EventListener() {
            @Override
            public void onEvent(String event) {
                AppEventsLogger.newLogger(MainApp.this).logEvent(event);
                EventTracker.logEvent(event);
                Bundle bundle = new Bundle();
                bundle.putString("method", "ad");
                FirebaseAnalytics.getInstance(MainApp.this).logEvent(event, bundle);
            }
        });
    }

    /**
     * Can only switch debug mode on: when the marker file exists the flag is set, persisted in
     * prefs and pushed to the tracker, log switch and analytics agent. The event-bus registration
     * runs whether or not the file exists, so ModeChanged events can change the flag later either
     * way.
     */
    void checkDebugMode() {
        File file = new File(Environment.getExternalStorageDirectory(), "xxspacecleanertestmodexx");
        if (file.exists()) {
            debugMode = true;
            Prefs.putBoolean("debug_mode_enabled", true);
            ActivityTracker.getInstance().setDebug(true);
            LogSwitch.setDebug(debugMode);
            AnalyticsAgent.setDebug(debugMode);
        }
        EventBus.getDefault().register(this);
    }

    void setDefaultExceptionHandler(Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    @Subscribe
    public void onEventMainThread(DebugEvents.ModeChanged event) {
        debugMode = event.enabled;
    }


    /**
     * Matches this process's pid against the running app processes; returns an empty string if the
     * activity manager or its list is null or no entry matches.
     */
    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> pis = mActivityManager.getRunningAppProcesses();
            if (pis != null) {
                for (ActivityManager.RunningAppProcessInfo runningProcess : pis) {
                    if (runningProcess.pid == pid)
                        return runningProcess.processName;
                }
            }
        }
        return "";
    }

    private void initPowerOptimize() {
        WhiteListManager.getInstance(this).load();
        PowerOptimizeManager.getInstance().setListener(null);
    }

    /**
     * Uses the same two placement names that initResultAd passes, tagged with the config's segment
     * ID.
     */
    private void initBanner() {
        BannerItem item = new BannerItem("apk_banner",
                "apk_banner",
                "result_int",
                ConfigManager.getInstance().getConfig().getSegmentId()
        );
        BannerRegistry.register(this, item,true);
    }

    private void initResultAd() {
        ResultAdConfig.init(this,
                "apk_banner",
                "result_int",
                ConfigManager.getInstance().getConfig().getInterval().getBigFile().getMaxHlgCounts(),
                "");
    }



    /**
     * Only resume and pause are forwarded, each with the activity's simple class name as the
     * screen name.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AnalyticsAgent.onResume(activity, activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AnalyticsAgent.onPause(activity, activity.getClass().getSimpleName());
            }
        });
    }

    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");

        filter.addAction("com.pulse.test");
        filter.addAction("com.pulse.test2");
        // Because the filter has a data scheme, the two custom actions match only intents that
        // also carry package: data.
        filter.addDataScheme("package");
        registerReceiver(new AbcBroadCastReceiver(), filter);
    }

    private void initForegroundListener() {
        ScanSwitchManager.ForegroundListener listener = new ScanSwitchManager.ForegroundListener() {
            @Override
            public void onBecameForeground() {
                isForeground = true;
                if(SplashAdManager.getInstance().canShow()) {
                    // 600 ms when the splash ad is full-screen and the top activity's name
                    // contains MyFullActivity, else 200 ms; a full-screen ad over any other
                    // activity waits 200 ms.
                    int delay = SplashAdManager.getInstance().isFullScreen() && ScanSwitchManager.getInstance().getTopActivityName().contains("MyFullActivity") ? 600 : 200;
                    EventTracker.logEvent("ga_showchance_splashint");

                    handler.postDelayed(() -> showSplashAd(), delay);
                }
                PushLogger.logTagged("MainApp", "onBecameForeground", "");
            }

            private void showSplashAd() {
                SplashAdManager.getInstance().show();
            }

            @Override
            public void onBecameBackground() {
                isForeground = false;
                // Going to the background also clears the boosting screen's static junk list and
                // dismisses a splash ad still on screen.
                PhoneBoostingActivity.clearJunkItems();
                if (SplashAdManager.getInstance().isShowing()) {
                    SplashAdManager.getInstance().dismiss();
                }
                PushLogger.logTagged("MainApp", "onBecameBackground", "");
            }
        };
        ScanSwitchManager.from(this).addListener(listener);
    }

    /**
     * ScanSwitchManager.init runs here, before initForegroundListener later in onCreate adds its
     * listener.
     */
    public void initComponents() {

        registerScreenReceiver();
        reportOutAd();
        ScanSwitchManager.init(this);

    }

    private void registerScreenReceiver() {
        AbcBroadCastReceiver mScreenReceiver = new AbcBroadCastReceiver();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
        localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver.setContext(this);
        this.registerReceiver(mScreenReceiver, localIntentFilter);
        // An interstitial left pending is started right after the screen receiver is registered.
        if (InterstitialAdHelper.isPending(this)) {
            InterstitialAdHelper.start(this, true);
        }

        Logger.log("cover action register success");
    }

    /**
     * Reports only once at least 86,400,000 ms (one day) have passed since install, and only while
     * the shown count is below 3. For example, 30 hours after install a count of 2 logs
     * outad_show_few, a count of 0 logs outad_show_zero, and 3 or more logs nothing.
     */
    private void reportOutAd(){
        long mTime = System.currentTimeMillis();
        long lastTime = EventTracker.getInstallTime();
        if (mTime - lastTime >= 24 * 60 * 60 * 1000) {
            int shownNum = Prefs.getInt("out_ad_show", 0);//out_ad_show
            if (shownNum < 3) {
                WeakHashMap<String, String> templateMap = new WeakHashMap<String, String>();
                templateMap.put("id", String.valueOf(AnalyticsAgent.getUserId(this)));
                if (shownNum == 0) {
                    EventTracker.logEventWithParams("outad_show_zero", android.os.Build.MODEL, templateMap);
                } else if (shownNum  < 3) {
                    EventTracker.logEventWithParams("outad_show_few", android.os.Build.MODEL, templateMap);
                }
            }
        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate, only in debug mode; a missing package
     * or digest algorithm ends it with nothing logged.
     */
    private void printKeyHash(){
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }
}
