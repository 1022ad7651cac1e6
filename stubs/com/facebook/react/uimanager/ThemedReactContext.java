package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

/** Stand-in for React Native's ThemedReactContext: the context views are made in, sharing the app context's modules. */
public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        getNativeModules().addAll(reactApplicationContext.getNativeModules());
    }
}
