/*
 * Builds the manager once, on first call, from the subclass hooks; a null getJSBundleFile falls
 * back to the index.android.bundle asset.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Stand-in for React Native's ReactNativeHost: builds one ReactInstanceManager on first use. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager manager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (manager == null) {
            String file = getJSBundleFile();
            manager = ReactInstanceManager.builder()
                    .setApplication(application)
                    .setJSMainModulePath(getJSMainModuleName())
                    .setUseDeveloperSupport(getUseDeveloperSupport())
                    .addPackages(getPackages())
                    .setJSBundleFile(file != null ? file : "assets://index.android.bundle")
                    .build();
        }
        return manager;
    }

    protected final Application getApplication() {
        return application;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSBundleFile() {
        return null;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
