package cz.cr.device;

import android.content.Intent;

import com.teltenor.cleaner.modules.powerOptimize.activities.BatterySaverActivity;

import mobi.think.quic.boost.cleaner.R;

/**
 * Fixes the battery saver screen, title, icon and type for battery pushes; the Intent marks its
 * source as "Push".
 */
public abstract class PushBase extends PushTask {
    @Override
    public Intent getIntent() {
        return new Intent(AppContext.getContext(), BatterySaverActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.background_push_battery_title);
    }

    @Override
    public PushType getType() {
        return PushType.BATTERY_SAVER;
    }

    @Override
    public int getIconRes() {
        return R.drawable.n1;
    }
}
