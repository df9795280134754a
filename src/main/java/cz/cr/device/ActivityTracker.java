/*
 * A singleton that init must set up before load or showBanner, because both need the application
 * context and the configuration. A placement request becomes a Request that walks the placement's
 * units in order, creating one Attempt per unit as the callback for that unit's adapter. A failure
 * of the current attempt moves on to the next unit; the first fill goes to the listener or to
 * AdCache, and running out of units ends with a no-fill event. loading holds one running request
 * per placement, and owners links each ad back to its request so that a later taker can become its
 * listener.
 */
package cz.cr.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.teltenor.adlibrary.internal.bean.AdConfig.AdUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's way to ads: it asks for a placement by name, and the placement's units (from AdConfig)
 * are tried in order through AdAdapterManager's network adapters until one fills. A filled ad
 * goes to the asking AdListener, or to AdCache when nobody is waiting for it. Also tracks the
 * activity in the foreground, which full-screen ads are shown over, and reports ad events to the
 * EventListener.
 */
public class ActivityTracker {

    public interface EventListener {
        void onEvent(String event);
    }

    /**
     * Created eagerly; context stays null until init runs.
     */
    private static final ActivityTracker instance = new ActivityTracker();

    private Context context;
    /**
     * Set on start and resume, and cleared on stop or destroy only when the stopping activity is
     * the current one, so a late stop from the previous activity does not clear its successor.
     */
    private Activity currentActivity;
    private EventListener eventListener;
    /**
     * The ad with the latest impression that has not closed; isShowing compares against it by
     * identity.
     */
    private AdWrapper showingAd;
    /** Placements being requested. */
    private final Map<String, Request> loading = new HashMap<>();
    /** The request each handed-out ad came from, which carries its listener. */
    private final Map<AdWrapper, Request> owners = new HashMap<>();

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void init(Context context, String userId, String apiHost) {
        // Keeps the application context, which outlives activities; the cast below needs
        // getApplicationContext to return the Application.
        this.context = context.getApplicationContext();
        // Loaded first, so that requests can look up placements.
        AdConfig.load(this.context);
        ((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        // userId and apiHost are used only in this log line.
        AdLogger.log("ads ready for user %s, server %s", userId, apiHost);
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public void setDebug(boolean debug) {
        AdLogger.setDebug(debug);
    }

    /**
     * The activity in the foreground, or null when the app has none.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Context getContext() {
        return context;
    }

    public void loadAd(String placement, AdListener listener) {
        // The public load always uses the medium rectangle slot size.
        load(placement, AdFormat.MEDIUM_RECTANGLE, listener);
    }

    /**
     * @return the placement's loaded ad that can still be shown, or null
     */
    public AdWrapper getAd(String placement) {
        return AdCache.getInstance().get(placement);
    }

    public AdWrapper get(String placement) {
        return getAd(placement);
    }

    /**
     * Shows the banner registered under id (BannerRegistry) at the bottom of the foreground
     * activity, and preloads the interstitial registered with it.
     */
    public void showBanner(String id, AdFormat format, AdListener listener) {
        BannerItem item = BannerRegistry.get(id);
        Activity activity = currentActivity;
        // Does nothing for an unknown id or when no activity is in the foreground.
        if (item == null || activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The slot is tagged with the banner id, so a second call for the same id reuses the
        // container instead of stacking a new one.
        FrameLayout slot = content.findViewWithTag(item.getId());
        if (slot == null) {
            slot = new FrameLayout(activity);
            slot.setTag(item.getId());
            // Added to the content FrameLayout at full width with bottom gravity, so the slot
            // overlays the bottom of the page.
            content.addView(slot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        AdLogger.log("banner %s, segment %s", item.getId(), item.getSegmentId());
        AdManager.getInstance().showBanner(slot, format, item.getPlacement(), listener);
        // With a null listener this only fills AdCache, and only when no loaded interstitial is
        // already waiting there.
        AdCache.getInstance().preload(item.getInterstitialPlacement(), AdFormat.FULL_SCREEN);
    }

    boolean isShowing(AdWrapper ad) {
        // Null never counts as showing, even while showingAd is null.
        return ad != null && ad == showingAd;
    }

    /**
     * Forgets a handed-out ad that its holder has destroyed.
     */
    void release(AdWrapper ad) {
        // Removes only the link from the ad to its request; the ad may still sit in AdCache.
        owners.remove(ad);
    }

    /**
     * Requests a placement. A loaded ad still in the cache is handed over at once.
     *
     * @param format the slot size for banner and native units
     * @param listener may be null: the filled ad then waits in AdCache
     */
    void load(String placement, AdFormat format, AdListener listener) {
        // With the switch off nothing is requested and the listener is never called.
        if (!AdSwitch.getInstance().isEnabled()) {
            AdLogger.log("ads off, %s not requested", placement);
            return;
        }
        // get also evicts an expired ad, so an expired ad falls through to a fresh request.
        AdInstance cached = AdCache.getInstance().get(placement);
        if (cached != null) {
            if (listener == null) {
                // A preload has nothing to do when an ad is already waiting.
                return;
            }
            // A view can sit in one container only, so a view ad leaves the cache with its taker.
            if (cached.getView() != null) {
                AdCache.getInstance().remove(placement);
            }
            // The new taker becomes the request's listener, so impression and close callbacks
            // reach it instead of an earlier caller.
            Request owner = owners.get(cached);
            if (owner != null) {
                owner.listener = listener;
            }
            // true marks an ad served from the cache; a fresh fill passes false.
            listener.onAdLoaded(cached, true);
            return;
        }
        // One request per placement: a second caller takes over the running request's listener, so
        // the earlier caller is not told of the fill. A null listener from a preload leaves the
        // existing one in place.
        Request running = loading.get(placement);
        if (running != null) {
            if (listener != null) {
                running.listener = listener;
            }
            return;
        }
        // Fully qualified because this package has its own AdConfig; the unit list comes from the
        // library's placement type.
        com.teltenor.adlibrary.internal.bean.AdConfig config = AdConfig.getInstance().getPlacement(placement);
        // An unknown placement is logged and dropped, with no event and no listener call.
        if (config == null) {
            AdLogger.log("no units for %s", placement);
            return;
        }
        Request request = new Request(placement, format, config.units, listener);
        // Registered before next runs, because next can fail synchronously through every unit and
        // remove the entry again.
        loading.put(placement, request);
        event("ad_request_" + placement);
        request.next();
    }

    /**
     * Every ad event goes to the debug log and, when one is set, to the listener.
     */
    private void event(String event) {
        AdLogger.debug(event);
        if (eventListener != null) {
            eventListener.onEvent(event);
        }
    }

    /**
     * One request of a placement, walking its units.
     */
    private class Request {
        final String placement;
        final AdFormat format;
        final List<AdUnit> units;
        AdListener listener;
        /**
         * Starts at -1 so that the first call to next moves to unit 0.
         */
        int index = -1;
        /**
         * The attempt for the unit being tried now; a late failure from an older attempt is
         * ignored because that attempt no longer equals this one.
         */
        Attempt current;

        Request(String placement, AdFormat format, List<AdUnit> units, AdListener listener) {
            this.placement = placement;
            this.format = format;
            this.units = units;
            this.listener = listener;
        }

        void next() {
            index++;
            // Past the last unit the placement is freed for a new request; the listener gets no
            // failure call, and only the no-fill event is raised.
            if (index >= units.size()) {
                loading.remove(placement);
                event("ad_nofill_" + placement);
                return;
            }
            AdUnit unit = units.get(index);
            // A fresh Attempt per unit keeps each network's callbacks tied to its own unit.
            current = new Attempt(this, unit);
            AdNetworkAdapter adapter = AdAdapterManager.getInstance().getAdapter(unit.platform);
            if (adapter == null) {
                // Failing through the attempt's own onFailed moves on to the next unit within the
                // same call stack.
                current.onFailed(new AdErrorInfo(-1, "no adapter for " + unit.platform));
                return;
            }
            AdLogger.log("%s: %s %s %s", placement, unit.platform, unit.type, unit.id);
            switch (unit.type) {
                case "interstitial":
                    adapter.loadInterstitial(context, unit.id, current);
                    break;
                case "reward":
                    // A rewarded video needs an activity, while the other types load with the
                    // application context.
                    if (currentActivity == null) {
                        current.onFailed(new AdErrorInfo(-1, "no activity for a rewarded video"));
                    } else {
                        adapter.loadRewardedVideo(currentActivity, unit.id, current);
                    }
                    break;
                case "banner":
                    adapter.loadBanner(context, unit.id, format, current);
                    break;
                case "native":
                case "native_banner":
                case "native_int":
                case "native_reward":
                    // The type string maps to the NativeAdType constant of the same name in upper
                    // case, so native_banner becomes NATIVE_BANNER; Locale.US keeps the mapping
                    // independent of the device language.
                    adapter.loadNative(context, unit.id, format, NativeAdType.valueOf(unit.type.toUpperCase(Locale.US)),
                            AdConfig.getInstance(), current);
                    break;
                default:
                    current.onFailed(new AdErrorInfo(-1, "unknown unit type " + unit.type));
            }
        }

        void filled(AdInstance ad) {
            // Removed only while this request still owns the placement, so a later banner refill
            // does not drop a newer request.
            if (loading.get(placement) == this) {
                loading.remove(placement);
            }
            owners.put(ad, this);
            // Ads without a view are always cached; a view ad goes to the cache only when nobody
            // is waiting for it.
            if (listener == null || ad.getView() == null) {
                AdCache.getInstance().put(placement, ad);
            }
            event("ad_fill_" + placement);
            if (listener != null) {
                // Called even for an ad without a view that was also cached just above.
                listener.onAdLoaded(ad, false);
            }
        }
    }

    /**
     * One unit's load and, once filled, what happens to its ad.
     */
    private class Attempt implements AdCallback {
        final Request request;
        final AdUnit unit;
        AdInstance ad;

        Attempt(Request request, AdUnit unit) {
            this.request = request;
            this.unit = unit;
        }

        @Override
        public void onLoaded(AdWrapper loaded) {
            // A null result counts as a failure of this unit.
            if (loaded == null) {
                onFailed(new AdErrorInfo(-1, "nothing loaded"));
                return;
            }
            // A refreshing banner loads again: its new ad replaces the old one.
            if (ad != null) {
                owners.remove(ad);
            }
            ad = (AdInstance) loaded;
            request.filled(ad);
        }

        @Override
        public void onFailed(AdErrorInfo error) {
            AdLogger.log("%s: %s failed: %d %s", request.placement, unit.platform, error.getCode(), error.getMessage());
            // Only the unit being tried moves the request on; a filled unit's later failure
            // (such as a banner refresh) changes nothing.
            if (request.current == this && ad == null) {
                request.next();
            }
        }

        @Override
        public void onImpression() {
            // The impression makes this attempt's ad the one that isShowing reports.
            showingAd = ad;
            event("ad_show_" + request.placement);
            if (request.listener != null) {
                request.listener.onAdShown(unit);
            }
        }

        @Override
        public void onClicked() {
            event("ad_click_" + request.placement);
        }

        @Override
        public void onClosed() {
            // Cleared only if no other ad has taken over as the showing ad in the meantime.
            if (showingAd == ad) {
                showingAd = null;
            }
            // A closed ad is no longer tied to its request, so a later cache hit cannot reassign
            // the request's listener.
            owners.remove(ad);
            event("ad_close_" + request.placement);
            if (request.listener != null) {
                request.listener.onAdClosed(unit);
            }
        }

        @Override
        public void onCompleted() {
            event("ad_complete_" + request.placement);
        }

        @Override
        public void onRewarded() {
            event("ad_reward_" + request.placement);
        }
    }
}
