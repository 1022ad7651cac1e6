/*
 * Hands React Native this package's single native module. React Native calls createNativeModules
 * each time it builds a React context.
 */
package com.pritania.appupdate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers RNAppupdateModule with React Native.
 */
public class RNAppupdatePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each context gets a fresh module, wrapped in an immutable one-element list.
        return Collections.singletonList(new RNAppupdateModule(reactContext));
    }
}
