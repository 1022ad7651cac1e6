package com.facebook.react.bridge;

/** Stand-in for React Native's WritableMap. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);
}
