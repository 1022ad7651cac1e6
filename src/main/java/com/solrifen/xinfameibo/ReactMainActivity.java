/*
 * A ReactActivity for the "solrifen" component. On create it registers itself with
 * ReactMainApplication, makes the status bar translucent with dark text, starts the push and share
 * SDKs, clears the image picker cache and listens for Unicorn unread counts. Push handlers raise a
 * persisted badge count for each built notification and lower it for each click action, never
 * below zero, and each resume resets it to zero. Every change is saved under the badgeCount pref
 * and applied to the launcher icon.
 */
package com.solrifen.xinfameibo;

import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.solrifen.xinfameibo.rnModule.ShareModule;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.solrifen.xinfameibo.zzImagePicker.ZZImagePicker;
import com.facebook.react.ReactActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * React Native activity for the "solrifen" component that also keeps the launcher badge count
 * from push notifications.
 */
public class ReactMainActivity extends ReactActivity {

    private static final String TAG = "MainActivity";
    /**
     * Loaded from prefs in onCreate so the count survives process restarts; it changes only
     * through badgeUp, badgeDown or onResume.
     */
    int badgeCount = 0;
    /**
     * Separate from MainActivity.unreadCount; in this class only listener writes it.
     */
    public static int unreadCount = 0;
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            unreadCount = count;
        }
    };

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "solrifen";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ReactMainApplication) getApplication()).setMainActivity(new WeakReference<>(this));
        Log.d(TAG, "onCreate: onCreate: onCreate: onCreate: onCreate: ");
        QMUIStatusBarHelper.translucent(this);
        //设置状态栏文字黑色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        ShareModule.initActivity(this);
        ZZImagePicker.clearCache(this);
        Unicorn.addUnreadCountChangeListener(listener, true);
        String deviceToken = ApplicationHelper.deviceToken;
        // Read before the handlers are set, so increments continue from the saved value; for
        // example, a saved 3 plus one notification gives 4.
        badgeCount = PrefsUtils.getInt(this, "badgeCount", 0);
        // Puts the push device token on the clipboard, where other apps can read it, only in a
        // debuggable build.
        if (!TextUtils.isEmpty(deviceToken)
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(deviceToken);
        }

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Runs for each notification the SDK builds, so each one adds one to the badge
                // before the default notification is returned.
                badgeUp();
                return super.getNotification(context, msg);
            }
        };
        //消息点击处理
        UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                badgeDown();
                // The default handler gets this activity as its context, not the one the SDK
                // passed in.
                super.launchApp(ReactMainActivity.this, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                badgeDown();
                super.openUrl(ReactMainActivity.this, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                badgeDown();
                super.openActivity(ReactMainActivity.this, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Custom actions only lower the badge; no default handling runs.
                badgeDown();
            }
        };
        // Both handlers are set on the PushAgent instance and capture this activity.
        pushAgent.setMessageHandler(messageHandler);
        pushAgent.setNotificationClickHandler(clickHandler);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including the first after onCreate, clears the badge; for example, 4 saved
        // while in the background becomes 0 on return.
        badgeCount = 0;
        PrefsUtils.putInt(this, "badgeCount", badgeCount);
        ShortcutBadger.applyCount(this, badgeCount);
    }

    /**
     * 应用角标
     */
    private void badgeUp() {
        badgeCount++;
        PrefsUtils.putInt(this, "badgeCount", badgeCount);
        ShortcutBadger.applyCount(this, badgeCount);
    }

    private void badgeDown() {
        // The zero guard keeps the count from going negative when clicks outnumber counted
        // notifications, for example after a resume has reset it.
        if (badgeCount == 0) {
            return;
        }
        badgeCount--;
        PrefsUtils.putInt(this, "badgeCount", badgeCount);
        ShortcutBadger.applyCount(this, badgeCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // false removes the listener that onCreate added.
        Unicorn.addUnreadCountChangeListener(listener, false);
    }
}
