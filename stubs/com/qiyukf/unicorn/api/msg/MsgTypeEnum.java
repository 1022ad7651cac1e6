package com.qiyukf.unicorn.api.msg;

/** Stand-in for the QiYu message types. */
public enum MsgTypeEnum {
    text, image
}
