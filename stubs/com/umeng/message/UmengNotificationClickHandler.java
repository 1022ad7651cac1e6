/*
 * Starts the launch, view-URL or named-activity intent for a tapped message, adding a new-task
 * flag outside an activity; custom actions do nothing.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's click handler (com.umeng.message.UmengNotificationClickHandler):
 * the default action of each after_open.
 */
public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        start(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public void openUrl(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)));
        }
    }

    public void openActivity(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.activity)) {
            start(context, new Intent().setClassName(context, msg.activity));
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    private static void start(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
