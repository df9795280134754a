/*
 * Activity that only sets a fixed layout as its content and has no behaviour of its own.
 */
package com.teltenor.cleaner.modules.powerBoost;

import android.app.Activity;
import android.os.Bundle;

import mobi.think.quic.boost.cleaner.R;

public class AccessibilityDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
    }
}
