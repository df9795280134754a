/*
 * Supplies the pager's first page, which only inflates a fixed layout and has no state or
 * arguments.
 */
package com.teltenor.cleaner.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.cr.device.BaseFragment;

import mobi.think.quic.boost.cleaner.R;

public class VipBannerFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d5, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public static VipBannerFragment newInstance() {
        // Takes no arguments, so the same layout is shown each time the pager recreates the page.
        return new VipBannerFragment();
    }
}
