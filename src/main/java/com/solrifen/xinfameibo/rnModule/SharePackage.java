/*
 * Gives React Native one ShareModule for each React context it builds.
 */
package com.solrifen.xinfameibo.rnModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers ShareModule with React Native.
 */
public class SharePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Instances are per context, but the activity that ShareModule holds is static and shared
        // by all of them.
        return Collections.singletonList(new ShareModule(reactContext));
    }
}
