/*
 * Hosts the home screen: a toolbar with a left drawer, a list of function cards, and a two-page
 * pager (storage card, then carousel) that can only be swiped while the carousel reports it is
 * expanded. onCreate reads the launch extras before anything else, because the
 * StartupHintController it builds next needs backFromNotification. It registers with EventBus,
 * which onDestroy undoes. Ads run through the lifecycle: an interstitial is requested at creation
 * and offered on a confirmed back press, and banners are requested on every onStart. Drawer items
 * hand back a callback that runs once the drawer has finished closing.
 */
package com.teltenor.cleaner.modules.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.modules.iab.VIPActivity;
import com.teltenor.cleaner.modules.main.view.FlippableView;
import com.teltenor.cleaner.modules.main.view.NoScrollViewPager;
import com.teltenor.cleaner.modules.result.view.FunctionCardView;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.ScanSwitchManager;
import com.teltenor.cleaner.view.PromoDialog;

import cz.cr.device.ActivityTracker;
import cz.cr.device.AdConfig;
import cz.cr.device.AdFormat;
import cz.cr.device.AdManager;
import cz.cr.device.AdWrapper;
import cz.cr.device.BaseActivity;
import cz.cr.device.BoostResultDialog;
import cz.cr.device.FunctionCardModel;
import cz.cr.device.FunctionType;
import cz.cr.device.IabManager;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;
import cz.cr.device.PushManager;
import cz.cr.device.ScreenUtil;
import cz.cr.device.ToastUtil;

import java.lang.reflect.Field;

