/*
 * A card that summarises the device's model, OS, CPU, RAM and storage from a DeviceInfo object,
 * under a title. Construction inflates the layout, finds the six text views, makes the whole card
 * open DeviceInfoActivity on tap and records a show event. setInfo only copies strings into the
 * views and can be called again to refresh them.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltenor.cleaner.modules.deviceinfo.DeviceInfoActivity;
import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.DeviceInfo;

import mobi.think.quic.boost.cleaner.R;

public class DeviceInfoCardView extends FrameLayout {
    private TextView titleView;
    private TextView modelView;
    private TextView osView;
    private TextView cpuView;
    private TextView ramView;
    private TextView storageView;

    public DeviceInfoCardView(@NonNull Context context) {
        this(context, null);
    }

    public DeviceInfoCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.ea, this);

        initViews();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(), DeviceInfoActivity.class));
            }
        });

        // The show event fires once per constructed card, whether or not setInfo is ever called.
        EventTracker.logEvent("Show_Deviceinfo_Card");
    }

    /**
     * info must not be null; each getter's result goes straight into its text view.
     */
    public void setInfo(DeviceInfo info) {
        titleView.setText(info.getTitle());
        modelView.setText(info.getModel());
        osView.setText(info.getOs());
        cpuView.setText(info.getCpu());
        ramView.setText(info.getRam());
        storageView.setText(info.getStorage());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.gx);
        modelView = (TextView) findViewById(R.id.g7);
        osView = (TextView) findViewById(R.id.so);
        cpuView = (TextView) findViewById(R.id.xo);
        ramView = (TextView) findViewById(R.id.vx);
        storageView = (TextView) findViewById(R.id.bx);
    }

}
