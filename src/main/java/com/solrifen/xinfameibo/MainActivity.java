/*
 * Hosts the React Native app inside an AppCompat activity by building its own ReactInstanceManager
 * and forwarding lifecycle, key, back, intent, result and focus events to it. onCreate picks a JS
 * bundle file from an intent flag and an on-disk check. It then starts either the "majia"
 * component with no props or the "solrifen" component with config, user and first-start props.
 * Permission results are stored and replayed in onResume. EventBus events are handled on the main
 * thread to emit an onServiceStop JS event or switch system UI flags, and a Unicorn listener keeps
 * the latest unread count in a static field.
 */
package com.solrifen.xinfameibo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.solrifen.xinfameibo.bean.MessageBean;
import com.solrifen.xinfameibo.constants.Keys;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.rnModule.MyRNPackage;
import com.solrifen.xinfameibo.rnModule.ShareModule;
import com.solrifen.xinfameibo.rnModule.SharePackage;
import com.solrifen.xinfameibo.updater.FilePaths;
import com.solrifen.xinfameibo.utils.MyEvents;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.solrifen.xinfameibo.zzImagePicker.PickerPackage;
import com.solrifen.xinfameibo.zzImagePicker.ZZImagePicker;
import com.brentvatne.react.ReactVideoPackage;
import com.pritania.appupdate.RNAppupdatePackage;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.DoubleTapReloadRecognizer;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.reactnative.camera.RNCameraPackage;

