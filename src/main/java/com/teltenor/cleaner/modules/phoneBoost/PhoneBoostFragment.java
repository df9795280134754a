/*
 * Reads the percent set before the view is created. A positive value shows "N%" with the freed
 * message; zero or below hides the percent and shows the optimised message. 1.5 s after the view
 * is created the callback's onComplete is called, but only while the fragment is still added.
 */
package com.teltenor.cleaner.modules.phoneBoost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.cr.device.BaseFragment;

import mobi.think.quic.boost.cleaner.R;

/**
 * Last stage: shows the share of memory freed, or that the phone is already optimised when
 * nothing was freed, and completes 1.5 s later.
 */
public class PhoneBoostFragment extends BaseFragment {

    private PhoneBoostingActivity.StageListener callback;
    /**
     * Read only in onViewCreated, so setPercent must be called before the view is created to have
     * any effect.
     */
    private int percent = 0;

    void setCallback(PhoneBoostingActivity.StageListener callback) {
        this.callback = callback;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.boost_result_stage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView percentText = (TextView) view.findViewById(R.id.boost_result_percent);
        TextView messageText = (TextView) view.findViewById(R.id.boost_result_message);
        if (percent > 0) {
            percentText.setText(percent + "%");
            messageText.setText(R.string.boost_result_freed);
        } else {
            percentText.setVisibility(View.GONE);
            messageText.setText(R.string.boost_result_optimized);
        }
        // Posted on the view so it runs on the main thread; the isAdded check keeps the callback
        // from firing for a fragment removed during the delay.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    callback.onComplete();
                }
            }
        }, 1500);
    }
}
