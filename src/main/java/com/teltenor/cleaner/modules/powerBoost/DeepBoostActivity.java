/*
 * Screen that collects apps from the package names returned by ProcessUtil.getRunningApps,
 * skipping whitelisted, system and launcher packages, and shows them as a checkable grid. It then
 * hands the selection to a BoostPanel and finally opens the cleaner result screen. onResume starts
 * ScanAppsTask unless boostDone is set, and each scanned app is added to the adapter one at a
 * time. The action button stores the selected count in the panel, collapses the scan area, and
 * shows the panel a second later. An EventBus ResultEvent then either runs the panel animation or
 * starts KillAppsTask, which resets the list, kills packages when launched from a notification,
 * waits a second and calls openResult. openResult records the time, starts the result activity and
 * finishes this one.
 */
package com.teltenor.cleaner.modules.powerBoost;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.cleaner.junkclean.view.WorldBodyView;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;

import cz.cr.device.AccessibilityEvents;
import cz.cr.device.AdFormat;
import cz.cr.device.AdLoader;
import cz.cr.device.AppContext;
import cz.cr.device.AppItemAnimator;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BaseActivity;
import cz.cr.device.ExitHandler;
import cz.cr.device.PrefStore;
import cz.cr.device.ProcessUtil;
import cz.cr.device.PushLogger;
import cz.cr.device.WhiteList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeepBoostActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private Toolbar toolbar;
    private String sourceName;
    /**
     * When the intent carries this extra, the scan lists only that package and clicks the action
     * button itself. openResult also returns RESULT_OK, and back simply finishes.
     */
    private String powerAppPackage;
    private RelativeLayout topLayout;
    private RelativeLayout scanLayout;
    private TextView actionButton;
    private TextView countText;
    private WorldBodyView worldView;
    private RecyclerView recyclerView;
    private AppListAdapter appAdapter;
    private Handler handler = new Handler(this);
    private BoostPanel boostController;
    /**
     * Set once the panel is shown so that onResume does not rescan while the boost is running;
     * KillAppsTask clears it after opening the result.
     */
    private boolean boostDone = false;
    /**
     * Read again from every incoming intent. KillAppsTask kills packages only when this is true.
     */
    private boolean fromNotification = false;
    /**
     * Closes the screen when the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which it sends for
     * actions such as pressing Home.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.au);
        EventBus.getDefault().register(this);

        // The finish listener is set before attach, so it is already in place when the panel is
        // wired to this activity.
        boostController = new BoostPanel();
        boostController.setOnBoostFinishedListener(new BoostPanel.OnBoostFinishedListener() {
            @Override
            public void onFinished() {
                countText.setText(String.valueOf(appAdapter.getSelectedCount()));
                // Queues MESSAGE_FORCE_STOP for 3 s later. A ResultEvent removes it; if it still
                // fires, handleMessage only logs it.
                handler.sendEmptyMessageDelayed(MESSAGE_FORCE_STOP, 3000);
            }
        });
        boostController.attach(this);

        // Reads intent extras before any view exists; handleIntent touches only fields and
        // logging.
        handleIntent(getIntent());
        powerAppPackage = getIntent().getStringExtra("power_app_package_name");

        initToolbar();
        initViews();
        // Registration failures are ignored; onDestroy likewise ignores failures when
        // unregistering.
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
        }
        EventTracker.logEvent("Enter_SuperBoost_Scan_Page");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes fields. The rescan comes from onResume, which follows a new intent when
        // boostDone is false.
        handleIntent(intent);
        powerAppPackage = intent.getStringExtra("power_app_package_name");
    }

    private void handleIntent(Intent intent) {
        // A null intent leaves sourceName and fromNotification at their previous values.
        if (intent != null) {
            EventTracker.logEvent("Enter_PowerBoost");
            boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
            PushLogger.log("fromShortCut", fromShortCut);
            if (fromShortCut) {
                EventTracker.logEvent("Click_Hibernate");
            }
            fromNotification = intent.getBooleanExtra("Notification", false);
            if (fromNotification) {
                String clickAction = intent.getStringExtra("clickAction");
                EventTracker.logEvent("Click_Notification——All");
            }

            // Passed on as the "source" extra of the result screen in openResult.
            sourceName = intent.getStringExtra("source");
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitle(R.string.kv);
        toolbar.setLogo(R.drawable.mf);
        setSupportActionBar(toolbar);
        // The up arrow is routed through onOptionsItemSelected to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.p0);
        scanLayout = (RelativeLayout) findViewById(R.id.zk);
        actionButton = (TextView) findViewById(R.id.fd);
        countText = (TextView) findViewById(R.id.zl);
        worldView = (WorldBodyView) findViewById(R.id.ha);
        recyclerView = (RecyclerView) findViewById(R.id.ch);

        countText.setTypeface(FontUtil.getPrimaryTypeface());
        // Stays disabled until ScanAppsTask.onPostExecute, so the boost cannot start on a partly
        // built list.
        actionButton.setEnabled(false);
        actionButton.setOnClickListener(this);
        actionButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        actionButton.setTextColor(getResources().getColor(R.color.bd));
                        break;
                    case MotionEvent.ACTION_UP:
                        actionButton.setTextColor(getResources().getColor(R.color.jb));
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the colour change.
                return false;
            }
        });
        worldView.setDrawPolygon(true);
        appAdapter = new AppListAdapter();
        appAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 5 apps checked the label reads the string followed by "5 Apps". At 0 the
                // button is disabled.
                actionButton.setText(String.format("%s %s", getString(R.string.dm), String.valueOf(appAdapter.getSelectedCount()) + " Apps"));
                actionButton.setEnabled(appAdapter.getSelectedCount() > 0);
            }
        });
        // Lays the app icons out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        AppItemAnimator itemAnimator = new AppItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(appAdapter);
        boostController.initView(appAdapter);
    }

    /**
     * Always resets the list and reloads the panel. The app scan runs only when resetOnly is
     * false; KillAppsTask passes true to get just the reset.
     */
    private void startScan(boolean resetOnly) {
        // Runs every time: the list is cleared and the panel reloaded even when only a reset is
        // wanted.
        worldView.start();
        appAdapter.clearAll();
        boostController.reload();
        // After clearAll the count is always 0, and this label has no " Apps" suffix.
        actionButton.setText(String.format("%s %s", getString(R.string.dm), String.valueOf(appAdapter.getSelectedCount())));

        if (!resetOnly) {
            // A new task on each call, since an AsyncTask-style task can execute only once.
            new ScanAppsTask().execute();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boostController.detach();
        EventBus.getDefault().unregister(this);
        // Drops the delayed startBoost and runAnimation runnables and the force-stop message, so
        // none run after destroy.
        handler.removeCallbacksAndMessages(null);
        worldView.release();
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path (openResult, back, the close-dialogs broadcast) passes through here, so
        // the panel is always hidden on leaving.
        boostController.hide();
    }

    private class ScanAppsTask extends BackgroundTask<Void, ApplicationInfo, Void> {
        /**
         * Opened when the task is created on the main thread, before doInBackground runs.
         */
        private final SharedPreferences whiteListPrefs = getSharedPreferences("white_list", Context.MODE_PRIVATE);

        @Override
        protected Void doInBackground(Void... params) {

            // Single-package mode: if the package resolves, it is the only app published and the
            // scan ends. If it is not found, the full scan below runs instead.
            if (powerAppPackage != null) {
                try {
                    ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(powerAppPackage, 0);
                    if (powerAppPackage.equals(applicationInfo.packageName)) {
                        publishProgress(applicationInfo);
                        return null;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Falls back to an empty set when no whitelist has been saved; the returned set is
            // only read here.
            final Set<String> whiteApp = whiteListPrefs.getStringSet("selected_app_name_set", new HashSet<String>());
            final Set<String> ignoreApp = WhiteList.getSystemApps();
            final String launcher = WhiteList.getLauncherPackage(DeepBoostActivity.this);
            final List<String> runningApps = ProcessUtil.getRunningApps(AppContext.get(), false);

            for (String runningApp : runningApps) {
                // Skips whitelisted, system and launcher packages; everything else becomes a row,
                // checked by default.
                if (whiteApp.contains(runningApp) || ignoreApp.contains(runningApp) || runningApp.equals(launcher)) {
                    continue;
                }

                try {
                    ApplicationInfo app = getPackageManager().getApplicationInfo(runningApp, 0);
                    // Spaces insertions 64 ms apart, so, for example, 20 apps take at least about
                    // 1.28 s to appear.
                    Thread.sleep(64);
                    publishProgress(app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(ApplicationInfo... apps) {
            // Each publishProgress call carries exactly one app, so only apps[0] is read.
            appAdapter.addApp(apps[0]);
            countText.setText(String.valueOf(appAdapter.getSelectedCount()));
            actionButton.setText(String.format("%s %s", getString(R.string.dm), String.valueOf(appAdapter.getSelectedCount()) + " Apps"));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            worldView.stop();
            actionButton.setEnabled(true);
            // No apps found: go straight to the result screen with an empty size, which openResult
            // leaves out of the intent.
            if (appAdapter.getItemCount() == 0) {
                openResult("");
                AdLoader.getInstance().preload("result_native", new AdFormat(-1, -1));
            } else if (powerAppPackage != null) {
                // In single-package mode the boost starts with no user tap, through the same
                // onClick path.
                actionButton.performClick();
            }
        }
    }

    private class KillAppsTask extends BackgroundTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Passing true clears the list and reloads the panel without scanning again.
            startScan(true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Outside the notification entry point nothing is killed, and the task only waits
            // before showing the result.
            if (fromNotification) {
                List<String> runningPackages = ProcessUtil.getRunningPackages(DeepBoostActivity.this);
                Set<String> whiteSet = getSharedPreferences("white_list", Context.MODE_PRIVATE)
                        .getStringSet("selected_app_name_set", new HashSet<String>());
                Set<String> ignoreApps = WhiteList.getSystemApps();

                for (String packageName : runningPackages) {
                    if (whiteSet.contains(packageName) || ignoreApps.contains(packageName)) {
                        PushLogger.log("Ignore: " + packageName);
                        continue;
                    }
                    PushLogger.log("Kill: " + packageName);
                    ProcessUtil.killApp(packageName);
                }
            }
            try {
                // Keeps at least 1 s between the reset and the result screen.
                Thread.sleep(1000);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Sends the panel's state, which onClick set from the selected count, as the
            // result-size string.
            openResult(String.valueOf(boostController.getState()));
            boostDone = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // boostDone blocks a rescan when the user returns during a boost, for example after the
        // activity opened for REQUEST_FORCE_STOP closes.
        if (!boostDone) {
            startScan(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AccessibilityEvents.ResultEvent event) {
        // Closes the activity started with BoostPanel.REQUEST_FORCE_STOP and cancels the 3 s
        // force-stop message before choosing the next step.
        finishActivity(BoostPanel.REQUEST_FORCE_STOP);
        overridePendingTransition(0, 0);
        PushLogger.log("SUPOAccessibilityService:", "onEventMainThread", "result:", event.result);
        handler.removeMessages(MESSAGE_FORCE_STOP);

        // Apps still selected: run the panel animation after 500 ms. Otherwise KillAppsTask resets
        // the screen and opens the result.
        if (appAdapter.getSelectedCount() > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boostController.runAnimation();
                }
            }, 500);
        } else {
            PushLogger.warn("SUPOAccessibilityService size == 0");
            startKillTask();
        }

    }

    private void startKillTask() {
        new KillAppsTask().execute();
    }

    private void animateScanLayout() {
        worldView.setVisibility(View.GONE);
        final int oldHeight = scanLayout.getHeight();
        final int newHeight = topLayout.getHeight();

        // Animates scanLayout's height from its current value to topLayout's height over 600 ms,
        // decelerating.
        ValueAnimator va = ValueAnimator.ofInt(oldHeight, newHeight);
        va.setInterpolator(new DecelerateInterpolator());
        va.setDuration(600);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = scanLayout.getLayoutParams();
                lp.height = (int) animation.getAnimatedValue();
                scanLayout.setLayoutParams(lp);
                // Maps height to a 1-to-0 progress used for scale and alpha. For oldHeight 300 and
                // newHeight 900, a height of 600 gives 1 - 300/600 = 0.5.
                float progress = 1 - (float) (lp.height - oldHeight) / (newHeight - oldHeight);
                actionButton.setScaleX(progress);
                actionButton.setScaleY(progress);
                actionButton.setAlpha(progress);

                // Once the height reaches newHeight, the button is hidden and its alpha and scale
                // are reset to 1, so it looks normal if shown again.
                if (lp.height >= newHeight) {
                    actionButton.setVisibility(View.INVISIBLE);
                    actionButton.setAlpha(1);
                    actionButton.setScaleX(1);
                    actionButton.setScaleY(1);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    private void startBoost() {
        animateScanLayout();

        // The 1 s delay lets the 600 ms collapse finish before the panel appears.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionButton.setEnabled(true);
                if (appAdapter.getSelectedCount() > 0) {
                    // Set before the isFinishing check, so a resume after this point does not
                    // rescan even if the panel is never shown.
                    boostDone = true;
                    if (isFinishing()) {
                        return;
                    }
                    boostController.showPanel();
                    boostController.updateCount();
                    countText.setText(String.valueOf(appAdapter.getSelectedCount()));
                    boostController.addLayoutListener();
                    AdLoader.getInstance().preload("result_native", new AdFormat(-1, -1));
                }
            }
        }, 1000);
    }

    private void openResult(String resultSize) {
        // If the activity has already finished, only the panel is hidden, and no result screen is
        // started.
        if (isActivityFinished()) {
            boostController.hide();
            return;
        }

        if (powerAppPackage != null) {
            // Returns the launching intent with RESULT_OK to the caller that supplied a single
            // package.
            setResult(RESULT_OK, getIntent());
        }
        // Stores the boost time in epoch milliseconds.
        PrefStore.putLong("LAST_POWER_BOOST_TIME", System.currentTimeMillis());
        Intent intent = new Intent(getApplicationContext(), CleanerResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("resultType", 1);
        intent.putExtra("source", sourceName);
        // An empty size (the no-apps case) leaves the extra out rather than sending an empty
        // string.
        if (!TextUtils.isEmpty(resultSize)) {
            intent.putExtra("resultSize", resultSize);
        }
        startActivity(intent);
        if (!EventTracker.isTransitionEnabled()) {
            overridePendingTransition(0, 0);
        }
        boostController.hide();
        finish();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fd) {
            // Stores the selected count in the panel before disabling the button, so a second tap
            // cannot start another boost.
            boostController.setState(appAdapter.getSelectedCount());
            actionButton.setEnabled(false);
            startBoost();
        }
    }

    private final static int MESSAGE_FORCE_STOP = 0x1001;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Consumes the delayed force-stop message and only logs it; any other message returns
            // false.
            case MESSAGE_FORCE_STOP:
                PushLogger.log("SUPOAccessibilityService", "force stop message");
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        ExitHandler.getInstance().handleExit();
        // Single-package mode skips EventTracker.handleBack and just finishes; both paths call
        // ExitHandler first.
        if (powerAppPackage != null) {
            finish();
            return;
        }
        EventTracker.handleBack(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
