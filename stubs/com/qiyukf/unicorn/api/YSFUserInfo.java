package com.qiyukf.unicorn.api;

/** Stand-in for the QiYu user description: id and the JSON data shown to the agent. */
public class YSFUserInfo {
    public String userId;
    public String data;
}
