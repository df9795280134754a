// Stand-in for cz.cr.device.IronSourceBridge, the project's bridge to the IronSource SDK (demand-only
// "isdl" instances and mediation placements). No IronSource SDK is here: every load answers no fill
// through the listener's onAdLoadFailed, on the main thread, so nothing is ever ready and a show shows nothing.
package cz.cr.device;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IronSourceBridge {
    private static final String TAG = "IronSourceBridge";
    /** IronSource's "no ads to show" load error. */
    private static final int NO_FILL = 509;

    private static Listener listener;

    private IronSourceBridge() {
    }

    /**
     * Receives the events of every demand-only instance, by instance id.
     */
    public interface Listener {
        void onAdReady(String instanceId);

        void onAdLoadFailed(String instanceId, int errorCode, String errorMessage);

        void onAdOpened(String instanceId);

        void onAdClicked(String instanceId);

        void onAdClosed(String instanceId);

        void onAdRewarded(String instanceId);
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void loadIsdl(String instanceId) {
        answerNoFill(instanceId);
    }

    public static void loadIsdlRewarded(String instanceId) {
        answerNoFill(instanceId);
    }

    public static boolean isIsdlReady(String instanceId) {
        return false;
    }

    public static void showIsdl(String instanceId) {
        Log.w(TAG, "interstitial instance " + instanceId + " is not ready");
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(String placement) {
        Log.w(TAG, "interstitial " + placement + " is not ready");
    }

    public static boolean isIsdlRewardedReady(String instanceId) {
        return false;
    }

    public static void showIsdlRewarded(String instanceId) {
        Log.w(TAG, "rewarded instance " + instanceId + " is not ready");
    }

    public static boolean isRewardedReady() {
        return false;
    }

    public static void showRewarded(String placement) {
        Log.w(TAG, "rewarded video " + placement + " is not ready");
    }

    private static void answerNoFill(final String instanceId) {
        final Listener current = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onAdLoadFailed(instanceId, NO_FILL, "No ads to show");
            }
        });
    }
}
