/*
 * On leaving a feature screen, shows the "result_int" ad held by ActivityTracker. It does so only
 * when the global ad switch and the exit-ad setting are both on, and only if that ad exists and is
 * not already showing.
 */
package cz.cr.device;

/**
 * Leaving a feature screen: shows the exit interstitial when the ad config enables it.
 */
public class ExitHandler {

    private static final ExitHandler INSTANCE = new ExitHandler();

    public static ExitHandler getInstance() {
        return INSTANCE;
    }

    public void handleExit() {
        if (!AdSwitch.getInstance().isEnabled() || !AdConfig.getInstance().isExitAdEnabled()) {
            return;
        }
        AdWrapper ad = ActivityTracker.getInstance().getAd("result_int");
        if (ad != null && !ad.isShowing()) {
            ad.show();
        }
    }
}
