/*
 * Inflates the panel, fills in the used-RAM percentage once, and routes taps. Taps on the card are
 * swallowed. The two shortcuts log an event and open their screen, and every other tap, including
 * one on the surrounding frame, closes the panel through FloatingBallManager. Being focusable in
 * touch mode lets it receive the back key, which also closes it.
 */
package com.teltenor.cleaner.modules.floatingBall;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.SystemInfoUtil;

import cz.cr.device.FloatingBallManager;

import mobi.think.quic.boost.cleaner.R;

/**
 * The panel a tap on the floating ball opens: the RAM in use and shortcuts to phone boost and junk
 * clean. A tap outside the card or the back key closes it.
 */
public class FloatingBallActivityView extends FrameLayout implements View.OnClickListener {

    public FloatingBallActivityView(Context context) {
        super(context);
        inflate(context, R.layout.background_floating_ball_panel, this);
        ((TextView) findViewById(R.id.background_ball_ram)).setText(
                context.getString(R.string.background_ball_ram, SystemInfoUtil.getUsedRamPercent(context) + "%"));
        // The card has its own listener, so its taps stay with it and do not reach the frame's
        // listener, which would close the panel.
        findViewById(R.id.background_ball_panel).setOnClickListener(this);
        findViewById(R.id.background_ball_boost).setOnClickListener(this);
        findViewById(R.id.background_ball_clean).setOnClickListener(this);
        setOnClickListener(this);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.background_ball_panel) {
            // a tap on the card itself keeps the panel open
            return;
        }
        if (id == R.id.background_ball_boost) {
            EventTracker.logEvent("Click_FloatingWidget_Boost");
            open(PhoneBoostingActivity.class);
        } else if (id == R.id.background_ball_clean) {
            EventTracker.logEvent("Click_FloatingWidget_Clean");
            open(JunkCleanActivity.class);
        }
        // Reached for both shortcuts and for the frame tap, so opening a screen also closes the
        // panel.
        FloatingBallManager.getInstance().hideActivityView();
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(getContext(), screen);
        // NEW_TASK allows starting from the view's context whether or not it is an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("source", "FloatingBall");
        getContext().startActivity(intent);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release closes the panel and is consumed. The back key's down passes on to
        // super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            FloatingBallManager.getInstance().hideActivityView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
