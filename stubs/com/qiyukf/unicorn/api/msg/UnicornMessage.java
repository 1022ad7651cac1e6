/*
 * Stores the type, the text and an optional attachment text, stamping time at construction;
 * Attachment.getContent ignores its context argument.
 */
package com.qiyukf.unicorn.api.msg;

import android.content.Context;

/** Stand-in for a QiYu conversation message; text messages have no attachment. */
public class UnicornMessage {
    private final MsgTypeEnum type;
    private final String content;
    private final Attachment attachment;
    private final long time = System.currentTimeMillis();

    public UnicornMessage(MsgTypeEnum type, String content, String attachmentText) {
        this.type = type;
        this.content = content;
        this.attachment = attachmentText == null ? null : new Attachment(attachmentText);
    }

    public MsgTypeEnum getMsgType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    /** A message attachment, described by its text form. */
    public static class Attachment {
        private final String content;

        Attachment(String content) {
            this.content = content;
        }

        public String getContent(Context context) {
            return content;
        }
    }
}
