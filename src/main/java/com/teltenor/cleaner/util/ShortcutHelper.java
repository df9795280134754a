/*
 * Builds a ShortcutInfoCompat whose intent opens the target activity with the given extras, and
 * asks ShortcutManagerCompat to pin it.
 */
package com.teltenor.cleaner.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Asks the launcher to pin a home-screen shortcut that opens one of the app's screens with the
 * given extras (a pinned shortcut on Android 8+, the launcher's install-shortcut broadcast
 * before).
 */
public class ShortcutHelper {

    public static void createShortcut(Context context, String label, Bitmap icon, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        // A shortcut intent must carry an action, and ACTION_VIEW supplies it.
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is set because the launcher starts the intent from outside the app. CLEAR_TOP
        // closes the activities above an existing copy of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        // The shortcut id is the target's class name, so a second shortcut to the same screen uses
        // the same id.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, target.getName())
                .setShortLabel(label)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        // No callback is passed, so the app is not told whether the user accepted the pin.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
