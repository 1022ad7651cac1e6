/*
 * Sets up the application process for a React Native app. onCreate loads native libraries and
 * starts Umeng analytics and push only when the UMKey string resource is non-empty. Then, only in
 * the main process, it stores the static instance, loads EnvConfig and chains the third-party
 * initializers. The ReactNativeHost builds the package list from autolinking, swaps in a keyed
 * CodePush package, adds three local packages and asks CodePush for the bundle path.
 * getApplication stays null in any other process.
 */
package com.solrifen.xinfameibo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.solrifen.xinfameibo.rnModule.MyRNPackage;
import com.solrifen.xinfameibo.rnModule.SharePackage;
import com.solrifen.xinfameibo.zzImagePicker.PickerPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class ReactMainApplication extends Application implements ReactApplication {

    private static ReactMainApplication mainApplication;
    /**
     * Held weakly so this application-lifetime object does not keep a destroyed activity in
     * memory; callers must check get() for null.
     */
    public WeakReference<ReactMainActivity> mainActivity;

    public WeakReference<ReactMainActivity> getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(WeakReference<ReactMainActivity> mainActivity) {
        this.mainActivity = mainActivity;
    }

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, React Native loads the bundle returned by
            // getJSBundleFile instead of connecting to a packager.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            List<ReactPackage> packages = new PackageList(this).getPackages();
            // Replace the autolinked CodePush package with one configured with the deployment key
            for (ReactPackage p : packages) {

                // Breaking right after the removal keeps the for-each loop from throwing
                // ConcurrentModificationException; only the first CodePush entry is removed.
                if (p instanceof CodePush) {
                    packages.remove(p);
                    break;
                }

            }
            packages.add(new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", getApplicationContext(), false));
            packages.addAll(Arrays.asList(new MyRNPackage(),
                            new SharePackage(),
                            new PickerPackage()));

            return packages;
        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            // CodePush chooses the bundle path, so an installed CodePush update is loaded in place
            // of the bundle shipped with the app.
            return CodePush.getJSBundleFile();
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded during
        // startup.
        MultiDex.install(this);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needs to run before any React Native code loads native libraries.
        SoLoader.init(this, false);
        // This block runs in every process, before the main-process check, and is skipped
        // entirely, push setup included, when the key resource is empty.
        if (!TextUtils.isEmpty(getString(R.string.UMKey))) {
            UMConfigure.init(this,
                    getString(R.string.UMKey),
                    "Umeng",
                    UMConfigure.DEVICE_TYPE_PHONE, getString(R.string.messageSecret));
            ApplicationHelper.init(this)
                    .initUmengPushSDK();
        }

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        if (isMainProcess()) {

            mainApplication = this;

            try {
                // A failure here is rethrown unchecked, so the app stops at startup instead of
                // running without its environment config.
                EnvConfig.init(this, "test");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            initThirdLibs();
        }
    }

    public static ReactMainApplication getApplication() {
        return mainApplication;
    }

    /**
     * Matches the current pid against the running processes to get this process's name and
     * compares it with the package name, which the main process uses by default; with no match the
     * name stays empty and the result is false.
     */
    private boolean isMainProcess() {
        String packageName = getApplicationContext().getPackageName();
        String processName = "";
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        return packageName.equals(processName);
    }

    private void initThirdLibs() {
        ApplicationHelper.init(this)
                .initRN()
                .initWeChat()
                .initUM()
                .initBugly()
                .initQiYu()
                .initNineGridView()
                .initFrontBack();
    }
}
