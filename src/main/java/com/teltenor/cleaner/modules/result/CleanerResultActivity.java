/*
 * Shows the screen that follows one of several tasks, grouped by the JUNK, CPU, PHONE_BOOST,
 * POWER_BOOST, SECURITY and BATTERY categories, and chosen by an integer result type read from the
 * launching intent. onCreate binds the views and reads the extras, then builds the toolbar menu.
 * Next it sets the header icon, title, result text, stored timestamps and analytics for the type,
 * and derives a result category that the function, all-in-one and battery cards use. For the CPU
 * types it registers a listener with the shared CpuCoolingManager countdown, which refreshes the
 * status text on each tick and, at zero, reads the temperature again and animates any drop. After
 * layout the header shrinks from full screen height and a native ad loads; an interstitial loaded
 * at start is shown on back press, the page finishes when it closes, and 1.5 seconds after
 * creation a rating dialog may appear for one install channel.
 */
package com.teltenor.cleaner.modules.result;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.adlibrary.internal.bean.AdConfig;
import com.teltenor.cleaner.modules.cpuCooling.CpuCoolingManager;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.result.view.AllInOneCardView;
import com.teltenor.cleaner.modules.result.view.BatteryCardInfoView;
import com.teltenor.cleaner.modules.result.view.BatteryCardTotalView;
import com.teltenor.cleaner.modules.result.view.DeviceInfoCardView;
import com.teltenor.cleaner.modules.result.view.FunctionCardView;
import com.teltenor.cleaner.modules.result.view.MoreFunctionCardView;
import com.teltenor.cleaner.modules.result.view.TotalCleanCardView;
import com.teltenor.cleaner.modules.result.view.UpdateCardView;
import com.teltenor.cleaner.modules.result.view.VIPCardView;
import com.teltenor.cleaner.modules.result.view.WeatherCardView;
import com.teltenor.cleaner.modules.result.weather.jsonbean.WeatherEntity;
import com.teltenor.cleaner.modules.whitelist.WhiteListActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;
import com.teltenor.cleaner.util.InstallRecord;
import com.teltenor.cleaner.util.ShortcutHelper;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.ActivityTracker;
import cz.cr.device.AdListener;
import cz.cr.device.AdFormat;
import cz.cr.device.AdWrapper;
import cz.cr.device.AllInOneCardModel;
import cz.cr.device.AppContext;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BaseActivity;
import cz.cr.device.BatteryInfoData;
import cz.cr.device.TemperatureSensor;
import cz.cr.device.DeviceInfo;
import cz.cr.device.DisplayUtil;
import cz.cr.device.FunctionCardModel;
import cz.cr.device.FunctionType;
import cz.cr.device.GpScoreDialog;
import cz.cr.device.GpScorePrefs;
import cz.cr.device.InterstitialManager;
import cz.cr.device.NativeAdLoader;
import cz.cr.device.NativeAdManager;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;
import cz.cr.device.RatingConditions;
import cz.cr.device.RatingPrompt;
import cz.cr.device.ResultCategory;
import cz.cr.device.ToastUtil;
import cz.cr.device.TotalCleanModel;
import cz.cr.device.WeatherData;
import cz.cr.device.WeatherHelper;

import io.reactivex.functions.Consumer;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 清理结果页
 */
public class CleanerResultActivity extends BaseActivity {

    private TextView cpuStatusText;
    /**
     * Integer form of resultSize, parsed in readIntentExtras only when both it and the
     * current-temperature extra are non-empty; with currentTemp it gives the cooled temperature,
     * e.g. 52 - 7 = 45, and it stays 0 otherwise.
     */
    private int resultSizeValue;
    private RelativeLayout cpuTempLayout;
    /**
     * Temperature before cooling, parsed from the resultCurrentTemp extra; 0 when absent or
     * unparsable.
     */
    private int currentTemp;
    private TextView cpuTempDrop;
    private LinearLayout contentLayout;
    private NestedScrollView scrollView;
    /**
     * Expanded header height in pixels from R.dimen.lh; the toolbar title reaches full opacity
     * when the scroll offset equals it.
     */
    private int headerHeight;
    private View actionBarBackground;
    private View toolbarTitleBar;
    private ImageView backButton;
    private ActionMenuView toolbarMenu;
    private ImageView headerIcon;
    private TextView titleText;
    private CardView cardContainer;
    /**
     * Header height minus the theme's action bar size, the scroll range over which the action bar
     * background fades.
     */
    private int collapseDistance;
    private FrameLayout adContainer;

