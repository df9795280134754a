/*
 * Abstract base for CPU-cooling reminders. Tapping one opens the cooler screen with a "source"
 * extra of "Push". Title, icon and CPU_COOL type are shared, and subclasses supply the trigger
 * check and config-driven settings.
 */
package cz.cr.device;

import android.content.Intent;

import com.teltenor.cleaner.modules.cpuCooling.CpuCoolerActivity;

import mobi.think.quic.boost.cleaner.R;

public abstract class CpuCoolPush extends PushTask {
    @Override
    public Intent getIntent() {
        // The extra labels this launch as coming from a push notification.
        return new Intent(AppContext.getContext(), CpuCoolerActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.g7);
    }

    @Override
    public PushType getType() {
        return PushType.CPU_COOL;
    }

    @Override
    public int getIconRes() {
        return R.drawable.pq;
    }
}
