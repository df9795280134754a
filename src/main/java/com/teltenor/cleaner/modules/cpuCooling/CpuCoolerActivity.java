/*
 * Scans running apps off the main thread, shows the CPU temperature and those apps with their CPU
 * share, and on the button stops them all before opening the result page. While the shared cooling
 * countdown runs, onCreate jumps straight to the result page. Otherwise scan fills the temperature
 * and the list before enabling the button. The temperature field is written by the scan and read
 * again when choosing the result type. openResult always finishes this screen.
 */
package com.teltenor.cleaner.modules.cpuCooling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltenor.cleaner.modules.result.CleanerResultActivity;
import com.teltenor.cleaner.util.TemperatureFormatter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import cz.cr.device.AppRowAdapter;
import cz.cr.device.BackgroundTask;
import cz.cr.device.BaseActivity;
import cz.cr.device.CpuUsage;
import cz.cr.device.PrefStore;
import cz.cr.device.ProcessInfo;
import cz.cr.device.ProcessUtil;
import cz.cr.device.ScreenToolbar;
import cz.cr.device.TemperatureSensor;
import cz.cr.device.WhiteListProvider;
import io.reactivex.functions.Consumer;

import mobi.think.quic.boost.cleaner.R;

/**
 * CPU cooler: reads the CPU temperature, lists the apps using the CPU (running apps, busiest
 * first; system apps, this app and the white list left out) and on "cool" stops them, then opens
 * the result page:
 * 4 cooled (with the temperature and the estimated drop), 5 cooled a moment ago (the last
 * cooling's countdown still runs), 6 no app to stop, 7 no temperature could be read.
 */
public class CpuCoolerActivity extends BaseActivity implements View.OnClickListener {
    /** The drop shown right after cooling is estimated at 1 °C per app stopped, at most this. */
    private static final int MAX_ESTIMATED_DROP = 5;

    private TextView temperatureText;
    private TextView statusText;
    private View progressView;
    private Button coolButton;
    private AppAdapter adapter;
    /**
     * Passed through unchanged to the result page.
     */
    private String source;
    /**
     * 0 or below means no reading. It is set by the scan, which falls back to the cpu_temp extra.
     */
    private int temperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        // A countdown above 0 means a cooling happened recently. No layout is set in that case, so
        // none of the view fields are assigned.
        if (CpuCoolingManager.getInstance().getCountdown() > 0) {
            openResult(5, 0);
            return;
        }
        setContentView(R.layout.device_list_screen);
        ScreenToolbar.setUp(this, R.string.kt);
        temperatureText = (TextView) findViewById(R.id.device_header);
        statusText = (TextView) findViewById(R.id.device_status);
        progressView = findViewById(R.id.device_progress);
        coolButton = (Button) findViewById(R.id.device_action);
        coolButton.setText(R.string.device_cpu_cool_button);
        coolButton.setOnClickListener(this);
        adapter = new AppAdapter(this);
        ((ListView) findViewById(R.id.device_list)).setAdapter(adapter);
        statusText.setText(R.string.device_cpu_scanning);
        scan();
    }

    private void scan() {
        BackgroundTask.fromCallable(new Callable<List<ProcessInfo>>() {
            @Override
            public List<ProcessInfo> call() throws Exception {
                // The reading and the app scan both run on the background task; per findHotApps,
                // this takes about a second.
                temperature = TemperatureSensor.readTemperature();
                return findHotApps();
            }
        }).subscribe(new Consumer<List<ProcessInfo>>() {
            @Override
            public void accept(List<ProcessInfo> apps) throws Exception {
                // The card hands the last temperature read; it stands in when none can be read now.
                if (temperature <= 0) {
                    // Consulted only when the sensor gave 0 or less. A missing extra also yields
                    // 0, which leads to the "--" display.
                    temperature = getIntent().getIntExtra("cpu_temp", 0);
                }
                if (temperature > 0) {
                    // Only a usable reading is stored under boost_info_cpu.
                    PrefStore.putInt("boost_info_cpu", temperature);
                    temperatureText.setText(TemperatureFormatter.format(temperature));
                } else {
                    temperatureText.setText("--");
                }
                // The count shown is the number of listed apps, which is also how many a tap will
                // stop.
                statusText.setText(getString(R.string.device_cpu_hot_apps, apps.size()));
                adapter.setApps(apps);
                progressView.setVisibility(View.GONE);
                coolButton.setEnabled(true);
            }
        });
    }

    /**
     * Runs off the main thread: CpuUsage measures for a second.
     */
    private List<ProcessInfo> findHotApps() {
        // Held as a set, so each package appears once and can be struck off as it is matched; the
        // white-listed packages are removed before matching.
        Set<String> apps = new HashSet<>(ProcessUtil.getRunningApps(this, false));
        apps.removeAll(WhiteListProvider.load(this, false));
        List<ProcessInfo> hot = new ArrayList<>();
        // hot keeps the order of the usage list, filtered down to the allowed apps.
        for (ProcessInfo process : CpuUsage.getCpuUsageList(this)) {
            // Removed once listed, so an app's other processes are skipped.
            if (apps.remove(process.getPackageName())) {
                hot.add(process);
            }
        }
        return hot;
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so that a second tap cannot start another stop pass.
        coolButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        // Takes the adapter's list at tap time; every app in it is stopped.
        final List<ProcessInfo> apps = adapter.getApps();
        BackgroundTask.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                for (ProcessInfo app : apps) {
                    ProcessUtil.killApp(app.getPackageName());
                }
                // The count is the size of the list, not a number of confirmed stops.
                return apps.size();
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer count) throws Exception {
                // A missing temperature is checked first, so with no reading the page is type 7
                // even when apps were stopped.
                if (temperature <= 0) {
                    openResult(7, 0);
                } else if (count == 0) {
                    openResult(6, 0);
                } else {
                    // For example, 3 apps stopped gives a drop of 3, and 9 apps gives 5.
                    openResult(4, Math.min(count, MAX_ESTIMATED_DROP));
                }
            }
        });
    }

    private void openResult(int type, int drop) {
        Intent intent = new Intent(this, CleanerResultActivity.class);
        intent.putExtra("resultType", type);
        intent.putExtra("source", source);
        if (type == 4) {
            // Both values are sent as strings, and only type 4 carries them.
            intent.putExtra("resultCurrentTemp", String.valueOf(temperature));
            intent.putExtra("resultSize", String.valueOf(drop));
        }
        startActivity(intent);
        // Finishing takes this screen off the back stack, so back from the result page does not
        // return here.
        finish();
    }

    private static class AppAdapter extends AppRowAdapter<ProcessInfo> {
        AppAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bind(ProcessInfo app, ImageView icon, TextView name, TextView detail) {
            bindPackage(app.getPackageName(), icon, name);
            // Usage is rounded to a whole percent, so 12.6 shows as 13%.
            detail.setText(Math.round(app.getCpuUsage()) + "%");
        }
    }
}
