/*
 * Shows device storage use on the main page and opens junk cleaning from its button. While
 * resumed, it reads StorageInfoProvider once and then every five seconds. It passes the available
 * and total sizes, in one unit, to a proportion view and the percent to a percent view. The
 * refresh subscription lives from onResume to onPause, and the two animator sets live from
 * onCreate to onDestroy.
 */
package com.teltenor.cleaner.modules.main;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.FontUtil;
import com.teltenor.cleaner.view.PercentTextView;
import com.teltenor.cleaner.view.ProportionTextView;
import com.teltenor.cleaner.view.RippleView;

import cz.cr.device.BaseFragment;
import cz.cr.device.PushLogger;
import cz.cr.device.SizeFormatter;
import cz.cr.device.StatsReporter;
import cz.cr.device.StorageInfo;
import cz.cr.device.StorageInfoProvider;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import mobi.think.quic.boost.cleaner.R;

public class StorageCardFragment extends BaseFragment implements View.OnClickListener {
    private RippleView cleanButton;
    private PercentTextView percentText;
    private ImageView iconView;
    private ProportionTextView proportionText;
    private Disposable refreshSubscription;
    private AnimatorSet sizeAnimator;
    private AnimatorSet fadeAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The animator sets are created here and cancelled in onDestroy, so they last as long as
        // the fragment, not its view.
        sizeAnimator = new AnimatorSet();
        fadeAnimator = new AnimatorSet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hc, container, false);
    }

    private void bindViews(View view) {
        cleanButton = (RippleView) view.findViewById(R.id.t7);
        percentText = (PercentTextView) view.findViewById(R.id.xm);
        iconView = (ImageView) view.findViewById(R.id.xl);
        proportionText = (ProportionTextView) view.findViewById(R.id.xn);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        cleanButton.startRipple();
        percentText.setTypeface(FontUtil.getTypeface());
        cleanButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.t7) {
            // Tags the launch with source "Main", then reports the click.
            getContext().startActivity(new Intent(getContext(), JunkCleanActivity.class).putExtra("source", "Main"));
            StatsReporter.report(getContext(), "Click_CleanRubbish");
        }
    }

    private void showStorageInfo(final StorageInfo info, long delay) {
        // A null info leaves the previous values on screen.
        if (info == null) {
            return;
        }
        // The unit is chosen from the total size and used for both numbers, so available and total
        // share one unit and compare directly.
        String unit = SizeFormatter.getUnit(info.totalSize);
        float available = SizeFormatter.convert(info.availableSize, unit);
        float total = SizeFormatter.convert(info.totalSize, unit);
        proportionText.setUnits(unit, unit);
        proportionText.setProportion(available, total, delay);
        percentText.setPercent(info.getPercent(), delay, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the current values at once, because Observable.interval emits its first tick only
        // after the first five-second period.
        showStorageInfo(StorageInfoProvider.getStorageInfo(), 1500L);
        // interval ticks on RxJava's computation scheduler by default, and observeOn moves each
        // tick to the main thread before the views are updated.
        refreshSubscription = Observable.interval(5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                PushLogger.debug("update Storage size");
                showStorageInfo(StorageInfoProvider.getStorageInfo(), 1500L);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing here stops the refresh while paused, and onResume makes a fresh subscription
        // each time.
        if (refreshSubscription != null) {
            refreshSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
    }


}
