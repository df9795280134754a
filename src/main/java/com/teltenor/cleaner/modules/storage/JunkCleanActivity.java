/*
 * Scans for junk files, lists what it finds in groups in an expandable list, and plays a clean
 * animation before it opens StorageTransActivity. onCreate first compares the configured clean
 * interval with the stored "junk_time" value; inside that interval it goes straight to the result
 * screen. Otherwise setupJunkList builds the groups, starts a 15-second progress run from 0 to 75,
 * and starts the scan when PathPrefixUtil matches the storage path; onStorageAccessGranted starts
 * it in the other case. ScanCallback puts each category's items into a fixed group slot and
 * animates the running total. When the scan finishes, the bar fills to 100 and the clean button is
 * enabled. The clean button starts cleanAllJunk and a chain of animations; when the last one ends,
 * the saved bytes are recorded and the result screen opens.
 */
package com.teltenor.cleaner.modules.storage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.teltenor.cleaner.junkclean.JunkCleanSelectionListener;
import com.teltenor.cleaner.junkclean.PulseCleanerService;
import com.teltenor.cleaner.junkclean.ScanTaskListener;
import com.teltenor.cleaner.junkclean.view.JunkCleanAdapter;
import com.teltenor.cleaner.junkclean.view.JunkView;
import com.teltenor.cleaner.junkclean.view.PinnedHeaderExpandableListView;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;
import com.teltenor.cleaner.util.PathPrefixUtil;
import com.teltenor.cleaner.view.JunkCleanScanTextView;

import cz.cr.device.ActivityTracker;
import cz.cr.device.AdFormat;
import cz.cr.device.AdLoader;
import cz.cr.device.AdSwitch;
import cz.cr.device.AdWrapper;
import cz.cr.device.AppContext;
import cz.cr.device.AppToast;
import cz.cr.device.BackgroundExecutor;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BaseActivity;
import cz.cr.device.DisplayUtil;
import cz.cr.device.ExitHandler;
import cz.cr.device.JunkItem;
import cz.cr.device.PushLogger;
import cz.cr.device.PrefStore;
import cz.cr.device.SizeFormatter;
import cz.cr.device.StorageInfo;
import cz.cr.device.StorageUtil;
import cz.cr.device.WhiteListProvider;

import mobi.think.common.config.ConfigManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as the adapter's selection listener in setupJunkList, so onSelectionChanged
 * recomputes the checked total; DeleteTask also calls it directly after removing an item.
 */
public class JunkCleanActivity extends BaseActivity implements View.OnClickListener, JunkCleanSelectionListener {

    private NestedScrollView scrollView;
    private RelativeLayout headerContainer;
    private TextView sizeText;
    private TextView unitText;
    private PinnedHeaderExpandableListView junkList;
    private ImageView checkIcon;
    private RelativeLayout junkContainer;
    private RelativeLayout barContainer;
    private View overlayView;
    private View headerArea;
    private View spacerView;
    private TextView statusText;
    private TextView storageText;
    private RelativeLayout cleanButton;
    private JunkCleanScanTextView scanText;
    private ProgressBar progressBar;

    /**
     * Slots have fixed meanings: indices 0 to 3 are added in setupJunkList, and index 4 exists
     * only when needsRamClean returned true at that moment. ScanCallback writes to each group by
     * these indices, and the child-click handler reads them by list position.
     */
    private List<ScanGroup> groups = new CopyOnWriteArrayList<>();
    /**
     * Holds 16 views keyed row-major as row * 4 + column, filled by layoutJunkViews and read with
     * the same keys in playCleanAnimation.
     */
    private SparseArray<JunkView> junkViews = new SparseArray<>();
    /**
     * Holds the four 1 px wide white bars that layoutJunkViews creates and animateRowOut stretches
     * and shrinks.
     */
    private List<View> bars = new ArrayList<>();

    /**
     * Bytes of checked items. It is set by onScanFinished and onSelectionChanged, then shown by
     * startCleaning and added to the saved total in finishListener.
     */
    private long selectedSize = 0;

    /**
     * True from startScan until onScanFinished runs. It makes a second finish call a no-op and
     * decides what onClick and onBackPressed do.
     */
    private Boolean scanning = false;
    private Handler handler;
    private Toolbar toolbar;
    private long scanStartTime = 0;
    /**
     * Only one count animation runs at a time, because refreshTotals, onSelectionChanged and
     * playCleanAnimation each cancel a running one before they write to sizeText.
     */
    private ValueAnimator countAnimator;
    /**
     * This is the 0-to-75 progress run; onScanFinished cancels it and continues from the value it
     * reached.
     */
    private ValueAnimator progressAnimator;
    private String source;
    private JunkCleanAdapter junkAdapter;
    JunkDetailDialog cleanDialog;
    /**
     * The delete task for the item in the open dialog; cancelling the dialog cancels it and clears
     * this field.
     */
    private JunkCleanActivity.DeleteTask deleteTask = null;
    /**
     * Sum of every group's size when the scan finishes, whether checked or not; finishListener
     * divides by it to get the result percentage.
     */
    private long savedSize = 0;
    private long unusedSize = 0;
    /**
     * True from startCleaning until the finish animation ends; onBackPressed uses it to pick which
     * event to track.
     */
    private boolean cleaning = false;
    /**
     * Filled from a background thread by loadWhiteList and null until then; confirmDelete skips
     * the warning while it is null.
     */
    private List<String> whiteList;

