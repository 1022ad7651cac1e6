package com.solrifen.xinfameibo.rnModule;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.lang.ref.WeakReference;

/**
 * Share module; the host activities hand it the activity share screens start from.
 */
public class ShareModule extends ReactContextBaseJavaModule {

    // Weak, so a destroyed activity is not kept alive by this static.
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public ShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void initActivity(Activity shareActivity) {
        // Each call replaces the previous activity, so the last host to call wins.
        activity = new WeakReference<>(shareActivity);
    }

    /** The activity last given to initActivity, or null once it is gone. */
    public static Activity getActivity() {
        // Callers must handle null, because the activity may never have been set or may have been
        // collected.
        return activity.get();
    }

    @Override
    public String getName() {
        return "ShareModule";
    }
}
