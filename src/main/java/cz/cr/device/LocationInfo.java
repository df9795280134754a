/*
 * A mutable pair of latitude and longitude in degrees, handed to
 * LocationFinder.Listener.onLocationFound.
 */
package cz.cr.device;

/**
 * A position in degrees.
 */
public class LocationInfo {
    public double latitude;
    public double longitude;

    public LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
