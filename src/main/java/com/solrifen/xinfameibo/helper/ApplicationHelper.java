/*
 * Wraps one Application and runs each SDK setup step on it. Each step returns the same helper, so
 * a caller chains only the steps it needs, in the order it chooses. Steps that read
 * EnvConfig.get() require EnvConfig.init to have run first. Results leave through shared statics:
 * the WeChat API object in MainApplication, the push token in deviceToken, and an EventBus post
 * whenever the chat screen stops.
 */
package com.solrifen.xinfameibo.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.soloader.SoLoader;
import com.lzy.ninegrid.NineGridView;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrifen.xinfameibo.MainApplication;
import com.solrifen.xinfameibo.R;
import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.utils.MyEvents;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sets up the third-party SDKs for the Application it is given, with settings from EnvConfig;
 * each init returns the helper so the calls chain.
 */
public class ApplicationHelper {
    private static final String TAG = "ApplicationHelper";
    /** The push device token, once push registration succeeded. */
    public static String deviceToken;
    private final Application app;

    private ApplicationHelper(Application app) {
        this.app = app;
    }

    /**
     * Each call makes a new helper, so separate chains share nothing except the statics that the
     * steps write.
     */
    public static ApplicationHelper init(Application app) {
        return new ApplicationHelper(app);
    }

    public ApplicationHelper initRN() {
        // false turns off native exopackage loading; this must run before React Native loads any
        // of its native libraries.
        SoLoader.init(app, false);
        return this;
    }

    public ApplicationHelper initWeChat() {
        // Throws NullPointerException if EnvConfig.init has not run yet.
        String appId = EnvConfig.get().sdk.wxAppId;
        // Kept in MainApplication's static field so WXPayEntryActivity can pass WeChat's pay
        // results to it. The true argument asks the SDK to check the app signature.
        MainApplication.mWxApi = WXAPIFactory.createWXAPI(app, appId, true);
        MainApplication.mWxApi.registerApp(appId);
        return this;
    }

    public ApplicationHelper initUM() {
        // These keys come from string resources rather than EnvConfig, so they are the same in
        // every environment. The channel name comes from SystemHelper.
        UMConfigure.init(app, app.getString(R.string.UMKey), SystemHelper.getChannelName(),
                UMConfigure.DEVICE_TYPE_PHONE, app.getString(R.string.messageSecret));
        return this;
    }

    public ApplicationHelper initBugly() {
        CrashReport.initCrashReport(app, EnvConfig.get().sdk.buglyAppId, false);
        return this;
    }

    public ApplicationHelper initQiYu() {
        Unicorn.init(app, EnvConfig.get().sdk.qiyuAppKey);
        return this;
    }

    /** Images come from local paths / file:// URIs, or over HTTP(S) off the main thread. */
    public ApplicationHelper initNineGridView() {
        // The loader is global: every NineGridView in the process uses it after this call.
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Each remote image gets its own new thread, which keeps the network and
                    // decoding work off the main thread. The ImageView is touched only after
                    // posting back to the main looper.
                    new Thread(() -> {
                        Bitmap bitmap = download(url);
                        main.post(() -> show(imageView, bitmap));
                    }).start();
                } else {
                    show(imageView, BitmapFactory.decodeFile(url.startsWith("file:") ? Uri.parse(url).getPath() : url));
                }
            }

            private Bitmap download(String url) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure is logged and turned into null, including an HTTP error status
                    // that makes getInputStream throw.
                    Log.w(TAG, "image download failed: " + url, e);
                    return null;
                }
            }

            private void show(ImageView imageView, Bitmap bitmap) {
                // A null bitmap leaves whatever the view showed before.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
        return this;
    }

    public ApplicationHelper initTXLive() {
        EnvConfig.Sdk sdk = EnvConfig.get().sdk;
        TXLiveBase.getInstance().setLicence(app, sdk.txLicenceUrl, sdk.txLicenceKey);
        return this;
    }

    /** Posts MyEvents.ServiceMessageActivityStop whenever the customer-service chat stops. */
    public ApplicationHelper initFrontBack() {
        // Each call registers one more callback, so calling this twice posts every event twice.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // instanceof also matches subclasses of the chat activity.
                if (activity instanceof ServiceMessageActivity) {
                    EventBus.getDefault().post(new MyEvents.ServiceMessageActivityStop());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        return this;
    }

    public ApplicationHelper initUmengPushSDK() {
        // register returns at once; the outcome arrives later through this callback.
        PushAgent.getInstance(app).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // deviceToken stays null until this runs, so readers must cope with null for a
                // while after startup.
                deviceToken = token;
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failed registration is only logged. deviceToken keeps its previous value,
                // which is null if no registration ever succeeded.
                Log.e(TAG, "push register failed: " + errCode + " " + errDesc);
            }
        });
        return this;
    }
}
