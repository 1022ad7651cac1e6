/*
 * Window focus changes are not passed to the ReactInstanceManager here, unlike React Native's
 * ReactActivity, whose delegate forwards them.
 */
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Stand-in for React Native's ReactActivity: shows getMainComponentName() from the application's
 * ReactNativeHost and forwards the activity's events to its ReactInstanceManager.
 */
public abstract class ReactActivity extends AppCompatActivity
        implements DefaultHardwareBackBtnHandler {
    private ReactRootView rootView;

    protected abstract String getMainComponentName();

    private ReactInstanceManager manager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new ReactRootView(this);
        rootView.startReactApplication(manager(), getMainComponentName(), null);
        setContentView(rootView);
    }

    @Override
    protected void onPause() { super.onPause(); manager().onHostPause(this); }

    @Override
    protected void onResume() { super.onResume(); manager().onHostResume(this, this); }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView.unmountReactApplication();
        manager().onHostDestroy(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        manager().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() { manager().onBackPressed(); }

    @Override
    public void invokeDefaultOnBackPressed() { super.onBackPressed(); }

    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); manager().onNewIntent(intent); }
}
