// Stand-in for AppLovin's test-mode switch (reached through com.applovin.impl.sdk.j.D(), an obfuscated
// internal): c() asks for test mode, which the SDK applies on its next start.
package com.applovin.impl.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class x {
    private final SharedPreferences preferences;

    x(Context context) {
        preferences = context.getSharedPreferences("com.applovin.sdk.preferences", Context.MODE_PRIVATE);
    }

    public void c() {
        preferences.edit().putBoolean("test_mode_enabled", true).apply();
    }
}
