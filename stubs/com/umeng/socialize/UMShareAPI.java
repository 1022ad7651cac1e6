package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI): keeps the request
 * code of the last activity result handed to it, which the share SDK would read for its callbacks.
 */
public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context context;
    private int lastRequestCode;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    /** One instance per application. */
    public static synchronized UMShareAPI get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new UMShareAPI(app);
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastRequestCode = requestCode;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }
}
