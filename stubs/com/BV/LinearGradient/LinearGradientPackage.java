package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-linear-gradient npm package (registers nothing). */
public class LinearGradientPackage implements ReactPackage {
}