import mobi.think.common.config.ConfigManager;
import mobi.think.quic.boost.cleaner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, NavigationFragment.NavigationListener,
        StartupHintController.OnAutoStartListener, MainCarouselFragment.CarouselListener {
    private LinearLayout cardContainer;
    private CardView extraCard;
    private View contentSpacer;
    private NoScrollViewPager viewPager;
    private ImageView leftIcon;
    private ImageView rightIcon;

    private FlippableView junkFlip;
    private FlippableView appManagerFlip;
    private FlippableView batteryFlip;
    private FlippableView cpuFlip;

    /**
     * Set only in onBackPressed from the tracker's cache under "result_int"; it holds whatever was
     * last fetched, which may be null.
     */
    private AdWrapper interstitialAd;

    private boolean exitAdPending = false;

    private ScanSwitchManager.ConfigListener configListener;

    /**
     * Called by StartupHintController with an intent action string; the check on isFinishing keeps
     * a dialog from being attached to an activity that is going away.
     */
    @Override
    public void onAutoStartFound(final String action) {
        // 需要自启动
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.y)
                .setTitle(R.string.vs)
                .setMessage(R.string.c_)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An action that no app handles makes startActivity throw
                        // ActivityNotFoundException; it is swallowed so the check is still marked
                        // and the click still logged.
                        try {
                            Intent intent = new Intent(action);
                            startActivity(intent);
                        } catch (Exception e) {
                            // 捕获所有异常
                        }
                        // Only the OK button records the check with the controller; Cancel does
                        // nothing at all.
                        controller.markAutoStartChecked();
                        EventTracker.trackEvent("Click_AutoStart_Dialog");
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Built in onCreate after handleIntent has run; onStart and showPromoDialog consult it later.
     */
    private StartupHintController controller;

    /**
     * Set once the exit interstitial has been shown from onBackPressed.
     */
    private boolean exitAdShown = false;

    private View animatedBanner;

    private FunctionCardView bigFileCard;
    private FunctionCardView photoCard;
    private FunctionCardView appManagerCard;
    private FunctionCardView junkCard;
    private FunctionCardView phoneBoostCard;

    //抽屉
    private MainActivity.DrawerCloseCallback drawerCloseCallback;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    // 是否从通知栏点击进来
    private boolean backFromNotification;

    /**
     * True from show until dismiss, so repeated onStart calls never stack two promo dialogs.
     */
    private boolean promoShowing = false;

    /**
     * Time of the first press of a back pair; it starts at 0, so the first press after launch
     * always shows the hint toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);

        // Must come before the controller is built, since this is where backFromNotification is
        // read.
        handleIntent(getIntent());
        controller = new StartupHintController(backFromNotification, this);
        EventBus.getDefault().register(this);
        bindViews();
        setupToolbar();
        setupDrawer();
        setupCards();
        // After 1.5 s, a pending push result is shown once and then cleared, so a later creation
        // does not show it again.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (PushManager.getInstance().isPending()) {
                    new BoostResultDialog(MainActivity.this).show();
                    PushManager.getInstance().clearPending();
                }
            }
        }, 1500);

        // Runs after bindViews has inflated extraCard and the card views exist, so their
        // visibility can decide the insert position.
        addExtraCard();
        disableDrawerEdgeSwipe();
        loadNativeAd();

        EventTracker.trackEvent("ga_enter_app");
        FirebaseAnalytics.getInstance(this).logEvent("login", null);

        // Posted so that onLayoutReady runs after onCreate has returned rather than inside it.
        drawerLayout.post(() -> runDeferredInit());
    }

    private void runDeferredInit() {
        onLayoutReady();
    }

    /**
     * Besides the native ad for "result_native", this asks ActivityTracker to load the
     * "result_int" interstitial that onBackPressed later fetches by the same key.
     */
    private void loadNativeAd() {
        // 提前缓存插屏
        loadInterstitial();

        AdManager.getInstance().loadAd("result_native", AdFormat.NATIVE);
    }

    /**
     * The banner is shown only if remote config enables it and more than show_after_minutes have
     * passed since the last banner time; e.g. with 30 minutes the gap must exceed 30 × 60000 =
     * 1,800,000 ms. The lambda passed in reveals a container view through showBannerView.
     */
    private void showMainBanner() {
        // 主界面 banner 广告
        if (ConfigManager.getInstance().getConfig().main_banner.enable
                && System.currentTimeMillis() - EventTracker.getLastBannerTime(this)
                > ConfigManager.getInstance().getConfig().main_banner.show_after_minutes * 60000) {
            AdManager.getInstance().showBannerAd((ViewGroup) findViewById(R.id.b7), AdFormat.BANNER, "main_banner",
                    () -> showBannerView());
        } else {
            PushLogger.debug("mainbanner condition not matched");
        }
    }

    /**
     * Any exception, such as findViewById returning null, is printed and ignored.
     */
    private void showBannerView() {
        try {
            findViewById(R.id.bj).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        ActivityTracker.getInstance().loadAd("result_int", null);
    }

    /**
     * The VIP item is removed right after inflation, so this menu shows no item with that id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);

        // 隐藏VIP
        menu.removeItem(R.id.a4t);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Uses reflection to set DrawerLayout's declared int field "g" to 0 on this drawer. If the
     * field is absent or cannot be accessed, the exception is printed and the drawer is left
     * unchanged.
     */
    private void disableDrawerEdgeSwipe() {
        try {
            Field leftDraggerField = DrawerLayout.class.getDeclaredField("g");
            leftDraggerField.setAccessible(true);
            leftDraggerField.setInt(drawerLayout, 0);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's navigation icon arrives as android.R.id.home and opens the start drawer. The
     * VIP case logs a different event for monthly members before opening VIPActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.a4t:
                if (IabManager.getInstance().isMonthlyVip()) {
                    //定期会员点击图标
                    EventTracker.trackEvent("Click_UpgradeIcon_MainPage");
                } else {
                    EventTracker.trackEvent("Click_VIPIcon_MainPage");
                }

                startActivity(new Intent(this, VIPActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses four keyframes at fractions 0, 1/3, 2/3 and 1 of each 1500 ms run, in accelerated time.
     * The banner slides from one banner height above to rest by 1/3 while fully opaque, fades out
     * between 1/3 and 2/3, and then holds. A repeat count of 2 gives three runs (4.5 s) before it
     * is hidden. The height is read when this is called; a view with no height yet gets no slide.
     */
    private void playIntroAnimation() {
        animatedBanner.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationY",
                -animatedBanner.getHeight(),
                0, 0, 0);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha",
                1f, 1f, 0f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                animatedBanner, pvhTY, pvhA);
        animator.setDuration(1500);
        animator.setRepeatCount(2);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatedBanner.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void bindViews() {
        appManagerFlip = (FlippableView) findViewById(R.id.k7);
        junkFlip = (FlippableView) findViewById(R.id.k8);
        batteryFlip = (FlippableView) findViewById(R.id.k9);
        cpuFlip = (FlippableView) findViewById(R.id.k_);

        bigFileCard = (FunctionCardView) findViewById(R.id.eg);
        appManagerCard = (FunctionCardView) findViewById(R.id.eh);
        photoCard = (FunctionCardView) findViewById(R.id.ei);
        junkCard = (FunctionCardView) findViewById(R.id.ej);
        phoneBoostCard = (FunctionCardView) findViewById(R.id.ek);

        cardContainer = (LinearLayout) findViewById(R.id.en);
        leftIcon = (ImageView) findViewById(R.id.h2);
        rightIcon = (ImageView) findViewById(R.id.h3);
        animatedBanner = findViewById(R.id.ll);
        // Inflated with cardContainer only for layout params (attachToRoot false); addExtraCard
        // attaches it later.
        extraCard = (CardView) LayoutInflater.from(this).inflate(R.layout.dy, cardContainer, false);

        junkCard.setFromMainUI(1);
        contentSpacer = findViewById(R.id.vz);
        viewPager = (NoScrollViewPager) findViewById(R.id.a4k);
    }

    /**
     * VIP users get another title colour and title. The navigation icon depends on "is_vip_show",
     * or on "is_trigger_big_file_red" together with remote config's big-file switch.
     * setSupportActionBar comes last so the action bar uses the fully configured toolbar.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.jj);
        toolbar.setTitleTextColor(Color.WHITE);
        if (IabManager.getInstance().isVip()) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.j_));
            toolbar.setTitle(R.string.u4);
        }
        if (PrefStore.getBoolean("is_vip_show", false)
                || (PrefStore.getBoolean("is_trigger_big_file_red", false)
                && ConfigManager.getInstance().getConfig().getConsts().isShowBigFile())) {
            toolbar.setNavigationIcon(R.drawable.ed);
        } else {
            toolbar.setNavigationIcon(R.drawable.qm);
        }
        setSupportActionBar(toolbar);
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.h_);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerOpened(View view) {
                // Clearing on open drops any callback stored while the drawer was closed, since no
                // close event would follow it.
                drawerCloseCallback = null;
                // Opening resets the icon to the one setupToolbar uses when neither flag is set.
                toolbar.setNavigationIcon(R.drawable.qm);

                EventTracker.trackEvent("Show_Leftside");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (null != drawerCloseCallback) {
                    drawerCloseCallback.onDrawerClosed();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void setupCards() {
        appManagerFlip.setType(FunctionType.APP_MANAGER);
        junkFlip.setType(FunctionType.JUNK);
        batteryFlip.setType(FunctionType.BATTERY);
        cpuFlip.setType(FunctionType.CPU);

        bigFileCard.setItem(new FunctionCardModel(FunctionType.BIG_FILE, 0));
        appManagerCard.setItem(new FunctionCardModel(FunctionType.APP_MANAGER, 0));
        photoCard.setItem(new FunctionCardModel(FunctionType.PHOTO_CLEANER, 0));
        junkCard.setItem(new FunctionCardModel(FunctionType.JUNK, 0));
        phoneBoostCard.setItem(new FunctionCardModel(FunctionType.PHONE_BOOST, 0));

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new StorageCardFragment();
                    case 1:
                        MainCarouselFragment fragment = new MainCarouselFragment();
                        fragment.setListener(MainActivity.this);
                        return fragment;
                }
                // Reached only for positions outside 0..1, which the adapter does not request
                // because getCount returns 2.
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(this);
        // Paging starts locked with both arrows hidden; onStateChanged unlocks it when the
        // carousel expands.
        setPagerScrollable(false);

        Point realSize = new Point();
        ScreenUtil.getRealSize(this, realSize);

        ViewGroup.LayoutParams params = contentSpacer.getLayoutParams();
        // Full screen height minus status bar, navigation bar and a fixed dimension; e.g. 2340 −
        // 63 − 126 − 168 = 1983 px.
        int viewPagerHeight = realSize.y
                - ScreenUtil.getStatusBarHeight(this)
                - ScreenUtil.getNavigationBarHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.bu);
        // 自上而下  statusbar ><toobar--viewPager  card>< navigationBar
        params.height = viewPagerHeight;
        contentSpacer.setLayoutParams(params);

        // Delayed 500 ms so the intro animation starts after the first layout has had time to run.
        animatedBanner.postDelayed(new Runnable() {
            @Override
            public void run() {
                playIntroAnimation();
            }
        }, 500);
    }

    /**
     * Runs on every return to the foreground, so the banner checks, controller.onPageShown and the
     * delayed promo check repeat each time.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showMainBanner();

        ActivityTracker.getInstance().showBanner("apk_banner", AdFormat.BANNER, null);

        controller.onPageShown();
        // The one-second delay is why showPromoDialog checks isFinishing again.
        viewPager.postDelayed(() -> showPromoDialog(), 1000);
    }

    /**
     * A promo appears only when the controller's handleBackPressed returns true and no promo is
     * already up; the dismiss listener resets the flag.
     */
    private void showPromoDialog() {
        if (isFinishing()) {
            return;
        }

        if (promoShowing) {
            return;
        }

        if (controller.handleBackPressed()) {
            PromoDialog promo = new PromoDialog(this);
            promo.setOnDismissListener(dialog -> onPromoDismissed(dialog));
            promo.show();

            promoShowing = true;
        }
    }

    private void onPromoDismissed(DialogInterface dialog) {
        promoShowing = false;
    }

    /**
     * Back first closes an open drawer. Otherwise two presses within 2000 ms are needed: the first
     * shows a toast and stamps the time, and the second either shows the exit interstitial or
     * exits. E.g. presses at T and T+1500 reach the exit branch, while presses at T and T+2500
     * just show the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.makeText(this, R.string.u6, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            EventTracker.trackEvent("ga_showchance_giftint");
            // The interstitial loadInterstitial cached, if it loaded.
            interstitialAd = ActivityTracker.getInstance().getAd("result_int");
            // The ad is shown only if exit ads are enabled, one is cached and it is not already on
            // screen. Returning skips super.onBackPressed, so this press does not close the
            // activity.
            if (AdConfig.getInstance().isExitAdEnabled()
                    && null != interstitialAd
                    && !interstitialAd.isShowing()) {
                interstitialAd.show();
                EventTracker.trackEvent("ad_event_show_exitad");
                exitAdShown = true;
                return;
            }
            super.onBackPressed();
        }
    }

    /**
     * Stores the item's callback for onDrawerClosed to run after the close animation. If the
     * drawer was not open, no close event follows and the next open clears it.
     */
    @Override
    public void onItemSelected(MainActivity.DrawerCloseCallback callback) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        drawerCloseCallback = callback;

    }

    /**
     * Balances the EventBus registration from onCreate and detaches configListener from
     * ScanSwitchManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanSwitchManager.getInstance().removeListener(configListener);
        configListener = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMenuClicked() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * A "language" extra relaunches with the same intent and finishes this instance. Any other
     * intent replaces getIntent and goes through handleIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        final boolean languageChanged = intent.getBooleanExtra("language", false);
        if (languageChanged) {
            startActivity(intent);
            finish();
            return;
        }

        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Each intent triggers at most one branch. A home click only logs, action 4097 opens
     * JunkCleanActivity, and anything else sets backFromNotification from the "back" extra.
     */
    private void handleIntent(Intent intent) {
        // 如果是点击home弹窗进来,增加统计
        String home = intent.getStringExtra("NotificationBar");
        if ("home".equals(home)) {
            EventTracker.trackEvent("Click_Home");
            return;
        }
        if (intent.getIntExtra("action", 0) == 4097) {
            startActivity(new Intent(this, JunkCleanActivity.class));
            return;
        }
        backFromNotification = intent.getBooleanExtra("back", false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps the arrow icons in step with whether swiping is allowed.
     */
    private void setPagerScrollable(boolean scrollable) {
        viewPager.setScrollable(scrollable);

        leftIcon.setVisibility(scrollable ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(scrollable ? View.VISIBLE : View.GONE);
    }

    /**
     * VIP users get no extra card. E.g. children [visible, gone, visible, visible] give pos 3,
     * right after the second visible one, while a single visible card leaves pos at childCount.
     */
    private void addExtraCard() {
        // 在第二个可见card之后再加一个card，不足两个时加在末尾
        if (IabManager.getInstance().isVip()) {
            return;
        }
        final int childCount = cardContainer.getChildCount();
        int count = 0;
        int pos = childCount;
        for (int i = 0; i < childCount; i++) {
            View child = cardContainer.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                count++;
                if (count == 2) {
                    pos = i + 1;
                    break;
                }
            }
        }
        cardContainer.addView(extraCard, pos);
    }

    /**
     * Swaps the two arrow drawables between the sides to match the selected page.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                leftIcon.setImageResource(R.drawable.dt);
                rightIcon.setImageResource(R.drawable.dq);
                break;
            case 1:
                leftIcon.setImageResource(R.drawable.dq);
                rightIcon.setImageResource(R.drawable.dt);
                break;
        }
    }

    /**
     * Expanding unlocks swiping and moves to page 1 with animation; collapsing locks swiping and
     * jumps to page 0 without animation.
     */
    @Override
    public void onStateChanged(boolean expand) {
        setPagerScrollable(expand);
        //如果为展开状态，显示第二页
        viewPager.setCurrentItem(expand ? 1 : 0, expand);
    }

    /**
     * Stops PulseCleanerService through an explicit intent.
     */
    @Override
    protected void stopPulseService() {
        stopService(new Intent(this, PulseCleanerService.class));
    }


    /**
     * EventBus calls this for each ConfigEvent while the activity is registered; it only logs the
     * event type.
     */
    @Subscribe
    public void onEventMainThread(ConfigManager.ConfigEvent event) {
        PushLogger.log(MainActivity.class.getSimpleName(), "ConfigEvent", event.type);
        final int type = event.type;
    }

    /**
     * Passed in through onItemSelected; its method runs from the drawer listener's onDrawerClosed.
     */
    public interface DrawerCloseCallback {
        void onDrawerClosed();
    }
}
