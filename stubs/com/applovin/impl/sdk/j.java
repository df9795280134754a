// Stand-in for AppLovin's SDK core (com.applovin.impl.sdk.j, an obfuscated internal class): gives the
// activity-lifecycle registry (ab()) and the test-mode switch (D()) the mediation debugger screens use.
package com.applovin.impl.sdk;

import android.app.Application;
import android.content.Context;

public class j {
    private final a lifecycleRegistry;
    private final x testMode;

    public j(Context context) {
        Context appContext = context.getApplicationContext();
        lifecycleRegistry = new a((Application) appContext);
        testMode = new x(appContext);
    }

    public a ab() {
        return lifecycleRegistry;
    }

    public x D() {
        return testMode;
    }
}
