package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.UnicornMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QiYu customer-service SDK entry point: keeps the user, the conversation and the
 * unread count in this process; receiveAgentMessage plays the agent's side.
 */
public class Unicorn {
    private static String appKey;
    private static YSFUserInfo userInfo;
    static final List<UnicornMessage> conversation = new ArrayList<>();
    private static final List<UnreadCountChangeListener> listeners = new ArrayList<>();
    private static int unreadCount;
    /** The chat screen while it is in front, else null. */
    static ServiceMessageActivity shown;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static boolean isInit() {
        return appKey != null;
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static YSFUserInfo getUserInfo() {
        return userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The last message of the conversation, or null when there is none. */
    public static UnicornMessage queryLastMessage() {
        return conversation.isEmpty() ? null : conversation.get(conversation.size() - 1);
    }

    /** Forgets the user and the conversation. */
    public static void logout() {
        userInfo = null;
        conversation.clear();
        setUnreadCount(0);
    }

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            listeners.add(listener);
        } else {
            listeners.remove(listener);
        }
    }

    /** A text message from the agent arrives. */
    public static void receiveAgentMessage(String text) {
        receiveAgentMessage(new UnicornMessage(MsgTypeEnum.text, text, null));
    }

    /** A message of another type arrives; attachmentText is its attachment's text form. */
    public static void receiveAgentMessage(MsgTypeEnum type, String attachmentText) {
        receiveAgentMessage(new UnicornMessage(type, "", attachmentText));
    }

    private static void receiveAgentMessage(final UnicornMessage message) {
        onMainThread(() -> {
            conversation.add(message);
            if (shown != null) {
                shown.showConversation();
            } else {
                setUnreadCount(unreadCount + 1);
            }
        });
    }

    static void setUnreadCount(int count) {
        unreadCount = count;
        for (UnreadCountChangeListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCountChange(count);
        }
    }

    /** Runs now when on the main thread, else posts it there. */
    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
