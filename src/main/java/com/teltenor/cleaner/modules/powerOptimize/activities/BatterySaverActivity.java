/*
 * Battery saver screen. onCreate builds the shared list layout, shows a battery snapshot,
 * registers as the PowerOptimizeManager listener and starts a scan. onScanFinished fills the list
 * and enables the save button. onClick disables the button and asks the manager to optimize the
 * listed apps. onOptimized opens CleanerResultActivity and closes this screen. onDestroy sets the
 * manager's listener back to null.
 */
package com.teltenor.cleaner.modules.powerOptimize.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.cleaner.modules.powerOptimize.manager.PowerOptimizeManager;
import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.TemperatureFormatter;

import java.util.List;

import cz.cr.device.AppRowAdapter;
import cz.cr.device.BaseActivity;
import cz.cr.device.BatteryInfoData;
import cz.cr.device.BatteryMonitor;
import cz.cr.device.ScreenToolbar;

import mobi.think.quic.boost.cleaner.R;

/**
 * Battery saver: the battery's level, state and temperature, the apps that drain it (found by
 * PowerOptimizeManager) and "save", which stops them and opens the result page (type 10) with the
 * number of apps stopped.
 */
public class BatterySaverActivity extends BaseActivity implements View.OnClickListener, PowerOptimizeManager.Listener {
    private View progressView;
    private Button saveButton;
    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list_screen);
        ScreenToolbar.setUp(this, R.string.kp);
        progressView = findViewById(R.id.device_progress);
        saveButton = (Button) findViewById(R.id.device_action);
        saveButton.setText(R.string.device_battery_save_button);
        saveButton.setOnClickListener(this);
        adapter = new AppAdapter(this);
        ((ListView) findViewById(R.id.device_list)).setAdapter(adapter);
        // Read once: the level, state and temperature are not refreshed while the screen is open.
        showBattery((TextView) findViewById(R.id.device_header), (TextView) findViewById(R.id.device_status));

        // The listener is set before the scan starts, so its result cannot arrive with no one
        // listening.
        PowerOptimizeManager.getInstance().setListener(this);
        PowerOptimizeManager.getInstance().scan(this);
    }

    /**
     * The level in the header; state and temperature in the status line.
     */
    private void showBattery(TextView levelText, TextView statusText) {
        // ACTION_BATTERY_CHANGED is sticky, so registering no receiver returns its last value.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BatteryMonitor monitor = new BatteryMonitor(battery);
        levelText.setText(monitor.getBatteryLevel() + "%");
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius.
        statusText.setText(getString(BatteryInfoData.statusText(monitor.getStatus())) + "  "
                + TemperatureFormatter.format(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0));
    }

    @Override
    public void onScanFinished(List<String> apps) {
        // The list holds exactly what the scan returned, and getApps later hands those same apps
        // to optimize.
        adapter.setApps(apps);
        progressView.setVisibility(View.GONE);
        saveButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so a second tap cannot start a second optimize. The progress view stays
        // up until the result page replaces this screen.
        saveButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        PowerOptimizeManager.getInstance().optimize(adapter.getApps());
    }

    @Override
    public void onOptimized(int count) {
        Intent intent = new Intent(this, CleanerResultActivity.class);
        intent.putExtra("resultType", 10);
        // The source extra is passed on unchanged, so the result page gets the same origin this
        // screen was opened with.
        intent.putExtra("source", getIntent().getStringExtra("source"));
        // With no app stopped no result is sent, and the page shows the battery level instead.
        if (count > 0) {
            // Sent as text: a count of 3 becomes "3".
            intent.putExtra("resultSize", String.valueOf(count));
        }
        startActivity(intent);
        // Finished right after starting the result page, so going back from it does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Done after super.onDestroy, so the manager singleton stops holding this activity as its
        // listener.
        PowerOptimizeManager.getInstance().setListener(null);
    }

    /**
     * Each row shows the app's icon and name through bindPackage, with the package name itself as
     * the detail line.
     */
    private static class AppAdapter extends AppRowAdapter<String> {
        AppAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bind(String pkg, ImageView icon, TextView name, TextView detail) {
            bindPackage(pkg, icon, name);
            detail.setText(pkg);
        }
    }
}
