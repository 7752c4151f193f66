/*
 * Stand-in for the Baidu location SDK (com.baidu.location), written from the app's calls. It hands
 * on to Android's LocationManager and Geocoder: start() delivers the newest last known location of
 * the mode's providers (GPS / network) at once, if there is one, and asks the enabled providers
 * for updates every scan span, delivering each new fix on the main looper. When the option wants
 * an address, each fix is geocoded synchronously on the thread of the fix (the Geocoder is the
 * private field "geocoder"). A missing permission or provider just means no fix; when start()
 * finds no last location and no provider to ask, it delivers one NO_FIX result. stop() removes
 * the updates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<LocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final android.location.LocationListener updates =
            new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (started) deliver(toResult(location));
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

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) app = context;
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(app);
    }

    public void registerListener(LocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Takes effect at the next start(). */
    public void setOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        Location newest = null;
        boolean requested = false;
        for (String provider : providers) {
            if (manager == null) break;
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
            try {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0f, updates,
                            Looper.getMainLooper());
                    requested = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no updates from it
            }
        }
        if (newest != null) {
            deliver(toResult(newest));
        } else if (!requested) {
            deliver(new LocationResult(0, 0, null, LocationResult.NO_FIX));
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (manager == null) return;
        try {
            manager.removeUpdates(updates);
        } catch (RuntimeException e) {
            // nothing was registered
        }
    }

    private LocationResult toResult(Location location) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        return new LocationResult(lat, lon, option.needAddress ? city(lat, lon) : null,
                LocationResult.FIX);
    }

    @SuppressWarnings("deprecation")
    private String city(double lat, double lon) {
        try {
            List<Address> found = geocoder.getFromLocation(lat, lon, 1);
            if (found == null || found.isEmpty()) return null;
            String city = found.get(0).getLocality();
            if (city == null || city.length() == 0) city = found.get(0).getAdminArea();
            return city == null || city.length() == 0 ? null : city;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private void deliver(final LocationResult result) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
                    listener.onReceiveLocation(result);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
