/*
 * Hosts the phone boost flow as four fragment stages that swap in one container: scan, clean,
 * boost and result, each reporting completion through StageListener. After scan, the flow goes
 * straight to boost when launched with the custom callback action, to result when the scan was
 * skipped, and to clean otherwise. Clean leads to boost only if the checked sizes add up to more
 * than zero. Boost passes its percent to result, and result opens CleanerResultActivity, records
 * the boosted total and finishes. handleIntent sets fromCustomCallback and source before the first
 * stage is shown, and both are read later when stages complete.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.ActivityTracker;
import cz.cr.device.AdCache;
import cz.cr.device.AdFormat;
import cz.cr.device.AdSwitch;
import cz.cr.device.AdWrapper;
import cz.cr.device.BaseActivity;
import cz.cr.device.JunkItem;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;
import cz.cr.device.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

public class PhoneBoostingActivity extends BaseActivity {

    private ScanStage scanStage;
    private CleanStage cleanStage;
    private BoostingFragment boostStage;
    private PhoneBoostFragment resultStage;
    private String source;
    private boolean fromCustomCallback = false;
    /**
     * Copy of the scanned items, held in a static field for other classes in this package. It is
     * replaced after each non-skipped scan and cleared when the result screen is launched.
     */
    static List<JunkItem> junkItems = new ArrayList<>();
    static long boostedBytes = 0;

    /**
     * Each stage calls onComplete to hand control back to this activity, which picks the next
     * stage.
     */
    interface StageListener {
        public void onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        initToolbar();
        // Parsed before any stage is shown, so the flag and source are ready when the stage
        // listeners run.
        handleIntent(getIntent());
        scanStage = new ScanStage();
        cleanStage = new CleanStage();
        boostStage = new BoostingFragment();
        resultStage = new PhoneBoostFragment();
        // The result ad is requested early, and again after boosting, so it is loaded by the time
        // the result screen needs it.
        AdCache.getInstance().preload("result_native", new AdFormat(-1, -1));
        scanStage.setListener(new StageListener() {
            @Override
            public void onComplete() {
                if (fromCustomCallback) {
                    // move junk items to BoostStage
                    boostStage.setItems(scanStage.getItems());
                    showStage(boostStage);
                } else {
                    if (scanStage.isSkipped()) {
                        showStage(resultStage);
                    } else {
                        // A copy, so clearing this static field leaves the clean and boost
                        // stages' items alone.
                        junkItems = Collections.synchronizedList(new ArrayList<>(scanStage.getItems()));
                        cleanStage.setItems(scanStage.getItems());
                        showStage(cleanStage);
                    }
                }

            }
        });
        cleanStage.setListener(new StageListener() {
            @Override
            public void onComplete() {
                // Uses the same checked-only sum as BoostingFragment.getTotalSize to decide
                // whether boosting is worth showing.
                long size = 0;
                for (JunkItem item : cleanStage.getItems()) {
                    if (item.isChecked()) {
                        size += item.getSize();
                    }
                }

                if (size > 0) {
                    boostStage.setItems(cleanStage.getItems());
                    showStage(boostStage);
                } else {
                    showStage(resultStage);
                }
            }
        });
        boostStage.setOnDoneListener(new StageListener() {
            @Override
            public void onComplete() {
                AdCache.getInstance().preload("result_native", new AdFormat(-1, -1));
                // The percent is passed before the result stage is shown, so that stage can
                // display it.
                resultStage.setPercent(boostStage.getPercent());
                showStage(resultStage);
            }
        });
        resultStage.setCallback(new StageListener() {
            @Override
            public void onComplete() {
                // Skips the launch if the activity is already ending, for example after back was
                // pressed.
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(PhoneBoostingActivity.this,
                        CleanerResultActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("resultType", 3);
                intent.putExtra("source", source);
                // Only a non-zero boost is added to the stored "Bar_BOOST_TOTAL" counter and gets
                // percent and size extras. Otherwise the result screen receives only the type and
                // the source.
                if (boostStage.getTotalSize() > 0) {
                    PrefStore.putLong("Bar_BOOST_TOTAL", PrefStore.getLong("Bar_BOOST_TOTAL", 0L
                    ) + boostStage.getTotalSize());
                    intent.putExtra("resultPercent", boostStage.getPercent() + "%");
                    intent.putExtra("resultSize", getString(R.string.je, SizeFormatter.format(boostStage.getTotalSize())));
                }
                startActivity(intent);
                if (!EventTracker.isTransitionEnabled()) {
                    overridePendingTransition(0, 0);
                }
                clearJunkItems();
                finish();
            }
        });

        // Compares the time since the stored "phone_boost_time" with the configured interval. For
        // example, with an interval of 300000 ms and a last boost 60000 ms ago, the scan stage is
        // marked as recently boosted. The default of 0 makes the elapsed time huge, so no flag is
        // set.
        long timeElapsed = System.currentTimeMillis() - PrefStore.getLong("phone_boost_time", 0L);
        long interval = ConfigManager.getInstance().getConfig().getInterval().getPhoneBoost().getBoost_time();
        if (timeElapsed < interval) {
            scanStage.setRecentlyBoosted(true);
        }
        showStage(scanStage);
        AdWrapper interstitial = ActivityTracker.getInstance().get("result_int");
        // The interstitial is shown only when ads are enabled, one is cached, and it is not
        // already on screen.
        if (AdSwitch.getInstance().isEnabled() && interstitial != null && !interstitial.isShowing()) {
            interstitial.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showStage(androidx.fragment.app.Fragment fragment) {
        if (isFinishing()) {
            return;
        }
        // commitAllowingStateLoss lets a stage switch commit even after state has been saved, as
        // can happen from animation callbacks. The isFinishing check drops the switch once the
        // activity is ending.
        getSupportFragmentManager().beginTransaction().replace(R.id.fz, fragment).commitAllowingStateLoss();
    }

    /**
     * Static, so it clears the shared list without needing an activity instance.
     */
    public static void clearJunkItems() {
        junkItems.clear();
    }

    /**
     * Re-reads the extras and action of the new launch, which updates the flag and source; stages
     * already on screen are not restarted.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            EventTracker.logEvent("Enter_PhoneBoost");
            boolean fromShortCut = intent.getBooleanExtra("from_shortcut", false);
            PushLogger.logValues("fromShortCut", fromShortCut);
            if (fromShortCut) {
                EventTracker.logEvent("Click_Boost");
            }
            // A notification-bar launch with value "boost" logs the same event as a shortcut
            // launch.
            if ("boost".equals(intent.getStringExtra("NotificationBar"))) {
                EventTracker.logEvent("Click_Boost");
            }
            if (intent.getBooleanExtra("Notification", false)) {
                intent.getStringExtra("clickAction");
                EventTracker.logEvent("Click_Notification——All");
            }



            // A matching action sets source to "sdk". Any other launch takes source from the
            // extra, which may be absent, leaving it null.
            fromCustomCallback = "com.google.android.gms.cleaner.CLEAN_CALLBACK_CUSTOM".equals(intent.getAction());
            if (fromCustomCallback) {
                source = "sdk";
            } else {
                source = intent.getStringExtra("source");
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.jj);
        toolbar.setTitle(R.string.ov);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(R.drawable.mf);
        toolbar.setNavigationIcon(R.drawable.jz);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Always finishes after handleBack, regardless of which stage is showing.
        EventTracker.handleBack(this);
        finish();
    }
}
