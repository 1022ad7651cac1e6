package org.reactnative.camera;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-camera npm package (registers nothing). */
public class RNCameraPackage implements ReactPackage {
}
