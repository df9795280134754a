/*
 * Shows the scheduled boost count and the average boost percent, both computed from totals kept in
 * PrefStore. refreshStats reads them and can be called again once the views exist.
 */
package com.teltenor.cleaner.modules.scheduled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.cr.device.BaseFragment;
import cz.cr.device.PrefStore;
import cz.cr.device.PushLogger;

import mobi.think.quic.boost.cleaner.R;

public class BoostStatsFragment extends BaseFragment {

    private TextView timesView;
    private TextView averageView;

    private int boostTimes = 0;
    private int averageBoostPercent = 0;

    public static BoostStatsFragment newInstance() {
        return new BoostStatsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cq, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        refreshStats();
    }

    private void initViews(View root) {
        timesView = root.findViewById(R.id.z1);
        averageView = root.findViewById(R.id.d7);
    }

    /**
     * Needs onViewCreated to have run first, since it writes to the views found there.
     */
    public void refreshStats() {
        int allBoostPercent = PrefStore.get("scheduled_boost_percent", 0);
        boostTimes = PrefStore.get("scheduled_boost_times", 0);
        if (boostTimes != 0) {
            // Integer division of the stored total by the count, so a total of 250 over 3 boosts
            // shows 83. With no boosts the average keeps its previous value, which is 0 on a new
            // fragment.
            averageBoostPercent = allBoostPercent / boostTimes;
        }
        PushLogger.logInfo("SYJ_ allBoostPercent =" + allBoostPercent + " mBoostTimes=" + boostTimes);
        timesView.setText(String.valueOf(boostTimes));
        averageView.setText(getString(R.string.du, averageBoostPercent));
    }
}
