// Stand-in for AppLovin MAX's multi-ad debugger screen (com.applovin.mediation.MaxDebuggerMultiAdActivity).
// The stand-in SDK loads no ads, so the screen says so.
package com.applovin.mediation;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MaxDebuggerMultiAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No ads loaded");
        setContentView(text);
    }
}
