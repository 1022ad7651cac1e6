package com.umeng.message.entity;

/** Stand-in for Umeng push's message (com.umeng.message.entity.UMessage): the fields the app reads. */
public class UMessage {
    public String title;
    public String text;
    /** "go_app", "go_url", "go_activity" or "go_custom": what a click on it does. */
    public String after_open;
    public String url;
    public String activity;
}
