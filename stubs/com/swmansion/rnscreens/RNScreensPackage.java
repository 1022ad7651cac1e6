package com.swmansion.rnscreens;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-screens npm package (registers nothing). */
public class RNScreensPackage implements ReactPackage {
}
