package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's ReactInstanceManager (no JS engine runs on a JVM): does the host's
 * part for real and records what it was given, with plain getters for tests.
 */
public class ReactInstanceManager {
    private final ReactInstanceManagerBuilder b;
    private LifecycleState lifecycleState;
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final List<Object[]> activityResults = new ArrayList<>();
    private final List<Intent> newIntents = new ArrayList<>();
    private final List<Boolean> focusChanges = new ArrayList<>();
    private ReactApplicationContext context;
    private Activity activity;
    private DefaultHardwareBackBtnHandler backHandler;
    private String jsBundle;
    private String startedComponent;
    private Bundle initialProps;

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        b = builder;
        lifecycleState = builder.lifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() { return new ReactInstanceManagerBuilder(); }

    /** The first start loads the bundle and creates the context with every package's modules and view managers. */
    void attachRootView(ReactRootView rootView, String component, Bundle props) {
        if (context == null) {
            loadBundle();
            ReactApplicationContext c = new ReactApplicationContext(b.application);
            for (ReactPackage p : b.packages) {
                c.getNativeModules().addAll(p.createNativeModules(c));
                viewManagers.addAll(p.createViewManagers(c));
            }
            if (activity != null) {
                c.onHostResume(activity);
            }
            context = c;
        }
        startedComponent = component;
        initialProps = props;
    }

    /** Reads the script as React Native's loader does: a file path or "assets://name"; failure is fatal. */
    private void loadBundle() {
        String file = b.jsBundleFile;
        try (InputStream in = file.startsWith("assets://")
                ? b.application.getAssets().open(file.substring(9)) : new FileInputStream(file)) {
            jsBundle = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Unable to load script " + file, e);
        }
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backHandler) {
        this.activity = activity;
        this.backHandler = backHandler;
        lifecycleState = LifecycleState.RESUMED;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    /**
     * The context's listeners get no pause here, unlike React Native, whose manager calls their
     * onHostPause.
     */
    public void onHostPause(Activity activity) { lifecycleState = LifecycleState.BEFORE_RESUME; }

    public void onHostDestroy(Activity activity) {
        if (activity == this.activity) {
            lifecycleState = LifecycleState.BEFORE_CREATE;
            this.activity = null;
            backHandler = null;
            if (context != null) {
                context.onHostDestroy();
            }
        }
    }

    /** Tells JS (hardwareBackPress); no JS handler consumes it, so back goes to the default handler. */
    public void onBackPressed() {
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
        }
        if (backHandler != null) {
            backHandler.invokeDefaultOnBackPressed();
        }
    }

    /**
     * This only records the result, while React Native's manager also passes it to the context's
     * activity event listeners.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activityResults.add(new Object[]{requestCode, resultCode, data});
    }

    /**
     * This only records the intent, while React Native's manager passes it on to the context's
     * listeners.
     */
    public void onNewIntent(Intent intent) { newIntents.add(intent); }

    public void onWindowFocusChange(boolean hasFocus) { focusChanges.add(hasFocus); }

    /** The stand-in has no developer menu. */
    public void showDevOptionsDialog() { }

    /** Reloading re-reads the bundle file. */
    public DevSupportManager getDevSupportManager() { return this::loadBundle; }

    public ReactContext getCurrentReactContext() { return context; }

    // What the runtime was given and did, for tests. getJSBundle is the script text read (null
    // before the first start); each activity result is {requestCode, resultCode, data}.
    public String getJSBundleFile() { return b.jsBundleFile; }
    public String getJSBundle() { return jsBundle; }
    public List<ReactPackage> getPackages() { return b.packages; }
    public List<ViewManager> getViewManagers() { return viewManagers; }
    public String getStartedComponent() { return startedComponent; }
    public Bundle getInitialProps() { return initialProps; }
    public LifecycleState getLifecycleState() { return lifecycleState; }
    public List<Object[]> getActivityResults() { return activityResults; }
    public List<Intent> getNewIntents() { return newIntents; }
    public List<Boolean> getWindowFocusChanges() { return focusChanges; }

    /** Each event emitted through RCTDeviceEventEmitter as (name, data). */
    public List<Map.Entry<String, Object>> getEmittedEvents() {
        return context == null ? Collections.emptyList() : context.getEmittedEvents();
    }
}
