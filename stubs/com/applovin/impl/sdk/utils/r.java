// Stand-in for AppLovin's dialog helper (com.applovin.impl.sdk.utils.r, an obfuscated internal class):
// a(title, message, context) shows a plain alert with an OK button.
package com.applovin.impl.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;

public class r {
    private r() {
    }

    public static void a(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
