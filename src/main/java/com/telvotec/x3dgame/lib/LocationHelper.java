/*
 * Keeps the latest coordinates and a pending-update flag in static volatile fields. A listener on
 * the main looper writes them, and the getters read them. init must run before start or stop,
 * since both use the stored LocationManager. Until a fix or a last known location arrives, both
 * coordinates read 0.0.
 */
package com.telvotec.x3dgame.lib;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Location updates for the scripts. Each new fix sets the pending-update flag, which the scripts
 * clear with setPendingUpdate(false) once they have read it.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    private static LocationManager locationManager;
    private static volatile double latitude;
    private static volatile double longitude;
    private static volatile boolean pendingUpdate;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void init(Activity activity) {
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    private static void setLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // The flag is set after both coordinates, so a reader that sees it true also sees values
        // at least as new as the fix that set it.
        pendingUpdate = true;
    }

    /** Requests updates from GPS, else the network provider, whichever is enabled. */
    public static void startUpdatingLocation() {
        // GPS is chosen whenever it is enabled; the network provider is only tried when GPS is
        // off.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            LogHelper.e(TAG, "no location provider enabled");
            return;
        }
        try {
            // The last known location is applied first so the getters have a value before the
            // first fresh fix. Without permission either call throws SecurityException, which is
            // logged.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                setLocation(last);
            }
            // Asks for updates with a minimum interval of 1000 ms and no minimum distance,
            // delivered on the main thread.
            locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            LogHelper.e(TAG, "no location permission: " + e);
        }
    }

    public static void stopUpdatingLocation() {
        locationManager.removeUpdates(listener);
    }

    public static double getLongitude() {
        return longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    /** Distance in metres. */
    public static double calcGPSDistance(float lon1, float lat1, float lon2, float lat2) {
        float[] result = new float[1];
        // distanceBetween takes latitude before longitude, so the arguments are reordered here;
        // the float inputs are widened to double.
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    public static boolean isPendingUpdate() {
        return pendingUpdate;
    }

    public static void setPendingUpdate(boolean pending) {
        pendingUpdate = pending;
    }
}
