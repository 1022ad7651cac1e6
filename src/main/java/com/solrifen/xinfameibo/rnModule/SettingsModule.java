/*
 * A React Native native module named SettingsModule. It declares no @ReactMethod, so JS gets a
 * module object with nothing to call on it.
 */
package com.solrifen.xinfameibo.rnModule;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Settings module registered by MyRNPackage.
 */
public class SettingsModule extends ReactContextBaseJavaModule {

    public SettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SettingsModule";
    }
}
