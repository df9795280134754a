/*
 * Supplies pager pages 1–4: each page reads its index from the fragment arguments in onCreate. It
 * then sets that page's icon and description in onViewCreated, under a title shared by every page.
 * Pages must be created through newInstance so the index survives fragment recreation.
 */
package com.teltenor.cleaner.modules.iab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.cr.device.BaseFragment;

import mobi.think.quic.boost.cleaner.R;

public class VipFeaturePageFragment extends BaseFragment {

    private ImageView icon;
    private TextView titleText;
    private TextView descriptionText;

    /**
     * Defaults to 0 when no arguments are set, which matches no case below and leaves the layout's
     * own icon and text.
     */
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d4, container, false);
    }

    private void initViews(View view) {
        icon = (ImageView) view.findViewById(R.id.cs);
        titleText = (TextView) view.findViewById(R.id.z7);
        descriptionText = (TextView) view.findViewById(R.id.xr);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Every index gets the same title; only the icon and description change.
        titleText.setText(R.string.d6);
        // Only indexes 1–4 are handled, matching the pager positions VIPActivity passes here.
        switch (index) {
            case 1:
                icon.setImageResource(R.drawable.li);
                descriptionText.setText(R.string.v0);
                break;
            case 2:
                icon.setImageResource(R.drawable.qg);
                descriptionText.setText(R.string.v4);
                break;
            case 3:
                icon.setImageResource(R.drawable.oy);
                descriptionText.setText(R.string.v1);
                break;
            case 4:
                icon.setImageResource(R.drawable.qd);
                descriptionText.setText(R.string.v2);
                break;
        }
    }

    /**
     * Storing the index in the arguments bundle rather than a field lets the framework restore it
     * when it recreates the fragment.
     */
    public static VipFeaturePageFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt("index", pageIndex);
        VipFeaturePageFragment fragment = new VipFeaturePageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
