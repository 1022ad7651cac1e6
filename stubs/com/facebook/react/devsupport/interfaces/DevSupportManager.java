package com.facebook.react.devsupport.interfaces;

/** Stand-in for React Native's DevSupportManager. */
public interface DevSupportManager {
    void handleReloadJS();
}
