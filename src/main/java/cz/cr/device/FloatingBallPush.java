/*
 * A push-engine entry whose check restores the floating ball and never posts anything. Each call
 * to shouldNotify looks at FloatingBallManager. If the ball is hidden, it starts
 * PulseCleanerService with the open-floating-ball action. The entry repeats at the base class's
 * check interval and is enabled while the user's stored switch is on. That switch defaults to the
 * remote config constant.
 */
package cz.cr.device;

import android.content.Context;
import android.content.Intent;

import com.teltenor.cleaner.junkclean.PulseCleanerService;

import java.util.Collections;
import java.util.List;

import mobi.think.common.config.ConfigManager;

/**
 * Keeps the floating ball on screen while the user has it switched on: when a check finds it
 * missing (for example after the service restarted), it asks the service to show it again. It posts
 * no notification of its own, so shouldNotify always answers false.
 */
public class FloatingBallPush extends PhoneBoostPushBase {

    @Override
    public boolean shouldNotify() {
        if (!FloatingBallManager.getInstance().isFloatingBallVisible()) {
            Context context = AppContext.getContext();
            context.startService(new Intent(context, PulseCleanerService.class)
                    .setAction("ACTION_OPEN_FLOATING_BALL"));
        }
        // False even after the restart request, since this entry only restores the ball.
        return false;
    }

    @Override
    public long getIntervalMillis() {
        return getCheckInterval();
    }

    @Override
    public String getContent() {
        return "";
    }

    @Override
    public boolean isEnabled() {
        // A stored user choice wins; the config constant applies only while none is stored.
        return PrefStore.getBoolean("floating_ball_enabled",
                ConfigManager.getInstance().getConfig().getConsts().isShowFloatingBall());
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
        return Collections.emptyList();
    }

    @Override
    public int getPriority() {
        return 21;
    }

    @Override
    public String getTag() {
        return "Notification_Floating_Ball_21";
    }

    @Override
    public int getId() {
        return 21;
    }
}
