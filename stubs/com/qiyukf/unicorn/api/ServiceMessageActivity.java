/*
 * Shows the shared conversation as plain text lines and, while resumed, is the Unicorn.shown
 * screen that new messages redraw.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qiyukf.unicorn.api.msg.UnicornMessage;

/**
 * Stand-in for the QiYu chat screen: shows the conversation; while it is in front the unread
 * count is 0.
 */
public class ServiceMessageActivity extends Activity {
    static final String EXTRA_TITLE = "title";
    private TextView conversationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        conversationView = new TextView(this);
        setContentView(conversationView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Unicorn.shown = this;
        showConversation();
        Unicorn.setUnreadCount(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Unicorn.shown = null;
    }

    void showConversation() {
        StringBuilder sb = new StringBuilder();
        for (UnicornMessage m : Unicorn.conversation) {
            sb.append(m.getAttachment() == null ? m.getContent() : m.getAttachment().getContent(this)).append('\n');
        }
        conversationView.setText(sb);
    }
}
