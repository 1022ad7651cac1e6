package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/** Stand-in for React Native's DoubleTapReloadRecognizer: R twice within 200 ms, outside a text field. */
public class DoubleTapReloadRecognizer {
    private long lastR = -1000;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        boolean doubleTap = now - lastR < 200;
        lastR = doubleTap ? -1000 : now;
        return doubleTap;
    }
}
