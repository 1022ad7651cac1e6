package com.airbnb.android.react.lottie;

import com.facebook.react.ReactPackage;

/** Stand-in for the lottie-react-native npm package (registers nothing). */
public class LottiePackage implements ReactPackage {
}
