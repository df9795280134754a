/*
 * Runs the boosting screen for the items chosen in earlier stages. It sums the sizes of the
 * checked items and shows the total, then waits 500 ms. After that it places the particle spray
 * around the center icon, kills the checked apps on a background task, and starts a
 * shake-and-countdown animation. When that animation set ends, a chain of view animations runs:
 * the particles stop, the icon slides away, three badges pop in and fade, and the whole view
 * fades. The listener's onComplete is then called. The items and the listener have to be set
 * before the view is created, because onViewCreated starts the sequence at once.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.teltenor.cleaner.util.AdUtil;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.FontUtil;
import com.teltenor.cleaner.view.ProportionTextView;

import cz.cr.device.AppContext;
import cz.cr.device.BaseFragment;
import cz.cr.device.DpUtil;
import cz.cr.device.JunkItem;
import cz.cr.device.ProcessUtil;
import cz.cr.device.PushLogger;
import cz.cr.device.SizeFormatter;
import cz.cr.device.StorageEntry;
import cz.cr.device.StorageManager;
import cz.cr.device.TaskUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

public class BoostingFragment extends BaseFragment {

    /**
     * Called when the root view's final fade ends. It is called without a null check, so it has to
     * be set before the animation chain reaches that point.
     */
    private PhoneBoostingActivity.StageListener listener;
    /**
     * Only entries with isChecked() true are counted, killed and reported. The list starts empty,
     * so without a setItems call the total is 0.
     */
    private List<JunkItem> items = new ArrayList<>();
    private TextView sizeText;
    private ProportionTextView percentView;
    private TextView unitText;
    private TextView statusText;
    private TextView labelText;

    private LinearLayout container;
    private ParticleAnimView particleView;
    private ImageView centerIcon;
    private ImageView badge1, badge2, badge3;
    /**
     * Kept so onDestroy can cancel it. Its end listener drives every later animation step.
     */
    private AnimatorSet animatorSet;

    /**
     * Caches the views from the inflated layout. onViewCreated calls this before startBoosting,
     * which uses these views straight away.
     */
    private void bindViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.zk);
        sizeText = (TextView) view.findViewById(R.id.sm);
        unitText = (TextView) view.findViewById(R.id.sn);
        labelText = (TextView) view.findViewById(R.id.ik);
        statusText = (TextView) view.findViewById(R.id.vj);
        percentView = (ProportionTextView) view.findViewById(R.id.a4b);
        particleView = (ParticleAnimView) view.findViewById(R.id.c0);
        centerIcon = (ImageView) view.findViewById(R.id.v1);
        badge1 = (ImageView) view.findViewById(R.id.d8);
        badge2 = (ImageView) view.findViewById(R.id.d9);
        badge3 = (ImageView) view.findViewById(R.id.d_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        // Boosting begins as soon as the view exists, with no waiting for any other signal.
        startBoosting();
        EventTracker.logEvent("Enter_PhoneBoost_Boosting");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel because cancelling an AnimatorSet also fires
        // onAnimationEnd. Otherwise slideIconOut would run against a destroyed fragment. A set
        // that never started is left alone.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet.setTarget(null);
        }
    }

    void setOnDoneListener(PhoneBoostingActivity.StageListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself, not a copy. The background kill loop and getTotalSize both
     * read this same list later.
     */
    public void setItems(List<JunkItem> items) {
        this.items = items;
    }

    private void startBoosting() {
        sizeText.setTypeface(FontUtil.getNumberTypeface());
        statusText.setTypeface(FontUtil.getTextTypeface());
        labelText.setTypeface(FontUtil.getTextTypeface());
        // Same checked-only sum as getTotalSize, used here for the starting display.
        long total = 0;
        for (int i = 0; i < items.size(); i++) {
            JunkItem item = items.get(i);
            if (item.isChecked()) {
                total += item.getSize();
            }
        }
        // Splits the total into a number string and a unit string. animateCounter later parses
        // parts[0] back into a number, so that part must stay numeric.
        String[] parts = SizeFormatter.formatParts(total);
        sizeText.setText(parts[0]);
        unitText.setText(parts[1]);
        // Runs 500 ms later, once layout has had a chance to place the views whose coordinates are
        // read below. The activity check skips the work if the fragment was detached during the
        // wait.
        particleView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Spawn rectangle in particleView coordinates. It spans from 75 dp left of the
                // icon to the icon's horizontal center, and 75 dp above and below the icon's
                // bottom edge. For example, with 75 dp = 150 px, icon bottom at 400 and
                // particleView top at 100, the rectangle runs from top 150 to bottom 450.
                RectF rect = new RectF(
                        centerIcon.getLeft() - DpUtil.dpToPx(AppContext.getContext(), 75),
                        centerIcon.getBottom() - DpUtil.dpToPx(AppContext.getContext(), 75) - particleView.getTop(),
                        centerIcon.getLeft() + (centerIcon.getRight() - centerIcon.getLeft()) / 2,
                        centerIcon.getBottom() + DpUtil.dpToPx(AppContext.getContext(), 75) - particleView.getTop()
                );
                // Every particle drifts toward the middle of the particle view.
                PointF center = new PointF(particleView.getWidth() / 2, particleView.getHeight() / 2);
                particleView.setBoundsAndTarget(rect, center);
                // From here three things run at the same time: the app-killing loop, the counter
                // animation and the particle loop.
                killApps();
                animateCounter();
                particleView.start();
            }
        }, 500);
    }

    /**
     * Share of total device memory that the checked sizes add up to, truncated by the int cast.
     * For example, 300 MB checked out of 3000 MB gives 10.
     */
    public int getPercent() {
        long ram = AdUtil.getTotalMemory();
        return (int) (getTotalSize() * 100f / ram);
    }

    public long getTotalSize() {
        long size = 0;
        for (int i = 0; i < items.size(); i++) {
            JunkItem item = items.get(i);
            if (item.isChecked()) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * Runs off the main thread. All view updates inside are therefore posted back to the UI
     * thread.
     */
    private void killApps() {
        TaskUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Each saved entry holds the item's size plus whatever size is already stored for
                // that package, so totals build up across boosts. For example, 50 stored plus 20
                // now saves 70.
                List<StorageEntry> killedEntries = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    final JunkItem item = items.get(i);
                    // Unchecked items are skipped but still pause 16 ms, so every item takes the
                    // same time to pass.
                    if (!item.isChecked()) {
                        PushLogger.log("Ignore: " + item);
                        SystemClock.sleep(16);
                        continue;
                    }
                    PushLogger.log("Kill: " + item);

                    ProcessUtil.killApp(item.packageName);
                    StorageEntry process = new StorageEntry();
                    process.setPackageName(item.packageName);
                    StorageEntry storedEntry = StorageManager.getInstance().getDao().findEntry(item.packageName);
                    if (storedEntry != null) {
                        process.setSize(item.getSize() + storedEntry.getSize());
                    } else {
                        process.setSize(item.getSize());
                    }
                    killedEntries.add(process);
                    // Posted to the UI thread. The isAdded check stops getString from being called
                    // on a fragment that is no longer attached.
                    particleView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                statusText.setText(getString(R.string.q6, item.packageName));
                            }
                        }
                    });

                    // Pauses 16 ms per item so each package name has time to appear in the status
                    // line.
                    SystemClock.sleep(16);
                }

                // All killed entries are written in one batch after the loop finishes.
                StorageManager.getInstance().getDao().saveEntries(killedEntries);
                // Clears the status line on the UI thread once every item has been handled.
                statusText.post(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("");
                    }
                });
            }
        });
    }

    private void animateCounter() {

        // Twelve keyframes nudge the icon by ±5 px. With 500 ms per pass and 4 repeats, each axis
        // runs 2500 ms, which outlasts the 2000 ms counter. The set therefore ends when the shake
        // ends.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(centerIcon, "translationX",
                0f, 0f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 5f, -5f, 0f)
                .setDuration(500);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(centerIcon, "translationY",
                0f, 5f, -5f, 0f, 0f, 0f, 0f, 0f, 5f, -5f, 0f, 0f)
                .setDuration(500);
        // Counts the integer part of the displayed number down to 0 over 2 s; for example, "12.5"
        // starts at 12. The unit text is left unchanged.
        ValueAnimator animator = ValueAnimator.ofInt(((int) Double.parseDouble(sizeText.getText().toString())), 0)
                .setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sizeText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animatorX.setRepeatCount(4);
        animatorY.setRepeatCount(4);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                animatorX,
                animatorY,
                animator
        );
        // An interpolator set on an AnimatorSet applies to every child, so both the shake and the
        // countdown move linearly.
        animatorSet.setInterpolator(new LinearInterpolator());
        // Starts the chain slideIconOut, then showBadges, then hideBadgesAndFinish, each triggered
        // from the previous step's end.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                particleView.stop();
                slideIconOut();
            }
        });
        animatorSet.start();
    }

    private void slideIconOut() {
        // Moves the icon right and up by half of (particle view width + icon width). For example,
        // widths of 1000 and 200 give 600 px in each direction.
        ViewCompat.animate(centerIcon)
                .translationX((particleView.getWidth() + centerIcon.getWidth()) / 2)
                .translationY(-(particleView.getWidth() + centerIcon.getWidth()) / 2)
                .setDuration(500L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        showBadges();
                    }
                })
                .start();
    }

    /**
     * Each badge starts visible but at zero alpha and zero scale. They then grow in with an
     * overshoot at delays of 0, 400 and 800 ms.
     */
    private void showBadges() {
        badge1.setVisibility(View.VISIBLE);
        badge2.setVisibility(View.VISIBLE);
        badge3.setVisibility(View.VISIBLE);
        badge1.setAlpha(0f);
        badge2.setAlpha(0f);
        badge3.setAlpha(0f);
        badge1.setScaleX(0f);
        badge1.setScaleY(0f);
        badge2.setScaleX(0f);
        badge2.setScaleY(0f);
        badge3.setScaleX(0f);
        badge3.setScaleY(0f);

        ViewCompat.animate(badge1)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300L)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        ViewCompat.animate(badge2)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300L)
                .setStartDelay(400L)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .start();

        // This badge finishes last, at 800 + 300 = 1100 ms, so only its end action continues the
        // sequence.
        ViewCompat.animate(badge3)
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300L)
                .setStartDelay(800L)
                .setInterpolator(new OvershootInterpolator(1.5f))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideBadgesAndFinish();
                    }
                })
                .start();
    }

    /**
     * Fades the badges at 200, 400 and 600 ms, then the root view at 800 ms. The root view's fade
     * ends at 1100 ms and hands control to the listener.
     */
    private void hideBadgesAndFinish() {
        ViewCompat.animate(badge1)
                .alpha(0f)
                .setDuration(300L)
                .setStartDelay(200L)
                .start();

        ViewCompat.animate(badge2)
                .alpha(0f)
                .setDuration(300L)
                .setStartDelay(400L)
                .start();

        ViewCompat.animate(badge3)
                .alpha(0f)
                .setDuration(300L)
                .setStartDelay(600L)
                .start();

        ViewCompat.animate(getView())
                .alpha(0f)
                .setDuration(300L)
                .setStartDelay(800L)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                })
                .start();
    }
}
