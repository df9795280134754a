/*
 * A dialog-like activity with an action button and a close button; showing it logs an event. The
 * action button logs a click and starts DeepBoostActivity with "NotificationBar" as its source
 * extra. Either button then finishes the dialog.
 */
package com.teltenor.cleaner.modules.notificationBar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.util.EventTracker;

import mobi.think.quic.boost.cleaner.R;

/**
 * The notification bar's "protect" button: a small dialog offering the deep boost, which stops
 * the apps running in the background.
 */
public class ProtectDialogActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_protect_dialog);
        findViewById(R.id.background_protect_action).setOnClickListener(this);
        findViewById(R.id.background_protect_close).setOnClickListener(this);
        EventTracker.logEvent("Show_Protect_Dialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.background_protect_action) {
            EventTracker.logEvent("Click_Protect_Dialog");
            Intent intent = new Intent(this, DeepBoostActivity.class);
            // Started in a new task and given "NotificationBar" under the "source" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("source", "NotificationBar");
            startActivity(intent);
        }
        // Reached for both buttons, so the action and the close button each dismiss the dialog.
        finish();
    }
}
