/*
 * Here createMap and createArray return plain Java collections, where React Native's return
 * native-backed objects that need its native library loaded.
 */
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
