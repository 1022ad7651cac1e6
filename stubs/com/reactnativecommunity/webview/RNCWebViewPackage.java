package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

/** Stand-in for the react-native-webview npm package (registers nothing). */
public class RNCWebViewPackage implements ReactPackage {
}
