/*
 * Reads the sticky ACTION_BATTERY_CHANGED intent once in the constructor and turns it into four
 * display rows and a stored percentage; later calls only read what was computed then. One object
 * serves both card interfaces, and getTotalText prefers the optimiser's resultSize string over the
 * level.
 */
package cz.cr.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.teltenor.cleaner.util.TemperatureFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * The battery's state as the system last broadcast it (level, status, temperature, voltage), and
 * the total line of a battery optimisation, built from the result the optimiser sent.
 */
public class BatteryInfoData implements BatteryTotalModel, BatteryInfoModel {
    private Context context;
    private String resultSize;
    private int level;
    private List<Item> items = new ArrayList<>();

    public BatteryInfoData(Context context, String resultSize) {
        this.context = context;
        this.resultSize = resultSize;
        // ACTION_BATTERY_CHANGED is sticky, so registering no receiver returns its last value.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no broadcast yet, the rows stay empty and level stays 0.
        if (battery == null) {
            return;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percentage, truncated: a raw level of 45 on a scale of 50 gives 45 * 100 / 50 =
        // 90.
        level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, EXTRA_VOLTAGE in millivolts.
        int temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        int voltage = battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

        items.add(new Item(context.getString(R.string.result_battery_level), level + "%", R.drawable.oc));
        items.add(new Item(context.getString(R.string.result_battery_status), context.getString(statusText(status)), R.drawable.oc));
        // The temperature passed here is in whole degrees, because the integer division above
        // turned 315 tenths into 31.
        items.add(new Item(context.getString(R.string.result_battery_temperature), TemperatureFormatter.format(temperature), R.drawable.oc));
        // Millivolts to volts with one decimal: 4123 mV gives 4.123, shown as "4.1V".
        items.add(new Item(context.getString(R.string.result_battery_voltage),
                new DecimalFormat("0.0").format(voltage / 1000.0) + "V", R.drawable.oc));
    }

    /**
     * Maps a BatteryManager status to a string resource; any status other than the four named
     * ones, including unknown, gets R.string.d1.
     */
    public static int statusText(int status) {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return R.string.ek;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return R.string.cy;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return R.string.cx;
            case BatteryManager.BATTERY_STATUS_FULL:
                return R.string.cz;
            default:
                return R.string.d1;
        }
    }

    @Override
    public List getItems() {
        // Returns the list itself rather than a copy.
        return items;
    }

    /**
     * The optimiser's result when it sent one, else the battery level.
     */
    @Override
    public CharSequence getTotalText() {
        // An empty or null resultSize falls back to the level, e.g. "90%".
        return context.getString(R.string.result_battery_total, TextUtils.isEmpty(resultSize) ? level + "%" : resultSize);
    }
}
