/*
 * A result card that summarises a finished clean with a title, a summary line and three rows of
 * icon, label and value from a TotalCleanModel. setTotalClean fills the views and keeps the
 * cleaned size, which a later tap on the card uses to build a plain-text share message. The share
 * goes through the system chooser and is logged as an analytics event.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teltenor.cleaner.util.EventTracker;

import cz.cr.device.SizeFormatter;
import cz.cr.device.TotalCleanModel;

import mobi.think.quic.boost.cleaner.R;

public class TotalCleanCardView extends FrameLayout implements View.OnClickListener {
    private TextView titleView;
    private ImageView icon1, icon2, icon3;
    private TextView label1, label2, label3;
    private TextView value1, value2, value3;
    private TextView summaryView;
    private TextView footerView;

    /**
     * Kept only for the share text, and it stays 0 until setTotalClean runs.
     */
    private long cleanedSize;

    public TotalCleanCardView(@NonNull Context context) {
        this(context, null);
    }

    public TotalCleanCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TotalCleanCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.f5, this);
        initViews();

        setOnClickListener(this);
    }

    public void setTotalClean(TotalCleanModel data) {
        // data must not be null; the three icons are bitmaps supplied by the model.
        cleanedSize = data.getCleanedSize();

        titleView.setText(data.getTitle());
        summaryView.setText(data.getSummary());
        icon1.setImageBitmap(data.getIcon1());
        icon2.setImageBitmap(data.getIcon2());
        icon3.setImageBitmap(data.getIcon3());

        label1.setText(data.getLabel1());
        label2.setText(data.getLabel2());
        label3.setText(data.getLabel3());

        value1.setText(data.getValue1());
        value2.setText(data.getValue2());
        value3.setText(data.getValue3());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.zj);
        icon1 = (ImageView) findViewById(R.id.jd);
        label1 = (TextView) findViewById(R.id.c7);
        value1 = (TextView) findViewById(R.id.c_);
        icon2 = (ImageView) findViewById(R.id.je);
        label2 = (TextView) findViewById(R.id.c8);
        value2 = (TextView) findViewById(R.id.ca);
        icon3 = (ImageView) findViewById(R.id.jf);
        label3 = (TextView) findViewById(R.id.c9);
        value3 = (TextView) findViewById(R.id.cc);
        summaryView = (TextView) findViewById(R.id.xq);
        footerView = (TextView) findViewById(R.id.wm);
    }

    @Override
    public void onClick(View view) {
        // The message fills format string ul with the formatted cleaned size and a store listing
        // link built from this app's package name.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getString(R.string.ul,
                SizeFormatter.format(cleanedSize),
                "https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
        shareIntent.setType("text/plain");
        // Wrapping the intent in a chooser shows the picker, titled with string q5, instead of
        // going to a default share target.
        getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.q5)));

        EventTracker.logEvent("Click_Share");
    }
}
