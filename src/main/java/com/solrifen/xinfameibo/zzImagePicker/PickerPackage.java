/*
 * Registers the image picker as the package's only native module for React Native.
 */
package com.solrifen.xinfameibo.zzImagePicker;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * Registers ZZImagePicker with React Native.
 */
public class PickerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds a new module on each call, bound to the given context.
        return Collections.singletonList(new ZZImagePicker(reactContext));
    }
}
