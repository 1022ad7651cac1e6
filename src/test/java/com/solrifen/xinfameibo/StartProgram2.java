/*
 * Launches ReactMainActivity once and prints the host's packages, the badge count after one
 * delivered message, the token and the clipboard, and APPCommonMoudle's answers. It asserts the
 * started component, a badge count of 1 and an empty clipboard, then destroys the activity.
 */
package com.solrifen.xinfameibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.os.Looper;

import com.facebook.react.bridge.WritableMap;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.solrifen.xinfameibo.rnModule.APPCommonMoudle;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.TreeMap;

/**
 * Program 2: starts ReactMainActivity under ReactMainApplication and prints what its host started,
 * the push token it registered and what its own APPCommonMoudle answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactMainApplication.class)
public class StartProgram2 {
    @Test
    public void start() {
        // The work the application queued (the push registration's answer) runs before the launch.
        shadowOf(Looper.getMainLooper()).idle();
        // setup() creates, starts and resumes the activity, which also attaches the React root
        // view.
        var c = Robolectric.buildActivity(ReactMainActivity.class).setup();
        var app = c.get().getApplication();
        // getApplication is typed Application, so it is cast to reach the host.
        var r = ((ReactMainApplication) app).getReactNativeHost().getReactInstanceManager();
        System.out.println("component: " + r.getStartedComponent() + "\nbundle: " + r.getJSBundleFile());
        // Prints the full class name of each package in the host's order.
        r.getPackages().forEach(p -> System.out.println("package: " + p.getClass().getName()));
        // A single delivery; with no earlier count the badge is expected to be exactly 1.
        PushAgent.getInstance(app).deliver(new UMessage());
        int n = PrefsUtils.getInt(app, "badgeCount", 0);
        System.out.println("badge count after one pushed message: " + n);
        // getText gives null when nothing was copied, as expected without FLAG_DEBUGGABLE.
        var token = app.getSystemService(ClipboardManager.class).getText();
        System.out.println("device token: " + ApplicationHelper.deviceToken + " (on the clipboard only in a debuggable build: " + token + ")");
        var cm = r.getCurrentReactContext().getNativeModule(APPCommonMoudle.class);
        // The map is copied into a TreeMap so its keys print in sorted order.
        cm.httpConfig(a -> System.out.println("httpConfig: " + new TreeMap<>(((WritableMap) a[0]).toHashMap())));
        // An agent message first, so queryLastMessage has a message and an unread count to report.
        Unicorn.receiveAgentMessage("hello");
        cm.queryLastMessage(a -> System.out.println("queryLastMessage: " + Arrays.toString(a)));
        assertEquals("solrifen", r.getStartedComponent());
        assertEquals(1, n);
        assertNull(token);
        // The activity is taken through pause, stop and destroy so its destroy steps run before
        // the test ends.
        c.pause().stop().destroy();
    }
}
