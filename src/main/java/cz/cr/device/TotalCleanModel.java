/*
 * A display model for the total-cleaned card. The constructor reads the three stored values once,
 * and the getters turn them into text and images, so later changes to the preferences are not seen
 * until a new model is made.
 */
package cz.cr.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltenor.cleaner.util.TemperatureFormatter;

import mobi.think.quic.boost.cleaner.R;

/**
 * What the app has cleaned so far: the junk cleaned and the memory freed by boosts (the running
 * totals the cleaners keep), and the last cooled CPU temperature.
 */
public class TotalCleanModel {
    private Context context;
    private long junkTotal;
    private long boostTotal;
    private int cpuTemp;

    public TotalCleanModel(Context context) {
        this.context = context;
        // The junk and boost totals are byte counts, as they go to SizeFormatter.
        junkTotal = PrefStore.getLong("Bar_SAVED_TOTAL", 0L);
        boostTotal = PrefStore.getLong("Bar_BOOST_TOTAL", 0L);
        // 35 is the fallback the result page also uses when nothing was cooled yet.
        cpuTemp = PrefStore.getInt("cpu_cool_temp", 35);
    }

    public long getCleanedSize() {
        // The sum is the headline figure: e.g. 300 MB of junk plus 200 MB of boost shows as "500
        // MB".
        return junkTotal + boostTotal;
    }

    public CharSequence getTitle() {
        return context.getString(R.string.qf);
    }

    public CharSequence getSummary() {
        return SizeFormatter.format(getCleanedSize());
    }

    public Bitmap getIcon1() {
        // Each icon call decodes a new Bitmap from resources, so callers keep the result rather
        // than calling again on every draw.
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.od);
    }

    public Bitmap getIcon2() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.og);
    }

    public Bitmap getIcon3() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.oe);
    }

    public CharSequence getLabel1() {
        return context.getString(R.string.ku);
    }

    public CharSequence getLabel2() {
        return context.getString(R.string.ov);
    }

    public CharSequence getLabel3() {
        return context.getString(R.string.kt);
    }

    /**
     * Values 1, 2 and 3 pair by number with the labels and icons: junk total, boost total and CPU
     * temperature.
     */
    public CharSequence getValue1() {
        return SizeFormatter.format(junkTotal);
    }

    public CharSequence getValue2() {
        return SizeFormatter.format(boostTotal);
    }

    public CharSequence getValue3() {
        return TemperatureFormatter.format(cpuTemp);
    }
}
