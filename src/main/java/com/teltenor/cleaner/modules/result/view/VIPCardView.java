/*
 * A result-page card with no data of its own. It inflates a fixed layout and, when tapped
 * anywhere, opens VIPActivity and records a click event.
 */
package com.teltenor.cleaner.modules.result.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.teltenor.cleaner.modules.iab.VIPActivity;
import com.teltenor.cleaner.util.EventTracker;

import mobi.think.quic.boost.cleaner.R;

public class VIPCardView extends FrameLayout implements View.OnClickListener {

    public VIPCardView(Context context) {
        this(context, null);
    }

    public VIPCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.f8, this);
        // The listener is on the card itself, so the whole inflated area is the touch target.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        getContext().startActivity(new Intent(getContext(), VIPActivity.class));
        EventTracker.trackEvent("Click_VIPCard_ResultPage");
    }
}
