package com.facebook.react.bridge;

/** Stand-in for React Native's ReadableArray. */
public interface ReadableArray {
    int size();

    String getString(int index);
}
