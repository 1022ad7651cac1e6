package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for React Native's Arguments: maps and arrays for the bridge, backed by Java collections. */
public class Arguments {

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    private static class JavaOnlyMap implements WritableMap {
        private final HashMap<String, Object> map = new HashMap<>();

        @Override public boolean hasKey(String name) { return map.containsKey(name); }
        @Override public String getString(String name) { return (String) map.get(name); }
        @Override public double getDouble(String name) { return ((Number) map.get(name)).doubleValue(); }
        @Override public int getInt(String name) { return ((Number) map.get(name)).intValue(); }
        @Override public boolean getBoolean(String name) { return (Boolean) map.get(name); }
        @Override public HashMap<String, Object> toHashMap() { return new HashMap<>(map); }
        @Override public void putString(String key, String value) { map.put(key, value); }
        @Override public void putDouble(String key, double value) { map.put(key, value); }
        @Override public String toString() { return map.toString(); }
    }

    private static class JavaOnlyArray implements WritableArray {
        private final ArrayList<Object> list = new ArrayList<>();

        @Override public int size() { return list.size(); }
        @Override public String getString(int index) { return (String) list.get(index); }
        @Override public void pushString(String value) { list.add(value); }
        @Override public String toString() { return list.toString(); }
    }
}
