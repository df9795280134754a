/*
 * Base for battery pushes that fixes everything they share: the BatterySaverActivity intent, the
 * title and icon resources, the type, a one-day interval, one show a day and no exclusion group.
 * Subclasses supply the trigger, content and identity.
 */
package cz.cr.device;

import android.content.Intent;

import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;

import java.util.Collections;
import java.util.List;

import mobi.think.quic.boost.cleaner.R;

/**
 * Fixes the battery saver screen, title, icon and type for battery pushes; the Intent marks its
 * source as "Push". By default a battery push shows at most once a day, with no mutual exclusion.
 */
public abstract class PushBase extends PushTask {
    @Override
    public Intent getIntent() {
        // A new Intent is built on every call, so a caller can change it without affecting later
        // pushes.
        return new Intent(AppContext.getContext(), BatterySaverActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.rr);
    }

    @Override
    public PushType getType() {
        return PushType.BATTERY_SAVER;
    }

    @Override
    public int getIconRes() {
        return R.drawable.n1;
    }

    @Override
    public long getIntervalMillis() {
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        return 24L * 60 * 60 * 1000;
    }

    @Override
    public int getDailyLimit() {
        return 1;
    }

    @Override
    public boolean isMutualExclusive() {
        return false;
    }

    @Override
    public List<Integer> getMutualIds() {
        // An empty list, matching isMutualExclusive returning false.
        return Collections.emptyList();
    }
}
