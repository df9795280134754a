/*
 * A plain data holder with public fields and no logic, in which a placement name maps to the
 * ordered list of units tried for it.
 */
package com.teltenor.adlibrary.internal.bean;

import java.util.List;

/**
 * One ad placement as configured: the name the app asks for and the units tried for it, in order.
 */
public class AdConfig {
    public String placement;
    public List<AdUnit> units;

    /**
     * One ad unit of one network.
     */
    public static class AdUnit {
        /** facebook, admob, adx, applovin, unity or isdl (see AdAdapterManager). */
        public String platform;
        /** interstitial, reward, banner, native, native_banner, native_int or native_reward. */
        public String type;
        /** The unit, placement or zone id in that network. */
        public String id;
    }
}
