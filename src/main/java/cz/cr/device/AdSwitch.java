/*
 * Single global yes/no for ads. It combines the configuration switch with the VIP flag.
 */
package cz.cr.device;

/**
 * Whether the app shows ads at all: the configuration's switch, and never for an ad-free (VIP) user.
 */
public class AdSwitch {
    private static final AdSwitch instance = new AdSwitch();

    private AdSwitch() {
    }

    public static AdSwitch getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        // Both conditions are read on every call, so a VIP purchase or a config change takes
        // effect at the next check.
        return AdConfig.getInstance().enable && !AppContext.isAdFree();
    }
}
