/*
 * Wraps Android's LocationManager as one shared helper. start picks a provider and arms a timeout,
 * and every outcome funnels into deliver: a fix, the timeout, no provider, or no permission.
 * deliver cancels the timeout, hands the result to each listener on the main thread, drops the
 * one-shot ones, and stops the updates once no listener is left. A fix is turned into a BDLocation
 * with the first geocoded address line when one can be found.
 */
package app.attendance.punch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the device for a location fix (GPS, else the network) and hands it to the listeners on the
 * main thread. Without a provider, a permission or a fix within TIMEOUT_MS they get onError.
 */
public class LocationHelper implements LocationListener {
    private static final long TIMEOUT_MS = 30000;

    /**
     * Package-visible, so other code in the package can read or replace the shared instance.
     */
    static LocationHelper instance;

    private final Context context;
    /**
     * Copy-on-write, so deliver can remove one-shot listeners while it iterates over a snapshot.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Any fix that comes first cancels this in deliver. Otherwise, after TIMEOUT_MS, every
     * listener gets onError(null).
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            deliver(null);
        }
    };

    public interface Listener {
        /**
         * A one-shot listener is removed after the first fix or error it gets.
         */
        boolean isOneShot();

        void onLocation(BDLocation location);

        /**
         * @param errorLocation null: no fix was had
         */
        void onError(BDLocation errorLocation);
    }

    private LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton holds no activity.
     */
    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * A new start cancels any pending timeout before arming its own. This keeps a second start
     * from ending early on the first one's timer.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        handler.removeCallbacks(timeout);
        try {
            if (provider != null) {
                // Zero interval and zero distance ask for every update, and the callbacks run on
                // the main looper.
                manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                handler.postDelayed(timeout, TIMEOUT_MS);
                return;
            }
        } catch (SecurityException e) {
            // no location permission: told as an error below
        }
        // No provider, or a SecurityException: the timeout is posted now. Listeners then get
        // onError(null) asynchronously on the main thread, as they would after a real timeout.
        handler.post(timeout);
    }

    @Override
    public void onLocationChanged(Location location) {
        String address = null;
        try {
            // getFromLocation is a blocking lookup. Any failure or empty result leaves the address
            // null.
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // the fix stays without an address
        }
        deliver(new BDLocation(location.getLatitude(), location.getLongitude(), address));
    }

    /**
     * Cancelling the timeout first keeps a fix and a later timeout from both reaching the same
     * listeners.
     */
    private void deliver(BDLocation location) {
        handler.removeCallbacks(timeout);
        for (Listener listener : listeners) {
            if (listener.isOneShot()) {
                listeners.remove(listener);
            }
            if (location != null) {
                listener.onLocation(location);
            } else {
                listener.onError(null);
            }
        }
        // A listener that isn't one-shot keeps the updates running, and each later fix reaches it
        // again.
        if (listeners.isEmpty()) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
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
}
