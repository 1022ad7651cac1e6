package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** Stand-in for React Native's ReactRootView: starting it hands the component to the manager. */
public class ReactRootView extends FrameLayout {
    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        manager.attachRootView(this, moduleName, initialProperties);
    }

    /**
     * Does nothing here; React Native detaches this view from its manager.
     */
    public void unmountReactApplication() {
    }
}
