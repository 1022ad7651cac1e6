package com.solrifen.xinfameibo;

import static org.junit.Assert.assertEquals;

import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** Program 2: starts ReactMainActivity under ReactMainApplication and prints what its host started. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReactMainApplication.class)
public class StartProgram2 {
    @Test
    public void start() {
        var c = Robolectric.buildActivity(ReactMainActivity.class).setup();
        var app = c.get().getApplication();
        var r = ((ReactMainApplication) app).getReactNativeHost().getReactInstanceManager();
        System.out.println("component: " + r.getStartedComponent() + "\nbundle: " + r.getJSBundleFile());
        r.getPackages().forEach(p -> System.out.println("package: " + p.getClass().getName()));
        PushAgent.getInstance(app).deliver(new UMessage());
        int n = PrefsUtils.getInt(app, "badgeCount", 0);
        System.out.println("badge count after one pushed message: " + n);
        assertEquals("solrifen", r.getStartedComponent());
        assertEquals(1, n);
        c.pause().stop().destroy();
    }
}
