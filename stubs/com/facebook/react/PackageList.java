package com.facebook.react;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.shell.MainReactPackage;
import com.microsoft.codepush.react.CodePush;
import com.pritania.appupdate.RNAppupdatePackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;

import org.reactnative.camera.RNCameraPackage;

import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in for the PackageList React Native's autolinking generates from the app's npm packages. */
public class PackageList {
    private final ReactNativeHost host;

    public PackageList(ReactNativeHost host) {
        this.host = host;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.asList(
                new MainReactPackage(),
                new LottiePackage(),
                new RNGestureHandlerPackage(),
                new ReanimatedPackage(),
                new RNScreensPackage(),
                new RNCWebViewPackage(),
                new RNPermissionsPackage(),
                new RNCameraPackage(),
                new LinearGradientPackage(),
                new RNFetchBlobPackage(),
                new ReactVideoPackage(),
                // No deployment key resource exists, so the autolinked CodePush gets none.
                new CodePush(null, host.getApplication(), false),
                new RNAppupdatePackage()));
    }
}
