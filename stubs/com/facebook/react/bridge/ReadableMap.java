package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native's ReadableMap. */
public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    HashMap<String, Object> toHashMap();
}
