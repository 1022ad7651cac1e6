package com.brentvatne.react;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-video npm package (registers nothing). */
public class ReactVideoPackage implements ReactPackage {
}
