package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

/**
 * Stand-in for Umeng push's agent (com.umeng.message.PushAgent), with no push server: register
 * issues a random device token, deliver(UMessage) and click(UMessage) play the push channel and
 * the user's tap on the notification.
 */
public class PushAgent {

    private static PushAgent instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String deviceToken;
    private int appStarts;
    private int notificationCount;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application (a new application, as in each test, gets a new agent). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Issues this agent's device token (the same on every call), answered on the main thread. */
    public void register(final IUmengRegisterCallback callback) {
        // This stub never calls onFailure, unlike the real agent, which reports a failed
        // registration through it.
        if (deviceToken == null) {
            byte[] bytes = new byte[22];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            deviceToken = sb.toString();
        }
        final String token = deviceToken;
        main.post(() -> callback.onSuccess(token));
    }

    public String getRegistrationId() {
        return deviceToken;
    }

    /** Counts app starts (the real SDK reports them). */
    public void onAppStart() {
        appStarts++;
    }

    public int getAppStartCount() {
        return appStarts;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Plays a pushed message arriving: the message handler builds its notification, which is posted. */
    public void deliver(UMessage msg) {
        context.getSystemService(NotificationManager.class)
                .notify(++notificationCount, messageHandler.getNotification(context, msg));
    }

    /** Plays a tap on a message's notification: dispatched by its after_open. */
    public void click(UMessage msg) {
        String action = msg.after_open == null ? "go_app" : msg.after_open;
        switch (action) {
            case "go_url":
                clickHandler.openUrl(context, msg);
                break;
            case "go_activity":
                clickHandler.openActivity(context, msg);
                break;
            case "go_custom":
                clickHandler.dealWithCustomAction(context, msg);
                break;
            default:
                clickHandler.launchApp(context, msg);
        }
    }
}
