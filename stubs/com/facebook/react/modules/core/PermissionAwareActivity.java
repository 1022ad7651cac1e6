package com.facebook.react.modules.core;

/** Stand-in for React Native's PermissionAwareActivity: lets modules ask for permissions. */
public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
