package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client over Android's LocationManager (last known GPS, else
 * network fix) and Geocoder (address). After start() one result reaches the listeners on the main
 * thread: type 61 (GPS) or 161 (network) with the fix, or 167 when there is none.
 */
public class LocationClient {
    private static Geocoder geocoder;
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** The process-wide Geocoder the addresses come from. */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(() -> {
            if (started) {
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            int type = BDLocation.TypeGpsLocation;
            Location fix = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (fix == null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                type = BDLocation.TypeNetWorkLocation;
            }
            if (fix == null) {
                return result;
            }
            result.locType = type;
            // The fix is Android's WGS84 as is, unlike the Baidu client, which gives GCJ-02
            // coordinates by default.
            result.latitude = fix.getLatitude();
            result.longitude = fix.getLongitude();
            if (option.needAddress && Geocoder.isPresent()) {
                List<Address> found = getGeocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    result.province = a.getAdminArea();
                    result.city = a.getLocality();
                    result.district = a.getSubLocality();
                    // Android's addresses have no town level.
                    result.town = "";
                    result.street = a.getThoroughfare();
                }
            }
        } catch (Exception e) {
            // No permission, or the Geocoder failed: the fix (if any) goes without an address.
            Log.w("LocationClient", "location lookup failed", e);
        }
        return result;
    }
}
