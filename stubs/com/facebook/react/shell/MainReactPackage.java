package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

/** Stand-in for React Native's MainReactPackage (core modules); registers nothing here. */
public class MainReactPackage implements ReactPackage {
}
