package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;

/**
 * Stand-in for the react-native-code-push npm package: registers nothing and never contacts an
 * update server, so the bundle shipped in the APK is the one React Native loads.
 */
public class CodePush implements ReactPackage {
    public CodePush(String deploymentKey, Context context, boolean isDebugMode) {
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }
}
