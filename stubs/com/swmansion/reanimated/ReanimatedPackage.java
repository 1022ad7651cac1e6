package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-reanimated npm package (registers nothing). */
public class ReanimatedPackage implements ReactPackage {
}
