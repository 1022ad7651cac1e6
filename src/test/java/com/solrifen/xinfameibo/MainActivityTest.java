/*
 * Robolectric tests that launch MainActivity and inspect the ReactInstanceManager held in its
 * private field. They check which JS bundle and root component it loads, the initial props it
 * passes, and how host lifecycle and input events reach the runtime. setUp writes the base and
 * majia bundle files with their own paths as content and removes the new bundle, so each test
 * starts from the base bundle.
 */
package com.solrifen.xinfameibo;

import static com.solrifen.xinfameibo.updater.FilePaths.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.pritania.appupdate.RNAppupdateModule;
import com.qiyukf.unicorn.api.ServiceMessageActivity;
import com.solrifen.xinfameibo.constants.Keys;
import com.solrifen.xinfameibo.rnModule.APPCommonMoudle;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The contents equal the path, so a loaded bundle can be matched to its file by its text
        // alone.
        for (String p : new String[]{RN_BASE_INDEX, RN_MAJIA_INDEX}) {
            write(p, p);
        }
        // Removed so that a new bundle left by an earlier test cannot take precedence over the
        // base one.
        new File(RN_NEW_INDEX).delete();
        // A fixed device id, which comes back as the config's machine value in initialProps.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
    }

    private static void write(String p, String s) throws Exception {
        new File(p).getParentFile().mkdirs();
        Files.writeString(new File(p).toPath(), s);
    }

    private static ReactInstanceManager rim(MainActivity a) throws Exception {
        // The manager is private to MainActivity, so it is read by reflection, and renaming that
        // field breaks every test here.
        Field f = MainActivity.class.getDeclaredField("mReactInstanceManager");
        f.setAccessible(true);
        return (ReactInstanceManager) f.get(a);
    }

    private static MainActivity start(Intent i) {
        // setup drives the activity through create, start and resume, so the runtime is running
        // before any assertion.
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private MainActivity start() {
        return start(new Intent(app, MainActivity.class));
    }

    // Base bundle, then rn/new wins; majia runs alone; a missing bundle is fatal.
    @Test
    public void bundleChoice() throws Exception {
        MainActivity a = start();
        ReactInstanceManager m = rim(a);
        // With no new bundle the base one is used, both as the file path and as the loaded text.
        assertEquals(RN_BASE_INDEX, m.getJSBundleFile());
        assertEquals(RN_BASE_INDEX, m.getJSBundle());
        assertEquals("solrifen", m.getStartedComponent());
        assertNotNull(m.getCurrentReactContext().getNativeModule(RNAppupdateModule.class));
        FrameLayout c = a.findViewById(R.id.fragment_container);
        assertEquals(1, c.getChildCount());
        assertTrue(EventBus.getDefault().isRegistered(a));

        write(RN_NEW_INDEX, "new");
        // A file in the new location beats the base bundle on the next launch.
        assertEquals("new", rim(start()).getJSBundle());

        // The isMaJia extra switches to the majia bundle and component, and that activity is not
        // registered with EventBus.
        a = start(new Intent(app, MainActivity.class).putExtra("isMaJia", true));
        m = rim(a);
        assertEquals(RN_MAJIA_INDEX, m.getJSBundle());
        assertEquals("majia", m.getStartedComponent());
        assertEquals(1, ((FrameLayout) a.findViewById(R.id.fragment_container)).getChildCount());
        assertFalse(EventBus.getDefault().isRegistered(a));

        new File(RN_NEW_INDEX).delete();
        new File(RN_BASE_INDEX).delete();
        // With neither the new nor the base bundle on disk, launching throws instead of falling
        // back to majia.
        RuntimeException e = assertThrows(RuntimeException.class, this::start);
        assertTrue(e.getMessage().contains("Unable to load script"));
    }

    // Config props; userInfo only with a stored user; firstStart on the first run only.
    @Test
    public void initialProps() throws Exception {
        // The stored RN version is passed through as the config's rnVersionCode string.
        PrefsUtils.putString(app, Keys.RN_VERSION_KEY, "7");
        Bundle p = rim(start()).getInitialProps();
        Bundle c = p.getBundle("config");
        assertEquals("", c.getString("clientId"));
        assertEquals("dev1", c.getString("machine"));
        assertEquals("1.0.0", c.getString("version"));
        assertEquals("7", c.getString("rnVersionCode"));
        assertEquals("android", c.getString("os"));
        assertEquals("official", c.getString("channel"));
        assertEquals("master", c.getString("rnBranch"));
        // No user is stored yet, so no userInfo bundle is passed, and this first launch reports
        // firstStart.
        assertNull(p.getBundle("userInfo"));
        assertTrue(p.getBoolean("firstStart"));

        // The stored user JSON is converted with typed values: id as an int and balance as a
        // float.
        PrefsUtils.putString(app, "user_info_key", "{\"nickname\":\"Li\",\"id\":5,\"balance\":2.5}");
        p = rim(start()).getInitialProps();
        Bundle u = p.getBundle("userInfo");
        assertEquals("Li", u.getString("nickname"));
        assertEquals(5, u.getInt("id"));
        assertEquals(2.5f, u.getFloat("balance"), 0);
        // This is the second launch in the same test, so firstStart is now false.
        assertFalse(p.getBoolean("firstStart"));
    }

    // Navigation bar flags from the module; the chat screen stopping emits onServiceStop.
    @Test
    public void events() throws Exception {
        MainActivity a = start();
        ReactInstanceManager m = rim(a);
        APPCommonMoudle mod = m.getCurrentReactContext().getNativeModule(APPCommonMoudle.class);
        View d = a.getWindow().getDecorView();
        // true sets immersive-sticky plus hide-navigation on the decor view, and false clears the
        // flags back to 0.
        mod.navigationbarHidden(true);
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                d.getSystemUiVisibility());
        mod.navigationbarHidden(false);
        assertEquals(0, d.getSystemUiVisibility());

        mod.conectService();
        // conectService starts the chat screen; building that screen from the same intent and
        // stopping it must emit onServiceStop.
        Intent i = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(ServiceMessageActivity.class, i).setup().pause().stop();
        assertTrue(m.getEmittedEvents().stream().anyMatch(e -> e.getKey().equals("onServiceStop")));
    }

    // Back closes a BaseDialog only when it may be cancelled.
    @Test
    public void dialogBack() {
        // Each pass launches a new activity and shows a dialog with the permission layout, and
        // back dismisses it only when canCancel is true.
        for (boolean canCancel : new boolean[]{true, false}) {
            BaseDialog d = new BaseDialog(start(), 0, R.layout.permission_pop, canCancel);
            d.show();
            d.onBackPressed();
            assertEquals(!canCancel, d.isShowing());
        }
    }

    // Lifecycle, back, permissions, results, focus and intents reach the runtime.
    @Test
    public void hostForwarding() throws Exception {
        ActivityController<MainActivity> ac = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = ac.get();
        ReactInstanceManager m = rim(a);
        assertEquals(LifecycleState.RESUMED, m.getLifecycleState());

        int[] n = {0};
        // The request goes through the runtime's current activity, and the listener counts its
        // calls and returns false.
        String[] ps = {"android.permission.CAMERA"};
        ((PermissionAwareActivity) m.getCurrentReactContext().getCurrentActivity())
                .requestPermissions(ps, 3, (c, p, g) -> ++n[0] < 0);
        a.onRequestPermissionsResult(3, ps, new int[]{0});
        // The result is not delivered at once; it waits for the next resume.
        assertEquals(0, n[0]);
        ac.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, m.getLifecycleState());
        ac.resume().pause().resume();
        // After two resumes the listener has run once, so a held result is delivered a single
        // time.
        assertEquals(1, n[0]);

        a.onActivityResult(7, 1, null);
        // The activity result reaches both the runtime and the share SDK with the same request
        // code, 7.
        assertEquals(7, m.getActivityResults().get(0)[0]);
        assertEquals(7, UMShareAPI.get(a).getLastRequestCode());
        ac.windowFocusChanged(false);
        assertEquals(false, m.getWindowFocusChanges().get(0));
        Intent i = new Intent("x");
        ac.newIntent(i);
        assertSame(i, m.getNewIntents().get(0));

        a.onBackPressed();
        // Back finishes the activity, and destroying it moves the runtime back to BEFORE_CREATE.
        assertTrue(a.isFinishing());
        ac.destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, m.getLifecycleState());
    }
}
