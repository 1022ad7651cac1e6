package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-gesture-handler npm package (registers nothing). */
public class RNGestureHandlerPackage implements ReactPackage {
}