public class MainActivity extends AppCompatActivity implements
        DefaultHardwareBackBtnHandler, PermissionAwareActivity {


    static final String TAG = "MainActivity";
    /**
     * Created in both onCreate branches; onKeyUp asserts it is non-null before checking for a
     * double R press.
     */
    private DoubleTapReloadRecognizer mDoubleTapReloadRecognizer;
    /**
     * Null until onCreate builds it, which is why the forwarding methods check it before use.
     */
    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private Callback mPermissionsCallback;
    public static int height = 0;
    public static int width = 0;
    /**
     * This class writes it only from listener, which is registered only on the non-majia path of
     * onCreate, so it stays 0 when the majia component starts.
     */
    public static int unreadCount = 0;
    /**
     * Added in onCreate and removed in onDestroy by passing false to the same Unicorn call.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            unreadCount = count;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        ((MainApplication) getApplication()).setMainActivity(new WeakReference<>(this));
        // The React root view is added to this container from the splash layout in both branches
        // below.
        FrameLayout layout = findViewById(R.id.fragment_container);

        mReactRootView = new RNGestureHandlerEnabledRootView(this);
        PushAgent.getInstance(this).onAppStart();
        ShareModule.initActivity(this);
        // setBundleAssetName(null) means no bundle is read from assets, and the bundle file set
        // below is used instead. setUseDeveloperSupport is called twice, and the later false call
        // is the one in effect.
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName(null)
                .setJSMainModulePath("index")
                .addPackages(new ArrayList<ReactPackage>(Arrays.asList(
                        new MainReactPackage(),
                        new LottiePackage(),
                        new RNGestureHandlerPackage(),
                        new ReanimatedPackage(),
                        new RNScreensPackage(),
                        new RNCWebViewPackage(),
                        new MyRNPackage(),
                        new SharePackage(),
                        new RNPermissionsPackage(),
                        new RNCameraPackage(),
                        new PickerPackage(),
                        new LinearGradientPackage(),
                        new RNFetchBlobPackage(),
                        new ReactVideoPackage(),
                        new RNAppupdatePackage()
                )))

                .setUseDeveloperSupport(true)
                .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                .setUseDeveloperSupport(false);
        //判断加载哪个rn bundle
        boolean isMaJia = getIntent().getBooleanExtra("isMaJia", false);
        // Must be set before build(). For example, isMaJia false with the new index file present
        // on disk gives RN_NEW_INDEX.
        reactInstanceManagerBuilder.setJSBundleFile(getJSBundlePath(isMaJia));
        // This path starts the "majia" component and returns early, so EventBus, the unread
        // listener and the system UI flags are never set up for it.
        if (isMaJia) {
            //马甲包
            mReactInstanceManager = reactInstanceManagerBuilder.build();
            // The majia component receives an empty props bundle.
            Bundle bundle = new Bundle();
            mReactRootView.startReactApplication(mReactInstanceManager, "majia", bundle);
            layout.addView(mReactRootView);
            mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            return;
        }
        // Built after the bundle path is set, so the manager carries the chosen file.
        mReactInstanceManager = reactInstanceManagerBuilder.build();

        Bundle bundle = new Bundle();
        // RN 页面启动时传入参数
        boolean firstStart = PrefsUtils.getBoolean(this, Keys.APP_FIRST_START, true);
        // The flag is read before it is cleared, so JS gets true exactly once: the first run reads
        // the default true and writes false, and every later run reads false.
        if (firstStart)
            PrefsUtils.putBoolean(this, Keys.APP_FIRST_START, false);
        bundle.putBundle("config", SystemHelper.getHttpConfigBundle());
        // When getUserBundle returns null, the userInfo key is left out entirely rather than set
        // to null.
        if (null != SystemHelper.getUserBundle()) {
            bundle.putBundle("userInfo", SystemHelper.getUserBundle());
        }
        bundle.putBoolean("firstStart", firstStart);
        // The component name must match one registered by the JS bundle; the props are the bundle
        // built above.
        mReactRootView.startReactApplication(mReactInstanceManager, "solrifen", bundle);
        layout.addView(mReactRootView);
        mDoubleTapReloadRecognizer = new DoubleTapReloadRecognizer();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The check keeps a second onCreate from registering this subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //清空图片缓存
        ZZImagePicker.clearCache(this);
        // Lets content draw behind the status bar with a stable layout; onEvent later overwrites
        // these flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // true adds the listener; onDestroy removes it with false.
        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back-button handler lets React Native call
            // invokeDefaultOnBackPressed when JS does not consume a back press.
            mReactInstanceManager.onHostResume(this, this);
        }

        // The callback stored by onRequestPermissionsResult runs once here and is then cleared, so
        // a later resume does not replay it.
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        // The majia path never registers, so unregistering is guarded by the same check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // false removes the listener that onCreate added.
        Unicorn.addUnreadCountChangeListener(listener, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to both React Native and the UMeng share SDK, so share flows started from JS
        // can complete.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // getUseDeveloperSupport always returns false, so this dev-menu and reload branch never
        // runs, and neither does the fast-forward handling in onKeyDown and onKeyLongPress.
        if (getUseDeveloperSupport()) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
            boolean didDoubleTapR =
                    Assertions.assertNotNull(mDoubleTapReloadRecognizer)
                            .didDoubleTapR(keyCode, getCurrentFocus());
            if (didDoubleTapR) {
                mReactInstanceManager.getDevSupportManager().handleReloadJS();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null) {
            if (getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                // Track so a long press can open the dev menu
                event.startTracking();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (mReactInstanceManager != null) {
            if (getUseDeveloperSupport() && keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                mReactInstanceManager.showDevOptionsDialog();
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // React Native gets the back press first and calls invokeDefaultOnBackPressed when JS does
        // not handle it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls the Activity default directly, because calling this class's onBackPressed would
        // send the press back to React Native again.
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the manager exists, the intent goes only to React Native and super.onNewIntent is
        // skipped.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Fixed at false, independent of the builder setting in onCreate.
     */
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(
            final String[] permissions,
            final int requestCode,
            final PermissionListener listener) {
        // The listener is kept until a result arrives; a new request replaces any earlier one.
        mPermissionListener = listener;
        // This is the platform Activity overload without a listener, so it does not recurse into
        // this method.
        requestPermissions(permissions, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusRNStart(MyEvents.RNStart rnStart) {
        Log.d(TAG, "eventBusRNStart");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusMessageActivityStop(MyEvents.ServiceMessageActivityStop stop) {
        // Emits onServiceStop with an empty map only when a React context exists; if the JS
        // context is not ready yet, the event is dropped.
        if (stop != null) {
            WritableMap temp = Arguments.createMap();
            if (mReactInstanceManager != null) {
                if (mReactInstanceManager.getCurrentReactContext() != null) {
                    mReactInstanceManager.getCurrentReactContext()
                            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("onServiceStop", temp);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The listener is notified later, from onResume
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                // The listener is cleared only when it returns true; a false return keeps it for a
                // later result.
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions,
                        grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onWindowFocusChange(hasFocus);
        }
    }

    /**
     * Example: isMaJia true gives RN_MAJIA_INDEX with no file check, while false gives
     * RN_NEW_INDEX if that file exists and otherwise RN_BASE_INDEX.
     */
    private String getJSBundlePath(boolean isMaJia) {
        String path = FilePaths.RN_BASE_INDEX;
        if (isMaJia) {
            path = FilePaths.RN_MAJIA_INDEX;
        } else {
            if (new File(FilePaths.RN_NEW_INDEX).exists()) {
                path = FilePaths.RN_NEW_INDEX;
            }
        }
        return path;
    }

    /**
     * Priority 100 lets this subscriber receive a MessageBean before lower-priority subscribers in
     * the same thread mode.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean messageBean) {
        // flag true hides the navigation bar in sticky immersive mode. false resets the flags to
        // 0, which also drops the fullscreen layout flags set in onCreate.
        if (messageBean.flag) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }

}
