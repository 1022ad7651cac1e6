/*
 * Registers this app's native modules and view managers with React Native. When the bridge starts
 * it asks this package for modules and view managers; each module gets the same
 * ReactApplicationContext.
 */
package com.solrifen.xinfameibo.rnModule;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class MyRNPackage implements ReactPackage {

    /**
     * 原生方法在JS中的文件名字
     *
     * @param reactContext
     * @return
     */

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(
            @NonNull ReactApplicationContext reactContext) {
        // A new list and new module instances are built on each call, so every module holds the
        // context it was given here.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new APPSharePreference(reactContext));
        modules.add(new APPCommonMoudle(reactContext));
        modules.add(new SettingsModule(reactContext));
        return modules;
    }

    /***
     * java原生组件管理器
     * @param reactContext
     * @return
     */

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(
            @NonNull ReactApplicationContext reactContext) {
        // These managers expose the player views to JS as native components.
        List<ViewManager> manager = new ArrayList<>();
        manager.add(new PlayerViewManager());
        manager.add(new ZZPlayerViewManager());
        return  manager;
    }
}
