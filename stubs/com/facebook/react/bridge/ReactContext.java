package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's ReactContext: holds the native modules and the current activity,
 * and records the events sent to JS (no JS engine runs here).
 */
public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<Map.Entry<String, Object>> emittedEvents = new ArrayList<>();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    /** Only RCTDeviceEventEmitter exists; each emit is recorded as (name, data). */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        // Other JS module types throw ClassCastException here; React Native returns a proxy.
        return type.cast((DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) ->
                emittedEvents.add(new AbstractMap.SimpleImmutableEntry<>(name, data)));
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        return nativeModules.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The live list of modules the packages created for this context. */
    public List<NativeModule> getNativeModules() { return nativeModules; }
    public List<Map.Entry<String, Object>> getEmittedEvents() { return emittedEvents; }
    public Activity getCurrentActivity() { return currentActivity.get(); }
    public void onHostResume(Activity activity) { currentActivity = new WeakReference<>(activity); }
    public void onHostDestroy() { currentActivity = new WeakReference<>(null); }
}