    /**
     * 发送结束事件
     */
    private Animation.AnimationListener finishListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        // Runs when the check-icon animation that startCleaning starts comes to an end. It adds
        // the selected bytes to the running total stored under "Bar_SAVED_TOTAL", then replaces
        // this screen with the result screen without a transition animation.
        @Override
        public void onAnimationEnd(Animation animation) {
            //更新已节省的空间缓存
            PrefStore.putLong("Bar_SAVED_TOTAL", PrefStore.getLong("Bar_SAVED_TOTAL", 0L) + selectedSize);
            cleaning = false;
            Intent intent = new Intent(JunkCleanActivity.this, StorageTransActivity.class);
            intent.putExtra("source", source);
            intent.putExtra("resultSize", SizeFormatter.formatParts(selectedSize));
            // Math.ceil returns a double, so the text always has a ".0". For example, 30 MB
            // selected of 70 MB gives 3000 / 70 = 42.86, which rounds up to "43.0%". With
            // savedSize 0 the float division gives "Infinity%", or "NaN%" when selectedSize is
            // also 0.
            intent.putExtra("resultPercent", Math.ceil((selectedSize * 1.0f * 100) / (savedSize * 1.0f)) + "%");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the interval check, so the early redirect can pass the source on.
        source = getIntent().getStringExtra("source");

        // 清理垃圾间隔
        long junkCleanInterval = ConfigManager.getInstance().getConfig().getInterval().getJunkClean().getJunkCleanInterval();
        // A missing key reads as 0, so the elapsed time becomes the whole epoch-millisecond count,
        // and the redirect happens only if the interval is larger than that.
        long lastCleanTime = PrefStore.getLong("junk_time", 0);
        // Inside the interval the activity preloads the result ad and opens the result screen with
        // an empty percentage and no size. It returns before setContentView, so no view, handler
        // or adapter field is ever set on this path.
        if (System.currentTimeMillis() - lastCleanTime < junkCleanInterval) {
            EventTracker.track("Clean_within_time");
            AdLoader.getInstance().preload("result_native", new AdFormat(-1, -1));
            Intent intent = new Intent(this, StorageTransActivity.class);
            intent.putExtra("source", source);
            intent.putExtra("resultPercent", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
            return;
        } else {
            EventTracker.track("Clean_timeout");
            EventTracker.track("Enter_CleanRubbish_Scan");
        }
        setContentView(mobi.think.quic.boost.cleaner.R.layout.bl);
        toolbar = (Toolbar) findViewById(mobi.think.quic.boost.cleaner.R.id.jj);
        toolbar.setTitle(getString(mobi.think.quic.boost.cleaner.R.string.ku));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLogo(mobi.think.quic.boost.cleaner.R.drawable.k1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0.0f);
        // View.setElevation exists only from API 21, hence the version guard; the action bar
        // elevation above is set on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        // Created on the main thread during onCreate, so the runnables posted from onClick and
        // startCleaning update views on that thread.
        handler = new Handler();
        headerArea = findViewById(mobi.think.quic.boost.cleaner.R.id.oz);
        headerContainer = (RelativeLayout) findViewById(mobi.think.quic.boost.cleaner.R.id.zk);
        sizeText = (TextView) findViewById(mobi.think.quic.boost.cleaner.R.id.zl);
        sizeText.setTypeface(FontUtil.getTypeface());
        unitText = (TextView) findViewById(mobi.think.quic.boost.cleaner.R.id.ws);
        junkList = (PinnedHeaderExpandableListView) findViewById(mobi.think.quic.boost.cleaner.R.id.rx);
        // Direction 0 makes the list rows fade in and slide in from the right when the list lays
        // out its children.
        junkList.setLayoutAnimation(createLayoutAnimation(0));
        checkIcon = (ImageView) findViewById(mobi.think.quic.boost.cleaner.R.id.fe);
        junkContainer = (RelativeLayout) findViewById(mobi.think.quic.boost.cleaner.R.id.n5);
        barContainer = (RelativeLayout) findViewById(mobi.think.quic.boost.cleaner.R.id.a5_);
        statusText = (TextView) findViewById(mobi.think.quic.boost.cleaner.R.id.n6);
        storageText = (TextView) findViewById(mobi.think.quic.boost.cleaner.R.id.a4c);
        progressBar = (ProgressBar) findViewById(mobi.think.quic.boost.cleaner.R.id.rl);
        scanText = (JunkCleanScanTextView) findViewById(mobi.think.quic.boost.cleaner.R.id.a33);
        cleanButton = (RelativeLayout) findViewById(mobi.think.quic.boost.cleaner.R.id.uc);
        scrollView = (NestedScrollView) findViewById(mobi.think.quic.boost.cleaner.R.id.scrollView);
        overlayView = findViewById(mobi.think.quic.boost.cleaner.R.id.k1);
        spacerView = findViewById(mobi.think.quic.boost.cleaner.R.id.fc);
        // Has to come after every findViewById call, because it wires cleanButton, junkList,
        // storageText and scrollView and may start the scan immediately.
        setupJunkList();
        applyIntent(getIntent());
        // The same path check decides whether setupJunkList has already started the scan. If it
        // matches, the cached "result_int" interstitial is shown when ads are enabled and it is
        // not already showing; otherwise access is requested and the scan waits for
        // onStorageAccessGranted.
        if (PathPrefixUtil.matches(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            AdWrapper interstitial = ActivityTracker.getInstance().getAd("result_int");
            if (AdSwitch.getInstance().isEnabled() && interstitial != null && !interstitial.isShowing()) {
                interstitial.show();
            }
        } else {
            requestStorageAccess();
        }

        showMainBanner();
    }

    /**
     * 开启扫描
     */
    private void startScan() {
        // A new ScanCallback is made for each scan. The flag is set after the call, and
        // onScanFinished ignores any finish while the flag is false.
        PulseCleanerService.scanJunk(new ScanCallback());
        scanStartTime = System.currentTimeMillis();
        scanning = true;
    }

    private void showMainBanner() {
        // Shows "main_banner" in the container whose id is bd.
        AdLoader.getInstance().showBanner(((ViewGroup) findViewById(mobi.think.quic.boost.cleaner.R.id.bd)), AdFormat.BANNER, "main_banner", false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIntent(intent);
    }

    /**
     * A null intent is ignored. The notification flag only records a click event. The source is
     * replaced only when the extra is present, so an intent without it keeps the earlier value.
     */
    private void applyIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        boolean fromNotification = intent.getBooleanExtra("Notification", false);
        if (fromNotification) {
            String clickAction = intent.getStringExtra("clickAction");
            EventTracker.track("Click_Notification——All");
        }
        String source = intent.getStringExtra("source");
        if (source != null) {
            this.source = source;
        }
    }

    /**
     * Always false on API 26 and up. Below that it is true once more than 30 minutes (1,800,000
     * ms) have passed since "ram_junk_cleaned_time"; a missing key reads as 0 and so counts as
     * due. For example, a clean 20 minutes ago gives 1,200,000 ms and returns false.
     */
    public static boolean needsRamClean() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            return false;
        }
        long lastCleanTime = PrefStore.getLong("ram_junk_cleaned_time", 0);
        long elapsed = System.currentTimeMillis() - lastCleanTime;
        return elapsed > 30 * 60 * 1000;
    }

