package com.teltenor.cleaner.modules.photomanager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;

import cz.cr.device.AppContext;
import cz.cr.device.SizeFormatter;

import mobi.think.quic.boost.cleaner.R;

public class ScanPhotoAnimationView extends LinearLayout {
    private Context context;
    private TextView titleView;
    private TextView subtitleView;
    private TextView searchPathView;
    private TextView extraView;
    private int imageHeight;
    private ImageView scanImage;
    private ImageView scanLine;
    private ValueAnimator animator;

    /**
     * Keeps the first part last passed to setTopUISize; it starts as "0" until the constructor's
     * call replaces it.
     */
    private String topValue = "0";
    /**
     * Read only by the repeat listener, so a change is seen at the next pass boundary, not
     * mid-sweep.
     */
    private boolean scanDone;

    public ScanPhotoAnimationView(Context context) {
        this(context, null);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanPhotoAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.f0, this);
        titleView = findViewById(R.id.sm);
        subtitleView = findViewById(R.id.sn);
        searchPathView = findViewById(R.id.vj);
        extraView = findViewById(R.id.ik);
        scanImage = findViewById(R.id.m8);
        scanLine = findViewById(R.id.vm);
        titleView.setTypeface(FontUtil.getPrimaryTypeface());
        searchPathView.setTypeface(FontUtil.getSecondaryTypeface());
        subtitleView.setTypeface(FontUtil.getSecondaryTypeface());
        // Fills both text views before any scan data arrives, using whatever SizeFormatter
        // produces for a size of 0.
        setTopUISize(SizeFormatter.formatParts(0L));
    }

    /**
     * parts must have at least two entries: index 0 goes to the title and index 1 to the subtitle,
     * and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public void setTopUISize(String[] parts) {
        topValue = parts[0];
        titleView.setText(parts[0]);
        subtitleView.setText(parts[1]);
    }

    public void setSearchPath(String path) {
        // The path is passed as the format argument of the string resource, not shown on its own.
        searchPathView.setText(AppContext.get().getString(R.string.rs, path));
    }

    public void startScanAnimation() {
        EventTracker.logEvent("show_scanpage_photo_cleaner");
        // Before layout, scanImage reports a height of 0, so the animator is built inside a
        // global-layout callback, once the real height is known.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once; otherwise each later layout
                // pass would build and start another animator.
                ScanPhotoAnimationView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = scanImage.getHeight();
                scanLine.setAlpha(0.7f);
                // The value is a pixel offset from the top. For an image 400 px tall, the line
                // moves from translationY 0 to 400.
                animator = ValueAnimator.ofInt(0, imageHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int y = (int) animation.getAnimatedValue();
                        scanLine.setTranslationY(y);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // scanDone is checked only when a pass completes, so the line finishes its
                        // current sweep before end() stops the endless repeats.
                        if (scanDone) {
                            animator.end();
                        }
                    }
                });

                animator.setDuration(1000);
                // With REVERSE, one 1000 ms pass goes down and the next comes back up.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }
        });
    }

    /**
     * Has no effect until the next repeat boundary of the running sweep.
     */
    public void setScanDone(boolean scanDone) {
        this.scanDone = scanDone;
    }

    /**
     * Cancels mid-sweep, unlike setScanDone. Clearing the field makes a second call do nothing,
     * and the call also does nothing if the sweep has not been started yet.
     */
    public void stopScanAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
