package com.qiyukf.unicorn.api;

/** Stand-in for the QiYu consult source (where the chat was opened from); nothing reads it here. */
public class ConsultSource {
    public ConsultSource(String sourceUrl, String sourceTitle, String custom) {
    }
}