    /**
     * Adds the groups in the order ScanCallback expects: cache, APK, residual and memory at
     * indices 0 to 3, and the log group at index 4 only when needsRamClean says so. The button and
     * the list stay disabled until onScanFinished releases them.
     */
    private void setupJunkList() {
        cleanButton.setOnClickListener(this);
        cleanButton.setEnabled(false);
        groups.add(new ScanGroup(getString(mobi.think.quic.boost.cleaner.R.string.bu)));
        groups.add(new ScanGroup(getString(mobi.think.quic.boost.cleaner.R.string.ah)));
        groups.add(new ScanGroup(getString(mobi.think.quic.boost.cleaner.R.string.bt)));
        groups.add(new ScanGroup(getString(mobi.think.quic.boost.cleaner.R.string.q9)));

        if (needsRamClean()) {
            groups.add(new ScanGroup(getString(mobi.think.quic.boost.cleaner.R.string.lx)));
        }
        junkList.setHeaderView(getLayoutInflater().inflate(mobi.think.quic.boost.cleaner.R.layout.bo, junkList, false));
        junkAdapter = new JunkCleanAdapter(this, groups, junkList);
        junkList.setAdapter(junkAdapter);
        junkList.setEnabled(false);
        junkAdapter.setSelectionListener(this);
        // Scan callbacks can swap a group's item list at any time, so out-of-range positions are
        // checked and ignored. The handler returns false, so the list still does its own click
        // handling.
        junkList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                if (groupPosition >= groups.size()) {
                    return false;
                }
                ScanGroup group = groups.get(groupPosition);
                if (childPosition >= group.items.size()) {
                    return false;
                }

                JunkItem junkItem = group.items.get(childPosition);
                // Avoids opening the detail dialog on an activity that is already finishing.
                if (!isFinishing()) {
                    confirmDelete(junkItem, groupPosition);
                }
                return false;
            }
        });
        // Started before the scan, so the bar moves even if the scan waits for storage access.
        startProgressCountdown();
        //存储扫描每一步回调
        if (PathPrefixUtil.matches(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            startScan();
        }
        //显示存储信息
        StorageInfo storage = StorageUtil.getStorageInfo();
        storageText.setText(SizeFormatter.format(storage.used)+"/"+SizeFormatter.format(storage.total));
        // Fades the overlay as the header scrolls away. With a 400 px header and scrollY 100, the
        // factor is 0.25 and the alpha 0.75. Past the header height the factor goes above 1 and
        // the alpha is left at its last value.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float factor = scrollY * 1.0f / headerContainer.getHeight();
                if (factor > 1 || factor < 0) return;
                overlayView.setAlpha(1 - factor);
            }
        });
        // Starts the whitelist load in the background so it is usually ready by the time a detail
        // dialog opens.
        loadWhiteList();

    }

    /**
     * Shared by layoutJunkViews, randomBelow and the bar-height choice in playCleanAnimation.
     */
    Random random = new Random();

    /**
     * Random.nextInt throws for a bound of 0 or less, so a zero-sized grid cell gives an offset of
     * 0 instead.
     */
    private int randomBelow(int bound) {
        if (bound <= 0) return 0;
        return random.nextInt(bound);
    }

    /**
     * 布局初始化
     */
    private void layoutJunkViews() {
        final int minSize = DisplayUtil.dpToPx(getApplicationContext(), 10);
        final int maxSize = DisplayUtil.dpToPx(getApplicationContext(), 20);
        final int margin = DisplayUtil.dpToPx(getApplicationContext(), 30);
        // Splits the container, minus two maximum sizes, into four columns and four rows. For
        // example, a width of 1000 px with maxSize 60 px gives cx = (1000 - 120) / 4 = 220, so
        // column i starts at 220 * i + minSize plus a random 0 to 219. Each dot's side ranges from
        // minSize to maxSize - 1.
        int cx = (junkContainer.getWidth() - maxSize * 2) / 4;
        int cy = (junkContainer.getHeight() - maxSize * 2) / 4;
        if (cx < 0) cx = 0;
        if (cy < 0) cy = 0;
        for (int j = 0; j < 4; j++) {
            for (int i = 0; i < 4; i++) {
                int sz = random.nextInt(maxSize - minSize) + minSize;
                JunkView junk = new JunkView(getApplicationContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sz, sz);
                params.topMargin = cy * j + minSize + randomBelow(cy);
                params.leftMargin = cx * i + minSize + randomBelow(cx);
                junk.setLayoutParams(params);
                junkContainer.addView(junk);
                // playCleanAnimation reads these keys with the row reversed, so the bottom row
                // (keys 12 to 15) moves first.
                junkViews.put(j * 4 + i, junk);
            }
        }
        // Four bars, each with zero height to start and a random top offset within one row height.
        // Two are measured from the left edge (maxSize and 30 dp) and two from the right edge, by
        // the same distances.
        for (int j = 0; j < 4; j++) {
            View bar = new View(getApplicationContext());
            bar.setBackgroundColor(Color.WHITE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 0);
            switch (j) {
                case 0:
                    params.topMargin = randomBelow(cy);
                    params.leftMargin = maxSize;
                    break;
                case 1:
                    params.topMargin = randomBelow(cy);
                    params.leftMargin = margin;
                    break;
                case 2:
                    params.topMargin = randomBelow(cy);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin = maxSize;
                    break;
                case 3:
                    params.topMargin = randomBelow(cy);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.rightMargin = margin;
                    break;
            }

            bar.setLayoutParams(params);
            barContainer.addView(bar);
            bars.add(bar);
        }
    }

    /**
     * 布局动画
     */
    private void playCleanAnimation() {
        int junkHeight = junkContainer.getHeight();
        // Handles rows from the bottom up, each row in a new random order. The second startDrop
        // argument grows by 250 per row and by 100 per shuffled position; for example, row j = 1,
        // position i = 2 gives 450.
        for (int j = 0; j < 4; j++) {
            Integer[] arr = shuffledIndices(4);
            for (int i = 0; i < 4; i++) {
                // shuffledIndices(4) returns a full array, so the fallback to column 0 applies
                // only if it were null.
                JunkView v = junkViews.get((3 - j) * 4 + (arr != null ? arr[i] : 0));
                v.startDrop(junkHeight, j * 250 + i * 100, 250);
            }
        }

        int barsHeight = barContainer.getHeight() / 3;
        // The target height is from barsHeight up to 2 * barsHeight - 1. With a container height
        // of 300, barsHeight is 100 and the target is 100 to 199. A container under 3 px gives 0
        // and skips the random call.
        int targetHeight = barsHeight == 0
                ? 0
                : barsHeight + (random.nextInt(barsHeight * 2 - barsHeight));
        Random random = new Random();
        // Bars also start in random order, each 100 ms after the one before, and all share the
        // same target height.
        Integer[] arr = shuffledIndices(bars.size());
        for (int i = 0; i < bars.size(); i++) {
            final View v = bars.get(arr != null ? arr[i] : i);
            animateRowOut(v, targetHeight, i * 100);
        }
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }
        // Counts down from the number startCleaning just put into sizeText. Parsing works because
        // every writer formats that text as a plain number.
        countAnimator = ValueAnimator.ofFloat(Float.valueOf(sizeText.getText().toString()), 0f);
        countAnimator.setDuration(1500);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float number = (Float) animation.getAnimatedValue();
                String pattern = SizeFormatter.patternFor(number);
                // Locale.US symbols keep "." as the decimal separator, so refreshTotals and this
                // animator can read the text back with Float parsing.
                DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
                sizeText.setText(format.format(number));
            }
        });
        countAnimator.start();
    }

    /**
     * Grows the bar's height from 1 to target over 500 ms. After 200 ms it also starts moving the
     * bar down to target / 2 over 300 ms. After that it shrinks the height to 0 over 300 ms while
     * the bottom edge stays where it is.
     */
    private void animateRowOut(final View row, final int target, long delay) {
        ValueAnimator animOut = ValueAnimator.ofInt(1, target);
        animOut.setDuration(500);
        animOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
                layoutParams.height = val;
                row.setLayoutParams(layoutParams);
            }
        });
        ObjectAnimator animMove = ObjectAnimator.ofFloat(row, "translationY", row.getTranslationY(), target / 2);
        animMove.setStartDelay(200);
        animMove.setDuration(300);
        ValueAnimator animIn = ValueAnimator.ofInt(target, 0);
        animIn.setDuration(300);
        animIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = row.getLayoutParams();
                layoutParams.height = val;
                row.setLayoutParams(layoutParams);
                // The top offset plus the height stays equal to target / 2 + target, so the bar
                // shrinks from the top. For example, with target 150 it goes from offset 75 and
                // height 150 to offset 225 and height 0.
                row.setTranslationY(target / 2 + target - val);
            }
        });
        AnimatorSet set = new AnimatorSet();
        // animMove runs alongside animOut, and animIn starts only after animOut ends. The delay
        // passed in staggers the whole set.
        set.play(animOut).with(animMove);
        set.play(animOut).before(animIn);
        set.setStartDelay(delay);
        set.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == mobi.think.quic.boost.cleaner.R.id.uc) {
            if (scanning) {
                cleanButton.setEnabled(false);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.leftMargin = 0;
                params.rightMargin = 0;
                statusText.setLayoutParams(params);
                EventTracker.track("Click_CleanRubbish_Scan_Result");
                cleanButton.setEnabled(false);
                int firstVisible = junkList.getFirstVisiblePosition();
                int lastVisible = junkList.getLastVisiblePosition();
                // Only visible rows have child views, and getChildAt counts from the first visible
                // row, hence the offset.
                for (int i = firstVisible; i <= lastVisible; i++) {
                    View row = junkList.getChildAt(i - firstVisible);
                    if (row == null) continue;
                    ViewCompat.animate(row)
                            .translationX(-row.getWidth() * 4)
                            .alpha(0f)
                            .setDuration(1300L)
                            .setStartDelay(100 * (i - firstVisible))
                            .start();
                }

                startCleaning();
                // Each result is posted with a delay that grows by 100 ms, so results that arrive
                // together are shown 100 ms apart: the first after 1300 ms, the second after 1400
                // ms. Empty results leave the status text as it is.
                PulseCleanerService.cleanAllJunk(new ResultCallback() {
                    private long delay = 1200;

                    @Override
                    public void onResult(final String result) {
                        delay += 100;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (!TextUtils.isEmpty(result)) {
                                    statusText.setText(getString(mobi.think.quic.boost.cleaner.R.string.q6, result));
                                }
                            }
                        }, delay);
                    }
                });
                AdLoader.getInstance().preload("result_native", new AdFormat(-1, -1));

            }
        }
    }

    /**
     * Chains the cleaning animations. The spacer changes height from the header's height to the
     * header area minus the status bar, while the button shrinks and fades. On the last frame the
     * check icon fades in over 300 ms. When that ends, the junk views are laid out, and 200 ms
     * later the check animation (ending in finishListener) and playCleanAnimation start.
     */
    private void startCleaning() {
        cleaning = true;
        EventTracker.track("Enter_CleanRubbish_Cleaning");
        // Shows the selected size so that playCleanAnimation counts down from it, not from the
        // scanned total.
        String[] sizeAry = SizeFormatter.formatParts(selectedSize);
        sizeText.setText(sizeAry[0]);
        unitText.setText(sizeAry[1]);
        // Both heights are read once, when the method is called, and the update listener then uses
        // those values.
        final int fromSize = headerContainer.getHeight();
        final int toSize = headerArea.getHeight() - DisplayUtil.getStatusBarHeight(this);
        final ObjectAnimator checkFadeIn = ObjectAnimator.ofFloat(checkIcon, "alpha", 0f, 1f);
        checkFadeIn.setDuration(300);
        checkFadeIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Creates the 16 junk views and the bars that playCleanAnimation looks up 200 ms
                // later, so it has to run first.
                layoutJunkViews();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), mobi.think.quic.boost.cleaner.R.anim.y);
                        checkIcon.startAnimation(anim);
                        anim.setAnimationListener(finishListener);
                        playCleanAnimation();
                    }
                }, 200);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ValueAnimator animHeight = ValueAnimator.ofInt(fromSize, toSize);
        animHeight.setInterpolator(new DecelerateInterpolator());
        animHeight.setDuration(600);
        animHeight.setStartDelay(600);
        animHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = spacerView.getLayoutParams();
                int size = (Integer) animation.getAnimatedValue();
                layoutParams.height = size;
                spacerView.setLayoutParams(layoutParams);
                // Goes from 1 at fromSize to 0 at toSize. For example, from 600 to 200, a frame at
                // 400 gives 1 - (-200 / -400) = 0.5.
                float fraction = 1.0f - ((size - fromSize) / (float) (toSize - fromSize));
                cleanButton.setScaleX(fraction);
                cleanButton.setScaleY(fraction);
                cleanButton.setAlpha(fraction);
                // The last frame (fraction 1) delivers toSize, and this block runs on it alone.
                // It restores the button's scale and alpha before hiding it, then starts the
                // check-icon fade that leads into the junk animation.
                if (animation.getAnimatedFraction() >= 1f) {
                    cleanButton.setVisibility(View.INVISIBLE);
                    cleanButton.setAlpha(1);
                    cleanButton.setScaleX(1);
                    cleanButton.setScaleY(1);
                    checkIcon.setVisibility(View.VISIBLE);
                    checkFadeIn.start();
                    cleanButton.setEnabled(true);
                }
            }
        });
        animHeight.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ScanGroup group : groups) {
            for (JunkItem item : group.items) {
                item.release();
            }
        }
        // The clean-interval path finishes before the list exists.
        if (junkAdapter != null) {
            junkAdapter.clear();
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
    }

    @Override
    public void onSelectionChanged(boolean inOperation) {
        long totalSize = 0;
        for (ScanGroup group : groups) {
            for (JunkItem junk : group.items) {
                if (junk.isChecked()) {
                    totalSize += junk.getSize();
                }
            }
        }
        if (countAnimator != null && countAnimator.isRunning()) {
            countAnimator.cancel();
        }

        String[] sizeAry = SizeFormatter.formatParts(totalSize);
        float size = Float.parseFloat(sizeAry[0]);
        String unit = sizeAry[1];
        scanText.setText(String.format("%s %s", getString(mobi.think.quic.boost.cleaner.R.string.eq), size + unit));
        selectedSize = totalSize;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow goes through onBackPressed, so it tracks the same events and
            // cancels the same way.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //create index with random sequence
    private Integer[] shuffledIndices(int n) {
        // Returns null for n of 0 or less; each caller checks for null and falls back to a fixed
        // index.
        if (n <= 0) return null;
        Integer result[] = new Integer[n];
        List<Integer> indices = new ArrayList<Integer>();
        for (int i = 0; i < n; i++) indices.add(i);
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            if (i == n - 1) {
                result[i] = indices.get(0);
                break;
            }
            // Every index appears exactly once: each pick removes it from the list, and the last
            // step takes the only element left. With n = 4 the picks come from the 4, 3 and 2
            // remaining entries, and then the last one.
            int randomIndex = random.nextInt(n - i);
            result[i] = indices.get(randomIndex);
            indices.remove(randomIndex);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Tracks an event for the current phase: scanning (which also cancels the scan), the
        // result list, or cleaning. It then runs the exit handler, flushes the tracked events and
        // finishes without calling super.
        if (scanning) {
            PulseCleanerService.cancelScan();
            EventTracker.track("Back_CleanRubbish_Scan");
        } else if (!cleaning) {
            EventTracker.track("Back_CleanRubbish_Scan_Result");
        } else {
            EventTracker.track("Back_CleanRubbish_Cleaning");
        }
        ExitHandler.getInstance().handleExit();
        EventTracker.flush(this);
        finish();
    }

    /**
     * Opens a new dialog on every click. Confirm starts a delete for this item; cancel closes the
     * dialog and cancels the delete if it is still pending. The whitelist warning is added only
     * once the background load has finished.
     */
    private void confirmDelete(final JunkItem item, final int groupIndex) {
        cleanDialog = new JunkDetailDialog(this, mobi.think.quic.boost.cleaner.R.style.fp);
        cleanDialog.setActionListener(new JunkDetailDialog.ActionListener() {
            @Override
            public void onConfirm() {
                startDeleteTask(item, groupIndex);
            }

            @Override
            public void onCancel() {
                if (cleanDialog != null) {
                    cleanDialog.dismiss();
                }
                if (deleteTask != null && !deleteTask.isCancelled()) {
                    deleteTask.cancel();
                    deleteTask = null;
                }
            }
        });
        cleanDialog.bindItem(item);
        cleanDialog.show();
        if (whiteList != null) {
            cleanDialog.updateWarning(item, whiteList);
        }
    }

    /**
     * Replaces any earlier task reference, so cancel from the dialog reaches only the latest
     * delete.
     */
    private void startDeleteTask(JunkItem item, int groupIndex) {
        deleteTask = new DeleteTask(item, groupIndex);
        deleteTask.execute();
    }

    /**
     * Returns 0 for an empty list.
     */
    private long sumSizes(List<JunkItem> items) {
        long total = 0;
        for (JunkItem item : items) {
            total += item.getSize();
        }
        return total;
    }


    /**
     * Direction 0 fades rows in and slides them in from one own width to the right; direction 1
     * fades them out and slides them left by one width. Any other value gives an empty set. The
     * 0.5 delay starts each row 250 ms after the previous one, which is half of the set's longest
     * 500 ms child.
     */
    private LayoutAnimationController createLayoutAnimation(int direction) {
        AnimationSet set = new AnimationSet(true);
        if (direction == 0) {
            Animation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            set.addAnimation(fadeIn);
            Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            slideIn.setDuration(500);
            set.addAnimation(slideIn);
        } else if (direction == 1) {
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(300);
            set.addAnimation(fadeOut);
            Animation slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            slideOut.setDuration(500);
            set.addAnimation(slideOut);
        }

        return new LayoutAnimationController(set, 0.5f);
    }

    private void startProgressCountdown() {
        // Moves 5 units per second toward 75, leaving the rest of the bar for onScanFinished to
        // fill.
        progressAnimator = ValueAnimator.ofInt(0, 75).setDuration(15000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int v = (Integer) valueAnimator.getAnimatedValue();
                progressBar.setProgress(v);
                scanText.setText(getString(mobi.think.quic.boost.cleaner.R.string.ru, v));
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onStorageAccessGranted() {
        startScan();
    }

    /**
     * Deletes one item off the UI thread, then on the UI thread removes it from the group captured
     * when it was clicked. It recomputes that group's size and selection flags, hands the groups
     * back to the adapter, and recomputes the selected total.
     */
    private class DeleteTask extends BackgroundTask<Void, Integer, Boolean> {
        private JunkItem junkItem;
        private int groupIndex;

        public DeleteTask(JunkItem item, int groupIndex) {
            super();
            this.junkItem = item;
            this.groupIndex = groupIndex;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The result does not depend on the delete, so onPostExecute always receives true.
            junkItem.delete();
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (cleanDialog != null) {
                cleanDialog.dismiss();
            }

            AppToast.makeText(JunkCleanActivity.this, mobi.think.quic.boost.cleaner.R.string.kg, Toast.LENGTH_SHORT).show();
            ScanGroup group = groups.get(groupIndex);
            List<JunkItem> groupItems = group.items;
            groupItems.remove(junkItem);
            group.size = sumSizes(groupItems);
            group.allSelected = group.isAllSelected();
            group.noneSelected = group.isNoneSelected();
            junkAdapter.setGroups(groups);
            onSelectionChanged(true);
        }
    }

    /**
     * Holds one category's state. allSelected starts true and noneSelected false; scanned is set
     * when its callback reports 100, and finished is set for every group by onScanFinished. The
     * scan callbacks replace items with the list the scanner passes in.
     */
    public static class ScanGroup {
        public boolean allSelected = true;
        public boolean scanned = false;
        public boolean finished = false;
        public boolean noneSelected = false;
        public long size;
        public String title;
        public List<JunkItem> items = new CopyOnWriteArrayList<JunkItem>();

        public ScanGroup(String title) {
            this.title = title;
        }

        /**
         * Stores its answer in allSelected as well as returning it. An empty list gives true, and
         * an exception while iterating is swallowed and also ends in true.
         */
        public boolean isAllSelected() {
            try {
                for (JunkItem item : items) {
                    if (!item.isChecked()) {
                        allSelected = false;
                        return allSelected;
                    }
                }
            } catch (Exception e) {
            }

            allSelected = true;
            return allSelected;
        }

        /**
         * Also stores its answer in noneSelected. An empty list gives true, so an empty group is
         * both all-selected and none-selected.
         */
        public boolean isNoneSelected() {
            for (JunkItem item : items) {
                if (item.isChecked()) {
                    noneSelected = false;
                    return noneSelected;
                }
            }

            noneSelected = true;
            return noneSelected;
        }
    }

    /**
     * Each category callback replaces its group's item list, recomputes the group size, and on
     * progress 100 or more marks the group scanned and refreshes its selection flags. Then
     * refreshTotals posts the UI update with runOnUiThread.
     */
    public class ScanCallback extends ScanTaskListener {
        @Override
        protected void onProgress(final String filePath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusText.setText(getString(mobi.think.quic.boost.cleaner.R.string.rs, filePath));
                }
            });
        }

        @Override
        protected void onCacheScanned(int progress, List<JunkItem> junkList) {
            // The whole list reference is swapped, so the adapter shows the scanner's list itself.
            groups.get(0).items = junkList;
            groups.get(0).size = sumSizes(junkList);
            if (progress >= 100) {
                groups.get(0).scanned = true;
                groups.get(0).allSelected = groups.get(0).isAllSelected();
                groups.get(0).noneSelected = groups.get(0).isNoneSelected();
            }
            this.refreshTotals();
        }

        @Override
        protected void onApkScanned(int progress, List<JunkItem> junkList) {
            groups.get(1).items = junkList;
            groups.get(1).size = sumSizes(junkList);
            if (progress >= 100) {
                groups.get(1).scanned = true;
                groups.get(1).allSelected = groups.get(1).isAllSelected();
                groups.get(1).noneSelected = groups.get(1).isNoneSelected();
            }
            this.refreshTotals();
        }

        @Override
        protected void onResidualScanned(int progress, List<JunkItem> junkList) {
            groups.get(2).items = junkList;
            groups.get(2).size = sumSizes(junkList);
            if (progress >= 100) {
                groups.get(2).scanned = true;
                groups.get(2).allSelected = groups.get(2).isAllSelected();
                groups.get(2).noneSelected = groups.get(2).isNoneSelected();
            }
            this.refreshTotals();
        }

        @Override
        protected void onMemoryScanned(int progress, List<JunkItem> junkList) {
            groups.get(3).items = junkList;
            groups.get(3).size = sumSizes(junkList);
            if (progress >= 100) {
                groups.get(3).scanned = true;
                groups.get(3).allSelected = groups.get(3).isAllSelected();
                groups.get(3).noneSelected = groups.get(3).isNoneSelected();
            }
            this.refreshTotals();
        }

        @Override
        protected void onLogScanned(int progress, List<JunkItem> junkList) {
            // Without the optional fifth group, the log results are dropped.
            if (groups.size() <= 4) {
                return;
            }
            groups.get(4).items = junkList;
            groups.get(4).size = sumSizes(junkList);
            if (progress >= 100) {
                groups.get(4).scanned = true;
                groups.get(4).allSelected = groups.get(4).isAllSelected();
                groups.get(4).noneSelected = groups.get(4).isNoneSelected();
            }
            this.refreshTotals();
        }

        @Override
        protected void onScanFinished() {
            if (!scanning) return;
            scanning = false;
            PushLogger.log("All Scan Finish.");
            long timeSpend = (System.currentTimeMillis() - scanStartTime) / 1000;
            StringBuilder detail = new StringBuilder();
            detail.append("(");
            long totalSize = 0;
            long selectedSize = 0;
            for (ScanGroup group : groups) {
                group.finished = true;
                totalSize += group.size;
                detail.append(group.size / 1024);
                detail.append(",");
                for (JunkItem junk : group.items) {
                    if (junk.isChecked()) {
                        selectedSize += junk.getSize();
                    }
                }
            }
            // At least four groups always exist, so there is always a trailing comma here to turn
            // into the closing parenthesis.
            detail.replace(detail.length() - 1, detail.length(), ")");
            detail.insert(0, totalSize / 1024);
            savedSize = totalSize;
            final String[] sizeAry = SizeFormatter.formatParts(selectedSize);
            // Written to the activity field, which the local variable of the same name hides
            // inside this method.
            JunkCleanActivity.this.selectedSize = selectedSize;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventTracker.track("Enter_CleanRubbish_Scan_Result");
                    junkList.setEnabled(true);
                    junkAdapter.notifyDataSetChanged();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusText.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    statusText.setLayoutParams(params);
                    statusText.setText(mobi.think.quic.boost.cleaner.R.string.km);

                    int count;
                    // If the 15-second run is still going, the bar continues from its current
                    // value. Otherwise it restarts from a random whole number from 65 to 86, since
                    // Math.random() * 22 + 65 falls in [65, 87). Either way it then goes to 100
                    // over 800 ms.
                    if (progressAnimator.isRunning()) {
                        progressAnimator.cancel();
                        count = progressBar.getProgress();
                    } else {
                        count = (int) (Math.random() * 22 + 65);
                    }
                    ValueAnimator finishAnimator = ValueAnimator.ofInt(count, 100).setDuration(800);
                    finishAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int v = (Integer) valueAnimator.getAnimatedValue();
                            progressBar.setProgress(v);
                            scanText.setText(getString(mobi.think.quic.boost.cleaner.R.string.ru, v));

                        }
                    });
                    finishAnimator.start();
                    finishAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                            // Two text animations on scanText run in turn. Between them the
                            // selected-size label is set, and the second starts after a 200 ms
                            // delay.
                            final ValueAnimator sizeAnimator = scanText.createTextAnimator(400, 1);
                            sizeAnimator.setInterpolator(new DecelerateInterpolator());
                            sizeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    float size = Float.parseFloat(sizeAry[0]);
                                    String unit = sizeAry[1];
                                    scanText.setText(String.format("%s %s", getString(mobi.think.quic.boost.cleaner.R.string.eq), size + unit));
                                    ValueAnimator buttonAnimator = scanText.createTextAnimator(500, 2);
                                    buttonAnimator.setStartDelay(200);
                                    buttonAnimator.start();
                                    buttonAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The clean button becomes usable only here, at the
                                            // end of the whole finish sequence.
                                            cleanButton.setEnabled(true);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                            sizeAnimator.start();
                        }
                    });

                }
            });


        }

        /**
         * Adds up every group's size, checked or not, and animates sizeText from the number it
         * shows to the new total over 1.5 s. It also refreshes the list so the replaced item lists
         * appear.
         */
        private void refreshTotals() {
            long totalSize = 0;
            for (ScanGroup group : groups) {
                totalSize += group.size;
            }
            final String[] sizeAry = SizeFormatter.formatParts(totalSize);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countAnimator != null && countAnimator.isRunning()) {
                        countAnimator.cancel();
                    }
                    float targetUnit = Float.parseFloat(sizeAry[0]);
                    float startUnit = Float.parseFloat(sizeText.getText().toString());
                    // When the unit changes, the count starts at 1. For example, "850 MB" moving
                    // to "1.2 GB" animates from 1 to 1.2 in GB instead of from 850.
                    if (!unitText.getText().toString().equals(sizeAry[1])) {
                        startUnit = 1;
                    }
                    countAnimator = ValueAnimator.ofFloat(startUnit, targetUnit);
                    countAnimator.setDuration(1500);
                    countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float number = (Float) animation.getAnimatedValue();
                            String pattern = SizeFormatter.patternFor(number);
                            DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.US));
                            sizeText.setText(format.format(number));
                            // The unit is written on every frame, so it changes as soon as the new
                            // count begins.
                            unitText.setText(sizeAry[1]);
                        }
                    });
                    countAnimator.start();
                    junkAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Runs the load on the background executor and assigns the field when it finishes;
     * confirmDelete checks for null until then.
     */
    private void loadWhiteList() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                whiteList = WhiteListProvider.load(AppContext.getContext(), false);
            }
        });
    }


}
