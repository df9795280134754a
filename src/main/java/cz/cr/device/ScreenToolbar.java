package cz.cr.device;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * The toolbar of the device and file screens (id device_toolbar): the screen's title and a back
 * arrow that closes the screen.
 */
public class ScreenToolbar {

    public static void setUp(final AppCompatActivity activity, int title) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.device_toolbar);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }
}
