/*
 * Static holder of the result-page interstitial's daily cap. init must run before the cap is read,
 * because the field is 0 until then.
 */
package cz.cr.device;

import android.content.Context;

/**
 * The ads of the result pages: the banner id, the interstitial placement, how many times a day
 * that interstitial may show (InterstitialManager), and the user segment.
 */
public class ResultAdConfig {
    private static int maxShowsPerDay;

    private ResultAdConfig() {
    }

    public static void init(Context context, String bannerId, String interstitialPlacement, int maxShowsPerDay, String segmentId) {
        // Only the cap is kept; the ids and the segment go only to the log line.
        ResultAdConfig.maxShowsPerDay = maxShowsPerDay;
        AdLogger.log("result ads: banner %s, interstitial %s (max %d a day), segment %s",
                bannerId, interstitialPlacement, maxShowsPerDay, segmentId);
    }

    static int getMaxShowsPerDay() {
        return maxShowsPerDay;
    }
}
