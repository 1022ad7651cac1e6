package com.facebook.react.bridge;

/** Stand-in for React Native's Promise: settles a JS promise from a native method. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}
