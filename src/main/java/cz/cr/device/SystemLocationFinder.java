/*
 * A LocationFinder that asks the LocationManager for every enabled provider's cached fix. It
 * reports the newest fix through the inherited listener, synchronously, and never requests fresh
 * updates.
 */
package cz.cr.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Takes the newest last known position of the system's location providers. The answer comes to
 * the listener before start() returns: onLocationFound with the position, or onLocationError when
 * no provider knows one or location access is not granted.
 */
public class SystemLocationFinder extends LocationFinder {
    private final Context context;

    public SystemLocationFinder(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        Location best = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; with none enabled, best stays null
            // and the error path runs.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // getTime() is the fix time in ms, so the most recent fix wins whatever its
                // accuracy; e.g. a fix 1 min old beats one 1 h old.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the loop but keeps any fix already found, so the listener
            // may still get a position.
            PushLogger.log("WeatherLog", "no location permission");
        }
        if (best == null) {
            // listener is inherited from LocationFinder and has to be set before start().
            listener.onLocationError(this);
        } else {
            listener.onLocationFound(this, new LocationInfo(best.getLatitude(), best.getLongitude()));
        }
    }
}
