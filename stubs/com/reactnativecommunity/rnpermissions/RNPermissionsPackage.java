package com.reactnativecommunity.rnpermissions;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-permissions npm package (registers nothing). */
public class RNPermissionsPackage implements ReactPackage {
}