    private TotalCleanCardView totalCleanCard;
    private WeatherCardView weatherCard;
    private MoreFunctionCardView moreFunctionCard;
    private FunctionCardView firstFunctionCard;
    private FunctionCardView secondFunctionCard;
    private FunctionCardView thirdFunctionCard;
    private DeviceInfoCardView deviceInfoCard;
    private BatteryCardInfoView batteryInfoCard;
    private UpdateCardView updateCard;
    private VIPCardView vipCard;
    private AllInOneCardView allInOneCard;
    private BatteryCardTotalView batteryTotalCard;

    /**
     * Starts as JUNK, so result types with no matching case still give the cards a category.
     */
    private ResultCategory resultCategory = ResultCategory.JUNK;
    /**
     * Raw extra, shown as text for junk, phone boost and power boost results, parsed as an integer
     * for CPU results and passed to the battery cards; null when not sent.
     */
    private String resultSize;
    private int securityProblemCount;
    private String sourceTag;
    private TextView resultText;
    private ImageView statusIcon;
    /**
     * Selects the branch in setupResultByType, the toolbar menu and the shortcut to create; the
     * countdown listener sets it to 8, a value matched by none of the switches here.
     */
    private int resultType;
    /**
     * Null until the loader's callback delivers an ad; onBackPressed shows it only when non-null.
     */
    private AdWrapper interstitialAd;
    private NativeAdLoader nativeAdLoader;
    private LinearLayout headerLayout;
    /**
     * Receives the shared cooling countdown's ticks; it is registered in setupResultByType for
     * types 4 to 7, and the field is nulled in onDestroy.
     */
    private CpuCoolingManager.CpuCoolListener cpuCoolListener = new CpuCoolingManager.CpuCoolListener() {
        @Override
        public void onTick(final int secondsLeft) {
            // Wraps the work in runOnUiThread so the view changes happen on the main thread,
            // whichever thread delivers the tick.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // While seconds remain, the status line shows the count through the formatted
                    // HTML string.
                    if (secondsLeft > 0) {
                        cpuStatusText.setText(Html.fromHtml(getString(R.string.g9, secondsLeft)));
                    } else {
                        // At zero, the temperature is read through BackgroundTask, and the
                        // callback decides whether a new, lower value is shown.
                        BackgroundTask.fromCallable(new Callable<Integer>() {
                            @Override
                            public Integer call() throws Exception {
                                return TemperatureSensor.readTemperature();
                            }
                        }).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer temperature) throws Exception {
                                PushLogger.debug("CPU_Result temp 60s integer=" + temperature);
                                // A reading of zero or below is treated as unavailable and hides
                                // the number.
                                if (temperature <= 0) {
                                    resultText.setVisibility(View.GONE);
                                } else {
                                    resultText.setVisibility(View.VISIBLE);
                                    // The last stored cooled temperature, or 35 when none was
                                    // saved.
                                    int resultCpuTemp = PrefStore.getInt("cpu_cool_temp", 35);
                                    PushLogger.debug("CPU_Result temp 60s resultCpuTemp=" + resultCpuTemp);
                                    // A negative stored value counts as unusable: the new reading
                                    // is saved and the counter animates up from the converted 0.
                                    if (resultCpuTemp < 0) {
                                        PrefStore.putInt("cpu_cool_temp", temperature);
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt(TemperatureFormatter.convert(0), TemperatureFormatter.convert(temperature))
                                                .setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int temp = (int) animation.getAnimatedValue();
                                                resultText.setText(temp + TemperatureFormatter.getUnit());
                                            }
                                        });
                                        valueAnimator.start();
                                    } else if (resultCpuTemp > temperature) {
                                        PrefStore.putInt("cpu_cool_temp", temperature);
                                        ValueAnimator valueAnimator = ValueAnimator.ofInt(TemperatureFormatter.convert(resultCpuTemp), TemperatureFormatter.convert(temperature))
                                                .setDuration(600);
                                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int temp = (int) animation.getAnimatedValue();
                                                resultText.setText(temp + TemperatureFormatter.getUnit());
                                            }
                                        });
                                        valueAnimator.start();
                                    }
                                }
                                // The countdown is reset after each temperature check, whether or
                                // not a drop was shown.
                                CpuCoolingManager.getInstance().resetCountdown();

                            }
                        });
                        // These lines run at once, before the reading's callback: the type becomes
                        // 8, the status line switches to its finished text and the B event is
                        // logged.
                        resultType = 8;
                        cpuStatusText.setText(Html.fromHtml(getString(R.string.g_)));
                        EventTracker.trackEvent("Enter_CPUCool_Result_B");

                    }
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bm);
        // Order matters here: views are bound before use, the extras fill resultType before the
        // toolbar reads it, setupToolbarMenu assigns toolbarTitleBar before the type-10 branch
        // posts code that measures it, and setupResultByType sets resultCategory before the cards
        // read it.
        bindViews();
        readIntentExtras();
        setupToolbarMenu();
        setupResultByType();
        totalCleanCard.setTotalClean(new TotalCleanModel(this));
        // The more-functions card leaves out the function type of the current category.
        moreFunctionCard.setExcludeType(resultCategory.getFunctionType());
        // The three function cards are fixed and do not depend on the result type.
        firstFunctionCard.setItem(new FunctionCardModel(FunctionType.PHOTO_CLEANER, 0));
        secondFunctionCard.setItem(new FunctionCardModel(FunctionType.APP_MANAGER, 0));
        thirdFunctionCard.setItem(new FunctionCardModel(FunctionType.BIG_FILE, 0));
        deviceInfoCard.setInfo(new DeviceInfo(this));
        // Battery info is built from the raw resultSize string, which is null when the extra was
        // not sent.
        batteryInfoCard.setData(new BatteryInfoData(this, resultSize));
        // The all-in-one card is given the category's next type.
        allInOneCard.setModel(new AllInOneCardModel(this, resultCategory.getNextType()));
        List<WeatherEntity.WeathDataBean> weatherList = WeatherHelper.getWeatherList();
        // Only the first weather entry is shown; with a null or empty list the card is hidden.
        if (weatherList != null && !weatherList.isEmpty()) {
            weatherCard.setWeatherData(new WeatherData(weatherList.get(0)));
        } else {
            weatherCard.setVisibility(View.GONE);
        }
        setupHeaderAnimation();
        // The no-argument Handler binds to this thread's looper, so the rating check runs on the
        // main thread 1.5 s later; isFinishing skips it if the page is already closing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                checkRatingEligibility();
                noOp();
            }
        }, 1500);
        // Ad-free users get no interstitial, so interstitialAd stays null and back press simply
        // finishes.
        if (!AppContext.isAdFree()) {
            loadInterstitialAd();
        }
        EventTracker.trackEventValue("Enter_Result_Page", sourceTag);
        EventTracker.trackEvent("ga_showchance_resultnative");
        FirebaseAnalytics.getInstance(this).logEvent("Enter_Result_Page", null);

    }

    private void loadInterstitialAd() {
        // Loads the interstitial for the result_int placement; the callback stores the ad for
        // onBackPressed.
        ActivityTracker.getInstance().loadAd("result_int", new AdListener() {

            @Override
            public void onAdLoaded(AdWrapper ad, boolean isAdExist) {
                interstitialAd = ad;
                // The fill event is logged only when isAdExist is false.
                if (!isAdExist) {
                    EventTracker.trackEventValue("ad_event_" + "result_int", "fill");
                }
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit adUnit) {
                // Closing the interstitial logs the exit and ends the page, completing the back
                // press that showed it.
                EventTracker.trackEventValue("ad_event_" + "result_int", "close");
                EventTracker.onResultPageExit(CleanerResultActivity.this);
                CleanerResultActivity.this.finish();
            }
        });
    }

    private void checkRatingEligibility() {
        // Rating is considered only when the install channel is exactly "472" and the package
        // com.android.vending is installed.
        if (!InstallRecord.getChannel(this).equals("472")) {
            return;
        }
        if (!InstallRecord.isPackageInstalled(AppContext.getContext(), "com.android.vending")) {
            return;
        }

        showGpScoreDialog();
    }

    private void showGpScoreDialog() {
        // The dialog is built up front so that isShowing can decide the fallback prompt below.
        GpScoreDialog mNewScoreDialog = new GpScoreDialog(this);
        // The count is read before it is incremented, so the comparison below uses the previous
        // number of visits.
        int enterTimes = GpScorePrefs.getEnterTimes(this);
        PushLogger.log("NewScoreDialog", "enterTimes" + enterTimes);
        GpScorePrefs.setEnterTimes(this, enterTimes + 1);
        int[] mInterval = ConfigManager.getInstance().getConfig().getGpScore().getIndex_gpScore_interval();
        boolean isShowGpScore = ConfigManager.getInstance().getConfig().getGpScore().isShowGpScore();
        int index = GpScorePrefs.getIntervalIndex(this);
        // Past the end of the configured intervals, the last one is reused. For example, intervals
        // {3, 10} show at counts 3 and 10; after that, index 2 clamps to 1, and the steadily
        // rising count can no longer equal 10.
        if (index >= mInterval.length) {
            index = mInterval.length - 1;
        }
        int showTimes = mInterval[index];
        boolean alreadyScored = GpScorePrefs.isScored(this);

        // Showing needs an exact match, the remote switch on and no earlier rating; after showing,
        // the stored index moves to the next interval.
        if (enterTimes == showTimes && isShowGpScore && !alreadyScored) {
            mNewScoreDialog.show();
            GpScorePrefs.setIntervalIndex(this, index + 1);
            EventTracker.trackEvent("Show_GP_Score");
        }

        // When the dialog did not open, the separate rating prompt gets its own chance under its
        // own conditions.
        if (!mNewScoreDialog.isShowing() && RatingConditions.shouldShow(this)) {
            RatingPrompt.show(this);
        }
    }

    private void noOp() {

    }

    /**
     * Loading Animation
     */
    private void setupHeaderAnimation() {
        // Posting defers the work until the header has been laid out, so its layout params can be
        // resized.
        headerLayout.post(new Runnable() {
            @Override
            public void run() {
                final long defaultDuration = 500;
                // Unless animations are skipped, the header starts at full screen height and
                // shrinks to the R.dimen.lh height over 500 ms, overshooting slightly with tension
                // 1.2.
                if (!EventTracker.isAnimationSkipped()) {
                    ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                    layoutParams.height = DisplayUtil.getScreenSize().y;
                    headerLayout.setLayoutParams(layoutParams);

                    ValueAnimator valueAnimator = ValueAnimator.ofInt(headerLayout.getLayoutParams().height, getResources().getDimensionPixelSize(R.dimen.lh));
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame writes the height back through setLayoutParams, which
                            // triggers a new layout pass.
                            int height = (int) animation.getAnimatedValue();
                            ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                            layoutParams.height = height;
                            headerLayout.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.setInterpolator(new OvershootInterpolator(1.2f));
                    valueAnimator.setDuration(defaultDuration).start();
                }
                // The native ad loads in both cases, once the header has been laid out.
                loadNativeAd();
            }
        });
    }

    private void bindViews() {
        statusIcon = findViewById(R.id.sw);
        resultText = findViewById(R.id.zl);
        headerLayout = findViewById(R.id.vz);
        cpuStatusText = findViewById(R.id.g9);
        resultText.setTypeface(FontUtil.getTypeface());
        scrollView = findViewById(R.id.scrollView);
        titleText = findViewById(R.id.title);
        headerIcon = findViewById(R.id.ov);
        backButton = findViewById(R.id.cr);
        cpuTempLayout = findViewById(R.id.tt);
        cpuTempDrop = findViewById(R.id.a15);
        contentLayout = findViewById(R.id.el);
        deviceInfoCard = findViewById(R.id.gw);
        toolbarMenu = findViewById(R.id.pa);
        actionBarBackground = findViewById(R.id.j2);
        updateCard = findViewById(R.id.gf);
        adContainer = findViewById(R.id.b5);
        firstFunctionCard = findViewById(R.id.il);
        secondFunctionCard = findViewById(R.id.im);
        thirdFunctionCard = findViewById(R.id.in);
        cardContainer = findViewById(R.id.b6);
        totalCleanCard = findViewById(R.id.zh);
        weatherCard = findViewById(R.id.a52);
        moreFunctionCard = findViewById(R.id.pp);
        batteryInfoCard = findViewById(R.id.cx);
        batteryTotalCard = findViewById(R.id.cy);
        allInOneCard = findViewById(R.id.bv);
        vipCard = findViewById(R.id.a4u);

        // The back arrow goes through onBackPressed, so it also passes the interstitial check.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupToolbarMenu() {
        toolbarTitleBar = findViewById(R.id.z_);
        // This is the same dimension the header animation ends at.
        final int headerHeight = getResources().getDimensionPixelSize(R.dimen.lh);
        // Reads the theme's action bar height; it is 0 if the attribute is missing, which makes
        // collapseDistance the full header height.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        collapseDistance = headerHeight - typedArray.getDimensionPixelSize(0, 0);
        this.headerHeight = headerHeight;
        // Recycling releases the TypedArray back to the framework once the value has been read.
        typedArray.recycle();

        // Type 10 hides the header, so the title bar is fully visible from the start and needs no
        // scroll listener.
        if (resultType == 10) {
            toolbarTitleBar.setAlpha(1);
        } else {
            toolbarTitleBar.setAlpha(0);
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Title opacity grows linearly with scroll: with a 600 px header, a scroll of
                    // 300 px gives 0.5.
                    toolbarTitleBar.setAlpha(scrollView.getScrollY() * 1.0f / CleanerResultActivity.this.headerHeight);
                    // The background fades 1.2 times faster than the collapse: with
                    // collapseDistance 432 px, a scroll of 180 px gives 1 - 180/432 * 1.2 = 0.5,
                    // and it reaches 0 at 360 px.
                    actionBarBackground.setAlpha(1 - scrollView.getScrollY() * 1.0f / collapseDistance * 1.2f);

                }
            });
        }

        final MenuBuilder menu = (MenuBuilder) toolbarMenu.getMenu();
        // Item clicks from the standalone ActionMenuView are routed to onOptionsItemSelected,
        // which handles the shortcut, whitelist and home items.
        toolbarMenu.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return onOptionsItemSelected(menuItem);
            }
        });

        // Types 1 and 3 share one menu and types 9 and 10 each have their own; any other type
        // hides the menu view.
        int menuId = -1;
        switch (resultType) {
            case 1:
            case 3:
                menuId = R.menu.c;
                break;
            case 9:
                menuId = R.menu.e;
                break;
            case 10:
                menuId = R.menu.f;
                break;

        }
        if (menuId != -1) {
            getMenuInflater().inflate(menuId, menu);
        } else {
            toolbarMenu.setVisibility(View.GONE);
        }
    }

    /**
     * 读取传进来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras default to 0 for ints and to null for strings.
        resultType = intent.getIntExtra("resultType", 0);
        resultSize = intent.getStringExtra("resultSize");
        PushLogger.log("mSizeToClean " + resultSize);
        securityProblemCount = intent.getIntExtra("securityProblems", 0);

        sourceTag = intent.getStringExtra("source");
        PushLogger.log(tag, sourceTag);

        String currentTempText = intent.getStringExtra("resultCurrentTemp");
        // Both numbers are parsed only when both strings are non-empty. A value that is not a
        // plain integer, such as "7.5", throws and leaves the field at 0, though currentTemp keeps
        // its value if only resultSize fails.
        if (!TextUtils.isEmpty(currentTempText) && !TextUtils.isEmpty(resultSize)) {
            try {
                currentTemp = Integer.valueOf(currentTempText);
                resultSizeValue = Integer.valueOf(resultSize);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set the corresponding UI and event tracking according to the cleaning type
     */
    private void setupResultByType() {
        // One timestamp is taken so that any time stored during this call uses the same value.
        long currentTime = System.currentTimeMillis();
        switch (resultType) {
            case 2:
                headerIcon.setImageResource(R.drawable.mg);
                titleText.setText(getString(R.string.ku));
                statusIcon.setImageResource(R.drawable.o5);
                // An empty size switches to the alternate icon and text and logs the B event;
                // otherwise the time is stored and the size is shown after the label.
                if (TextUtils.isEmpty(resultSize)) {
                    statusIcon.setImageResource(R.drawable.q1);
                    resultText.setText(R.string.er);
                    EventTracker.trackEvent("Enter_CleanRubbish_Result_B");
                } else {
                    PrefStore.putLong("junk_time", currentTime);
                    resultText.setText(getResources().getString(R.string.qf) + "  " + resultSize);
                    EventTracker.trackEvent("Enter_CleanRubbish_Result_A");
                }
                this.resultCategory = ResultCategory.JUNK;
                EventTracker.trackEventValue("Enter_CleanRubbish_Result_Page", sourceTag);
                break;

            case 4:
            case 5:
            case 6:
            case 7:
                PushLogger.debug("CPUResult===" + String.format("%s,%s", currentTemp, resultSizeValue));
                headerIcon.setImageResource(R.drawable.kf);
                titleText.setText(R.string.gb);
                statusIcon.setImageResource(R.drawable.o4);
                cpuStatusText.setVisibility(View.VISIBLE);
                // An expired countdown is restarted before the per-type branches read or change
                // it.
                if (CpuCoolingManager.getInstance().getCountdown() <= 0) {
                    CpuCoolingManager.getInstance().resetCountdown();
                }
                // Type 4 shows the before value, stores the cooled value and animates the
                // difference.
                if (resultType == 4) {
                    resultText.setText(TemperatureFormatter.format(currentTemp));
                    // For example, a current 52 with a size of 7 stores 45, which types 5 to 7 and
                    // the countdown listener later read.
                    PrefStore.putInt("cpu_cool_temp", currentTemp - resultSizeValue);
                    PrefStore.putLong("cpu_time", currentTime);
                    cpuTempLayout.setVisibility(View.VISIBLE);
                    int cooledTemp = TemperatureFormatter.convert(currentTemp - resultSizeValue);
                    // The drop is taken after both ends are converted, so it is in the display
                    // unit: convert(52) - convert(45).
                    int tempDrop = TemperatureFormatter.convert(currentTemp) - cooledTemp;
                    cpuTempDrop.setText(("-" + tempDrop + TemperatureFormatter.getUnit()));
                    animateCpuTemperature();
                    EventTracker.trackEvent("Enter_CPUCool_Result_A");
                } else if (resultType == 5) {
                    // Types 5 to 7 show the stored temperature, or 35 when nothing was saved.
                    int cpuTemp = PrefStore.getInt("cpu_cool_temp", 35);
                    resultText.setText(TemperatureFormatter.format(cpuTemp));
                    EventTracker.trackEvent("Enter_CPUCool_Result_D");
                } else if (resultType == 6) {
                    PrefStore.putLong("cpu_time", currentTime);
                    int cpuTemp = PrefStore.getInt("cpu_cool_temp", 35);
                    // A stored value of zero or below sets the countdown to 0.
                    if (cpuTemp <= 0) {
                        CpuCoolingManager.getInstance().setCountdown(0);
                    }
                    resultText.setText(TemperatureFormatter.format(cpuTemp));
                    EventTracker.trackEvent("Enter_CPUCool_Result_C");
                } else if (resultType == 7) {
                    int cpuTemp = PrefStore.getInt("cpu_cool_temp", 35);
                    if (cpuTemp <= 0) {
                        CpuCoolingManager.getInstance().setCountdown(0);
                    }
                    resultText.setText(TemperatureFormatter.format(cpuTemp));
                    EventTracker.trackEvent("Enter_CPUCool_Result_E");
                }

                // The status line shows the remaining seconds right away instead of waiting for
                // the first tick.
                int secondsLeft = CpuCoolingManager.getInstance().getCountdown();
                if (secondsLeft > 0) {
                    cpuStatusText.setText(Html.fromHtml(getString(R.string.g9, secondsLeft)));
                }
                // The listener is registered first, then the countdown is started, so its ticks
                // reach this page.
                CpuCoolingManager.getInstance().setListener(cpuCoolListener);
                CpuCoolingManager.getInstance().startCountdown();
                resultCategory = ResultCategory.CPU;
                EventTracker.trackEventValue("Enter_CPUCooler_Result_Page", sourceTag);
                break;
            case 3:
                headerIcon.setImageResource(R.drawable.mf);
                titleText.setText(getString(R.string.ov));
                statusIcon.setImageResource(R.drawable.o6);
                // As with junk, an empty size gives the alternate icon and text; otherwise the
                // boost time is stored and the size shown alone.
                if (TextUtils.isEmpty(resultSize)) {
                    statusIcon.setImageResource(R.drawable.q1);
                    resultText.setText(R.string.dp);
                    EventTracker.trackEvent("Enter_PhoneBoost_Result_B");
                } else {
                    PrefStore.putLong("phone_boost_time", currentTime);
                    resultText.setText(resultSize);
                    EventTracker.trackEvent("Enter_PhoneBoost_Result_A");
                }
                resultCategory = ResultCategory.PHONE_BOOST;
                EventTracker.trackEventValue("Enter_PhoneBoost_Result_Page", sourceTag);
                break;
            case 9:
                resultCategory = ResultCategory.SECURITY;
                titleText.setText(R.string.sf);
                PushLogger.log("security", securityProblemCount);
                // Zero problems shows the all-clear icon and text; otherwise the count is placed
                // in front of the problems label.
                if (securityProblemCount == 0) {
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.q1);
                    resultText.setText(R.string.md);
                } else {
                    statusIcon.setImageResource(R.drawable.q3);
                    resultText.setText(securityProblemCount + " " + getResources().getString(R.string.r8));
                }
                EventTracker.trackEventValue("Enter_Security_Result_Page", sourceTag);
                break;
            case 1:
                headerIcon.setImageResource(R.drawable.mf);
                titleText.setText(getString(R.string.kv));
                statusIcon.setImageResource(R.drawable.o7);
                if (TextUtils.isEmpty(resultSize)) {
                    // With no size, the placeholder text is kept on one line by removing its
                    // newline.
                    resultText.setText(getString(R.string.ds).replace("\n", ""));
                } else {
                    PrefStore.putLong("super_boost_time", currentTime);
                    // The formatted message is kept on one line by swapping <br/> for a space
                    // before HTML parsing.
                    SpannableString spannableString =
                            new SpannableString(Html.fromHtml(getString(R.string.no, resultSize).replace("<br/>", " ")));
                    // The size is located in the plain text so that only it is enlarged 1.2 times;
                    // indexOf returns -1 when HTML parsing altered it, and then no span is added.
                    final int start = spannableString.toString().indexOf(resultSize);
                    if (start >= 0 && start < spannableString.length()) {
                        spannableString.setSpan(new RelativeSizeSpan(1.2f), start, start + resultSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    resultText.setText(spannableString);
                }
                resultCategory = ResultCategory.POWER_BOOST;
                EventTracker.trackEventValue("Enter_SuperBoost_Result_Page", sourceTag);
                break;
            case 10:
                // Type 10 has no header, so the content is pushed below the toolbar instead.
                headerLayout.setVisibility(View.GONE);
                // Posted because the toolbar's height is 0 until layout; the top margin becomes
                // that height plus 10 dp.
                contentLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, toolbarTitleBar.getHeight() + DisplayUtil.dpToPx(AppContext.getContext(), 10), 0, 0);
                        contentLayout.setLayoutParams(layoutParams);
                    }
                });
                EventTracker.trackEventValue("Enter_PowerOptimization_Result_Page", sourceTag);
                resultCategory = ResultCategory.BATTERY;
                break;
            default:
                break;
        }
    }

    /**
     * 加载原生广告
     */
    private void loadNativeAd() {
        // Created here, after the header layout, and kept in a field so that onDestroy can release
        // its ad.
        nativeAdLoader = new NativeAdLoader("result_native");
        nativeAdLoader.show(adContainer, AdFormat.CARD);

        // Battery results swap the info card for the total card, built from the same resultSize
        // string.
        if (resultCategory == ResultCategory.BATTERY) {
            batteryTotalCard.setData(new BatteryInfoData(this, resultSize));
            batteryTotalCard.setVisibility(View.VISIBLE);
            batteryInfoCard.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // Creates a launcher shortcut to the activity that matches resultType; the bundle
            // carries the package, the target class name and a from_shortcut flag.
            case R.id.as:
                try {
                    // This app's own ApplicationInfo supplies the package name; a
                    // NameNotFoundException skips the shortcut and the toast.
                    final ApplicationInfo info = AppContext.getContext().getPackageManager().
                            getApplicationInfo(AppContext.getContext().getPackageName(), 0);
                    Bundle data = new Bundle();
                    data.putString("packageName", info.packageName);
                    data.putBoolean("from_shortcut", true);
                    switch (resultType) {
                        case 10:
                            String analyzeLabel = AppContext.getContext().getString(R.string.gm);
                            Bitmap analyzeBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.q8);
                            data.putString("className", BatterySaverActivity.class.getName());
                            ShortcutHelper.createShortcut(AppContext.getContext(), analyzeLabel, analyzeBitmap, BatterySaverActivity.class, data);
                            EventTracker.trackEvent("Click_Optimize");
                            break;
                        case 1:
                            String powerBoostLabel = AppContext.getContext().getString(R.string.gl);
                            Bitmap powerBoostBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.q7);
                            data.putString("className", DeepBoostActivity.class.getName());
                            ShortcutHelper.createShortcut(AppContext.getContext(), powerBoostLabel, powerBoostBitmap, DeepBoostActivity.class, data);
                            EventTracker.trackEvent("Create_Hibernate");
                            break;
                        case 3:
                            String boostLabel = AppContext.getContext().getString(R.string.gk);
                            Bitmap boostBitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.q6);
                            data.putString("className", PhoneBoostingActivity.class.getName());
                            ShortcutHelper.createShortcut(AppContext.getContext(), boostLabel, boostBitmap, PhoneBoostingActivity.class, data);
                            EventTracker.trackEvent("Create_Boost");
                            break;
                    }

                    // The toast is shown for any resultType, including types with no shortcut
                    // case.
                    ToastUtil.makeText(AppContext.getContext(), R.string.gn, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.b1:
                startActivity(new Intent(this, WhiteListActivity.class));
                break;
            // Home returns true directly; the other items fall through to the superclass after
            // they are handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        EventTracker.trackEvent("ga_showchance_resultint");
        // The ad is shown only when the manager allows it, one is loaded and it has not been shown
        // yet; the page then finishes in onAdClosed instead of here.
        if (InterstitialManager.getInstance().canShow() && interstitialAd != null && !interstitialAd.isShown()) {

            InterstitialManager.getInstance().onShow();
            interstitialAd.show();
        } else {
            // Otherwise the exit is logged and the page closes at once.
            EventTracker.onResultPageExit(this);
            finish();
        }
    }

    private void animateCpuTemperature() {
        // Waits for layout so that getTop is valid, and removes itself on the first call so the
        // animation runs once.
        cpuTempLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cpuTempLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Moving by minus its top slides the block up to its parent's top edge while it
                // fades out over one second.
                ObjectAnimator animator = ObjectAnimator.ofFloat(cpuTempLayout, "translationY", -cpuTempLayout.getTop()).setDuration(1000);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(cpuTempLayout, "alpha", 1, 0).setDuration(1000);
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Once faded, the block is removed from the layout.
                        cpuTempLayout.setVisibility(View.GONE);
                    }
                });

                // The counter runs from the converted before value to the converted cooled value,
                // e.g. convert(52) to convert(45).
                int endTemp = TemperatureFormatter.convert(currentTemp - resultSizeValue);
                ValueAnimator valueAnimator = ValueAnimator.ofInt(TemperatureFormatter.convert(currentTemp),
                        endTemp).setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int temp = (int) animation.getAnimatedValue();
                        resultText.setText(temp + TemperatureFormatter.getUnit());
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                // Slide and fade run together and the counter starts when the slide ends; with the
                // 600 ms start delay, the whole set finishes about 2.6 s after starting.
                animatorSet.playTogether(animator, alphaAnimator);
                animatorSet.play(valueAnimator).after(animator);
                animatorSet.setStartDelay(600);
                animatorSet.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The native ad is released and the container emptied only if loading began, which happens
        // in the header's posted runnable.
        if (nativeAdLoader != null) {
            NativeAdManager.getInstance().release(nativeAdLoader.getAd());
            adContainer.removeAllViews();
            adContainer = null;
        }
        // The listener field is cleared and the shared cooling manager is released when the page
        // is destroyed.
        cpuCoolListener = null;
        CpuCoolingManager.getInstance().release();
    }
}
