// Stand-in for AppLovin's activity-lifecycle registry (com.applovin.impl.sdk.a, an obfuscated internal
// class): a(...) registers lifecycle callbacks with the application, b(...) removes them.
package com.applovin.impl.sdk;

import android.app.Application;

public class a {
    private final Application application;

    a(Application application) {
        this.application = application;
    }

    public void a(com.applovin.impl.sdk.utils.a callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public void b(com.applovin.impl.sdk.utils.a callbacks) {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
