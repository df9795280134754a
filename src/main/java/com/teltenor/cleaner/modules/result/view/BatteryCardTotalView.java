/*
 * A card with a single text line showing the total string of a BatteryTotalModel; the constructor
 * inflates the layout and finds that view, and setData copies the text into it.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.cr.device.BatteryTotalModel;

import mobi.think.quic.boost.cleaner.R;

public class BatteryCardTotalView extends FrameLayout {
    private TextView totalText;

    public BatteryCardTotalView(@NonNull Context context) {
        this(context, null);
    }

    public BatteryCardTotalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatteryCardTotalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * The model is read with no null check, so data must not be null.
     */
    public void setData(BatteryTotalModel data) {
        totalText.setText(data.getTotalText());
    }

    private void initViews() {
        inflate(getContext(), R.layout.e3, this);
        totalText = (TextView) findViewById(R.id.a3l);
    }
}
