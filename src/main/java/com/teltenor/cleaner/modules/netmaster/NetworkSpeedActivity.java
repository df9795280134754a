/*
 * Shows the connection type and the download and upload rates. onResume takes a baseline of the
 * total received and sent byte counters, shows zero rates and schedules update one interval later.
 * Each run shows the difference from the previous counters as the rate, stores the new counters
 * and reschedules itself. onPause removes the pending run, so nothing updates while the screen is
 * hidden, and the next onResume starts from a fresh baseline.
 */
package com.teltenor.cleaner.modules.netmaster;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cz.cr.device.BaseActivity;
import cz.cr.device.ScreenToolbar;
import cz.cr.device.SizeFormatter;

import mobi.think.quic.boost.cleaner.R;

/**
 * Network monitor: the current connection type and the device's download and upload rates,
 * measured from the system's traffic counters once a second while the screen shows.
 */
public class NetworkSpeedActivity extends BaseActivity {
    /**
     * Sampling period in ms; the byte difference over one period is shown with "/s", so the
     * figures are per second only while this stays 1000.
     */
    private static final long INTERVAL = 1000;

    /**
     * Created with the activity on the main thread, so update runs there and may change the views.
     */
    private final Handler handler = new Handler();
    private TextView typeText;
    private TextView downloadText;
    private TextView uploadText;
    /**
     * Counter values from the previous sample; each rate is the current counter minus these.
     */
    private long lastRxBytes;
    private long lastTxBytes;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            showConnection();
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();
            // Example: received totals of 5,000,000 and then 5,250,000 bytes show 250,000 bytes,
            // formatted by SizeFormatter, followed by "/s".
            downloadText.setText(getString(R.string.device_network_download, SizeFormatter.format(rx - lastRxBytes) + "/s"));
            uploadText.setText(getString(R.string.device_network_upload, SizeFormatter.format(tx - lastTxBytes) + "/s"));
            lastRxBytes = rx;
            lastTxBytes = tx;
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_network_speed);
        ScreenToolbar.setUp(this, R.string.nj);
        typeText = (TextView) findViewById(R.id.device_network_type);
        downloadText = (TextView) findViewById(R.id.device_network_download);
        uploadText = (TextView) findViewById(R.id.device_network_upload);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first rates are measured from here, one interval later.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        showConnection();
        downloadText.setText(getString(R.string.device_network_download, SizeFormatter.format(0) + "/s"));
        uploadText.setText(getString(R.string.device_network_upload, SizeFormatter.format(0) + "/s"));
        // Delayed rather than run at once, so the first difference covers a whole interval from
        // the baseline.
        handler.postDelayed(update, INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the loop; it would otherwise keep rescheduling itself and updating the views after
        // the screen is left.
        handler.removeCallbacks(update);
    }

    private void showConnection() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, is shown as no connection.
        if (info == null || !info.isConnected()) {
            typeText.setText(R.string.device_network_none);
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            typeText.setText(R.string.device_network_wifi);
        } else {
            // Any connected type other than Wi-Fi is shown as mobile, with the network's subtype
            // name passed into the string.
            typeText.setText(getString(R.string.device_network_mobile, info.getSubtypeName()));
        }
    }
}
