/*
 * Configures a Toolbar already in the activity's layout: the title, white title text, a back icon,
 * and a click listener that finishes the activity.
 */
package cz.cr.device;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * The toolbar of the app's own list, form and page screens: the screen's title and a back arrow that closes the
 * screen.
 */
public class ScreenToolbar {

    /** The device and file screens' toolbar (id device_toolbar). */
    public static void setUp(Activity activity, int title) {
        setUp(activity, R.id.device_toolbar, activity.getString(title));
    }

    public static void setUp(final Activity activity, int toolbarId, CharSequence title) {
        // The layout must be set before this call; with no view of that id, findViewById returns
        // null and setTitle throws.
        Toolbar toolbar = (Toolbar) activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.jz);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() closes only this activity and skips any onBackPressed handling.
                activity.finish();
            }
        });
    }
}
