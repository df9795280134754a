/*
 * Reads the CPU temperature and, when every check passes, shows a pop-up that opens the CPU cooler
 * with that reading. Three conditions block it: a reading under the threshold, a running cooling
 * countdown, or a pop-up shown less than an hour ago. The time of the last pop-up is kept in
 * PrefStore. It is stored before the dialog is built, so a shown pop-up starts the hour whether or
 * not the user acts on it.
 */
package com.teltenor.cleaner.modules.cpuCooling;

import android.content.Context;
import android.content.Intent;

import com.teltenor.cleaner.dialog.PopDialogActivity;
import com.teltenor.cleaner.util.EventTracker;
import com.teltenor.cleaner.util.TemperatureFormatter;

import cz.cr.device.AppContext;
import cz.cr.device.PrefStore;
import cz.cr.device.TemperatureSensor;

import mobi.think.quic.boost.cleaner.R;

/**
 * The background service's overheat check: when the CPU is hot, a pop-up offers the CPU cooler.
 * It shows at most once an hour, and not while a cooling's countdown runs.
 */
public class OverheatDialogMonitor {
    /** From this temperature on (°C) the CPU counts as overheated. */
    private static final int OVERHEAT_CELSIUS = 45;
    /**
     * One hour in milliseconds, that is 3,600,000.
     */
    private static final long DIALOG_INTERVAL = 60 * 60 * 1000L;

    private static OverheatDialogMonitor instance;

    public static synchronized OverheatDialogMonitor getInstance() {
        if (instance == null) {
            instance = new OverheatDialogMonitor();
        }
        return instance;
    }

    public void checkOverheat() {
        final int temperature = TemperatureSensor.readTemperature();
        long now = System.currentTimeMillis();
        // A reading of 0 or less is also under the threshold, so no dialog shows then.
        if (temperature < OVERHEAT_CELSIUS
                || CpuCoolingManager.getInstance().getCountdown() > 0
                || now - PrefStore.getLong("cpu_overheat_dialog_time", 0L) < DIALOG_INTERVAL) {
            return;
        }
        PrefStore.putLong("cpu_overheat_dialog_time", now);
        final Context context = AppContext.getContext();
        new PopDialogActivity.DialogBuilder(context)
                .setIconResource(R.drawable.pq)
                .setTitle(context.getString(R.string.device_cpu_overheat_title, TemperatureFormatter.format(temperature)))
                .setButtonText(R.string.device_cpu_cool_button)
                .setListener(new PopDialogActivity.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(context, CpuCoolerActivity.class);
                        // NEW_TASK lets the start work from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("source", "popup");
                        // The reading travels as cpu_temp, the fallback the cooler uses when it
                        // cannot read a temperature itself.
                        intent.putExtra("cpu_temp", temperature);
                        context.startActivity(intent);
                        EventTracker.logEvent("Click_CPU_Overheat_Dialog");
                    }

                    @Override
                    public void onDismiss() {
                        EventTracker.logEvent("Close_CPU_Overheat_Dialog");
                    }
                }).show();
        EventTracker.logEvent("Show_CPU_Overheat_Dialog");
    }
}
