package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI): keeps the last
 * activity result handed to it, which the share SDK would read for its callbacks.
 */
public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context context;
    private int lastRequestCode;
    private int lastResultCode;
    private Intent lastData;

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
        lastResultCode = resultCode;
        lastData = data;
    }

    public int getLastRequestCode() {
        return lastRequestCode;
    }

    public int getLastResultCode() {
        return lastResultCode;
    }

    public Intent getLastData() {
        return lastData;
    }
}
