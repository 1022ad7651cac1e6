package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Stand-in for React Native's ReactRootView: starting it hands the component to the manager. */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager manager;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.manager = manager;
        manager.attachRootView(this, moduleName, initialProperties);
    }

    public void unmountReactApplication() {
        if (manager != null) {
            manager.detachRootView(this);
            manager = null;
        }
    }
}
