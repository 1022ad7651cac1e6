/*
 * Collects settings through chained setters and hands itself to the manager; unlike React Native's
 * builder, build here checks nothing, so a missing application or bundle does not throw.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's ReactInstanceManagerBuilder. */
public class ReactInstanceManagerBuilder {
    final List<ReactPackage> packages = new ArrayList<>();
    Application application;
    String jsBundleFile;
    LifecycleState lifecycleState = LifecycleState.BEFORE_CREATE;

    public ReactInstanceManagerBuilder setApplication(Application application) {
        this.application = application;
        return this;
    }

    public ReactInstanceManagerBuilder setBundleAssetName(String assetName) {
        return setJSBundleFile(assetName == null ? null : "assets://" + assetName);
    }

    public ReactInstanceManagerBuilder setJSBundleFile(String jsBundleFile) {
        this.jsBundleFile = jsBundleFile;
        return this;
    }

    // The stand-in has no development server or developer support, so these two are ignored.
    public ReactInstanceManagerBuilder setJSMainModulePath(String path) { return this; }
    public ReactInstanceManagerBuilder setUseDeveloperSupport(boolean use) { return this; }

    public ReactInstanceManagerBuilder addPackages(List<ReactPackage> packages) {
        this.packages.addAll(packages);
        return this;
    }

    public ReactInstanceManagerBuilder setInitialLifecycleState(LifecycleState state) {
        lifecycleState = state;
        return this;
    }

    public ReactInstanceManager build() {
        return new ReactInstanceManager(this);
    }
}
