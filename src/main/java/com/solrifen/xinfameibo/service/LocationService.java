/*
 * Wraps one Baidu LocationClient built on the application context. Listeners registered through it
 * receive fixes between start and stop.
 */
package com.solrifen.xinfameibo.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's location source over the Baidu location client; each fix comes with its address.
 */
public class LocationService {
    private final LocationClient client;

    public LocationService(Context context) {
        // Using the application context keeps the client from holding on to an activity.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // Without this flag the fixes arrive with no address fields filled.
        option.setIsNeedAddress(true);
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
