/*
 * Builds a suggestion card from a feature type. The constructor picks the icon, color, title,
 * subtitle and target activity, and the getters and onCardClick use them. Strings are resolved
 * from the stored context on each call.
 */
package cz.cr.device;

import android.content.Context;
import android.content.Intent;

import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;
import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;
import com.teltenor.cleaner.modules.powerBoost.DeepBoostActivity;
import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;
import com.teltenor.cleaner.modules.storage.JunkCleanActivity;

import mobi.think.quic.boost.cleaner.R;

/**
 * A card that suggests one more feature to run; a tap opens it. Covers JUNK, PHONE_BOOST,
 * POWER_BOOST, CPU and BATTERY; any other type is shown as JUNK.
 */
public class AllInOneCardModel {
    private Context context;
    private int iconRes;
    private int colorRes;
    private int titleRes;
    private int subtitleRes;
    private Class<?> target;

    /**
     * Switching on a null type throws NullPointerException, so type must not be null. Any unlisted
     * value falls through to the default branch.
     */
    public AllInOneCardModel(Context context, FunctionType type) {
        this.context = context;
        switch (type) {
            case PHONE_BOOST:
                set(R.drawable.mm, R.color.h5, R.string.ov, R.string.ox, PhoneBoostingActivity.class);
                break;
            case POWER_BOOST:
                set(R.drawable.mo, R.color.hd, R.string.kv, R.string.th, DeepBoostActivity.class);
                break;
            case CPU:
                set(R.drawable.mk, R.color.cx, R.string.kt, R.string.nm, CpuCoolerActivity.class);
                break;
            case BATTERY:
                set(R.drawable.mi, R.color.bi, R.string.kp, R.string.cv, BatterySaverActivity.class);
                break;
            default:
                set(R.drawable.ml, R.color.ej, R.string.ku, R.string.kl, JunkCleanActivity.class);
                break;
        }
    }

    /**
     * Every branch goes through this one helper, so each case always sets all five fields together
     * and none is left at 0 or null.
     */
    private void set(int iconRes, int colorRes, int titleRes, int subtitleRes, Class<?> target) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.target = target;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    /**
     * The string is resolved again on every call, so it follows the context's current
     * configuration.
     */
    public CharSequence getTitle() {
        return context.getString(titleRes);
    }

    public CharSequence getSubtitle() {
        return context.getString(subtitleRes);
    }

    /**
     * Each tap builds a fresh Intent, so repeated taps each start the target again.
     */
    public void onCardClick() {
        context.startActivity(new Intent(context, target).putExtra("source", "Result"));
    }
}
