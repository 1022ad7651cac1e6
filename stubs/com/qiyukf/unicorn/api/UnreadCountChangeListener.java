package com.qiyukf.unicorn.api;

/** Stand-in for the QiYu unread count callback, called on the main thread. */
public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
