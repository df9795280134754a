// Stand-in for AppLovin's mediation test-mode screen (com.applovin.impl.mediation.debugger.ui.testmode.a,
// an obfuscated internal activity): shows the network it is handed through setNetwork.
package com.applovin.impl.mediation.debugger.ui.testmode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cz.cr.device.NetworkInfo;

public class a extends Activity {
    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        setContentView(text);
    }

    public void setNetwork(NetworkInfo network) {
        setTitle(network.getDisplayName());
        text.setText(network.getDisplayName());
    }
}
