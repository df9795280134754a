/*
 * Abstract base for phone-boost reminders. Tapping one opens the boosting screen with source
 * "Push". Title, icon and PHONE_BOOST type are shared, and subclasses supply the trigger check and
 * config-driven settings.
 */
package cz.cr.device;

import android.content.Intent;

import com.teltenor.cleaner.modules.phoneBoost.PhoneBoostingActivity;

import mobi.think.quic.boost.cleaner.R;

public abstract class PhoneBoostPushBase extends PushTask {
    @Override
    public Intent getIntent() {
        return new Intent(AppContext.getContext(), PhoneBoostingActivity.class).putExtra("source", "Push");
    }

    @Override
    public String getTitle() {
        return AppContext.getContext().getString(R.string.qi);
    }

    @Override
    public PushType getType() {
        return PushType.PHONE_BOOST;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ps;
    }
}
