/*
 * Robolectric tests for ReactMainApplication and ReactMainActivity, one area per test: application
 * start-up, the React Native host, activity start-up, the push badge, activity results and
 * destroy, and the app's own APPCommonMoudle. setUp resets static state shared across tests, seeds
 * the picker cache and builds a resumed activity. It also fetches the PushAgent that several tests
 * use to deliver or click messages. tearDown destroys that activity unless the test already did.
 */
package com.solrifen.xinfameibo;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static android.view.WindowManager.LayoutParams.*;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.facebook.react.bridge.WritableMap;
import com.facebook.soloader.SoLoader;
import com.qiyukf.unicorn.api.Unicorn;
import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.rnModule.APPCommonMoudle;
import com.solrifen.xinfameibo.rnModule.ShareModule;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.solrifen.xinfameibo.zzImagePicker.ZZImagePicker;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMShareAPI;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReactMainApplication.class)
public class Program2Test {
    private ReactMainApplication app;
    private ActivityController<ReactMainActivity> c;
    private ReactMainActivity a;
    private PushAgent pa;
    /**
     * One message reused by badge: each click changes only after_open, url or activity, so values
     * set for an earlier click carry into later ones.
     */
    private final UMessage m = new UMessage();

    @Before
    public void setUp() throws Exception {
        app = (ReactMainApplication) RuntimeEnvironment.getApplication();
        // Statics outlive a test in the same JVM, so the login, unread count and token are reset
        // before the activity is built and sets them again.
        Unicorn.logout();
        ReactMainActivity.unreadCount = 0;
        ApplicationHelper.deviceToken = "tok42";
        // A file is placed in the picker cache before launch so activityOnCreate can check that
        // starting the activity empties it; mkdirs comes first because createNewFile fails when
        // the directory is missing.
        File d = ZZImagePicker.getCacheDir(app);
        d.mkdirs();
        new File(d, "x.jpg").createNewFile();
        // setup() runs create, start, post-create, resume and visible, so every test begins with a
        // resumed activity.
        c = Robolectric.buildActivity(ReactMainActivity.class).setup();
        a = c.get();
        pa = PushAgent.getInstance(app);
    }

    @After
    public void tearDown() {
        // resultsAndDestroy and other tests may already have destroyed the activity; the check
        // keeps it from being destroyed twice.
        if (!a.isDestroyed()) c.pause().stop().destroy();
    }

    // onCreate re-run with the statics reset: push registered, "test" settings, the helper chain.
    @Test
    public void appOnCreate() throws Exception {
        // Clear or overwrite what the first onCreate already set (SoLoader, mWxApi, token,
        // Unicorn, "prod" config), so each assertion below proves the second onCreate sets it
        // again.
        SoLoader.deinitForTest();
        MainApplication.mWxApi = null;
        ApplicationHelper.deviceToken = null;
        Unicorn.init(app, null);
        EnvConfig.init(app, "prod");
        app.onCreate();
        // Idling the main looper runs work onCreate queued, such as the push registration's
        // answer, before the token is compared.
        shadowOf(app.getMainLooper()).idle();
        assertTrue(SoLoader.isInitialized());
        // The helper's token is expected to be exactly the PushAgent registration ID, not just any
        // non-null value.
        assertEquals(pa.getRegistrationId(), ApplicationHelper.deviceToken);
        assertNotNull(ApplicationHelper.deviceToken);
        assertEquals("develop", EnvConfig.get().common.rnBranch);
        assertNotNull(MainApplication.mWxApi);
        assertTrue(Unicorn.isInit());
    }

    // Host packages (size 16: one CodePush, own ones last), bundle, component.
    @Test
    public void host() {
        // PackageList yields 13 packages, with CodePush at 11 and RNAppupdatePackage at 12.
        // Expecting RNAppupdatePackage at 11 and CodePush at 12 means only one CodePush remains,
        // placed after the autolinked ones. Three more packages follow: 13 - 1 + 1 + 3 = 16.
        var r = app.getReactNativeHost().getReactInstanceManager();
        var n = r.getPackages().stream().map(x -> x.getClass().getSimpleName()).collect(toList());
        assertEquals(16, n.size());
        assertEquals("MainReactPackage", n.get(0));
        assertEquals(asList("RNAppupdatePackage", "CodePush", "MyRNPackage", "SharePackage", "PickerPackage"),
                n.subList(11, 16));
        // A non-null getJSBundle shows the asset script was really read when the root view
        // attached, not only named.
        assertEquals("assets://index.android.bundle", r.getJSBundleFile());
        assertNotNull(r.getJSBundle());
        assertEquals("solrifen", r.getStartedComponent());
    }

    // Status bar, push start, share activity, picker cache, unread listener; the token goes
    // on the clipboard only in a debuggable build.
    @Test
    public void activityOnCreate() {
        // Colour 0 is a fully transparent status bar, and the light-status-bar appearance bit is
        // expected to be set.
        assertEquals(0, a.getWindow().getStatusBarColor());
        assertNotEquals(0, a.getWindow().getInsetsController().getSystemBarsAppearance() & APPEARANCE_LIGHT_STATUS_BARS);
        // The activity is expected to have reported at least one app start to the push agent.
        assertTrue(pa.getAppStartCount() > 0);
        assertSame(a, ShareModule.getActivity());
        // setUp left x.jpg in the cache, so an empty listing shows the launch cleared it.
        assertEquals(0, ZZImagePicker.getCacheDir(app).list().length);
        // setUp set unreadCount to 0, so one agent message while the activity lives must make it
        // exactly 1.
        Unicorn.receiveAgentMessage("hi");
        assertEquals(1, ReactMainActivity.unreadCount);
        // The default app info lacks FLAG_DEBUGGABLE, so nothing is expected on the clipboard yet.
        assertNull(app.getSystemService(ClipboardManager.class).getText());
        // The flag is set on the shared ApplicationInfo, and a second activity is launched and
        // destroyed at once; its start-up is expected to copy the token.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(ReactMainActivity.class).setup().pause().stop().destroy();
        assertEquals(ApplicationHelper.deviceToken, app.getSystemService(ClipboardManager.class).getText().toString());
    }

    // Pushes raise the badge, clicks lower it (not below 0) and act, onResume clears it.
    @Test
    public void badge() {
        // Four deliveries make the count 4, and each click lowers it by one: 3, 2, 1 and 0 after
        // the first four clicks. go_custom is expected to start no activity.
        for (int i = 0; i < 4; i++) pa.deliver(m);
        assertEquals(3, click("go_custom"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, click("go_app"));
        // go_app is expected to open SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // go_url needs a url; the started intent must be ACTION_VIEW with that url as its data.
        m.url = "http://127.0.0.1/x";
        assertEquals(1, click("go_url"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(m.url, i.getDataString());
        // go_activity is expected to open the class named in m.activity.
        m.activity = MainActivity.class.getName();
        assertEquals(0, click("go_activity"));
        assertEquals(m.activity, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A fifth click at count 0 must leave it at 0, not -1.
        assertEquals(0, click("go_custom"));
        // One delivery after the clamped click must give 1, which confirms the stored value was 0
        // and not negative.
        pa.deliver(m);
        assertEquals(1, count());
        // Pausing and resuming runs onResume again, which is expected to reset the count to 0.
        c.pause().resume();
        assertEquals(0, count());
    }

    // Activity results reach UMShareAPI; after onDestroy the unread listener is gone.
    @Test
    public void resultsAndDestroy() {
        // Result code -1 is Activity.RESULT_OK; UMShareAPI is expected to see request code 7.
        a.onActivityResult(7, -1, null);
        assertEquals(7, UMShareAPI.get(a).getLastRequestCode());
        // After destroy, a message must not raise the count; tearDown then skips its own destroy
        // because isDestroyed is true.
        c.pause().stop().destroy();
        Unicorn.receiveAgentMessage("hi");
        assertEquals(0, ReactMainActivity.unreadCount);
    }

    // Program 2's own APPCommonMoudle: httpConfig, customer service, the last message with
    // ReactMainActivity's unread count, and the keyboard mode of ReactMainActivity.
    @Test
    public void modules() {
        // The React context exists because the root view attached during setup in setUp.
        var cm = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getNativeModule(APPCommonMoudle.class);
        // Each callback appends its argument array, so index 0 holds httpConfig's answer and index
        // 1 queryLastMessage's.
        var got = new ArrayList<Object[]>();
        cm.httpConfig(got::add);
        assertEquals("1.0.0", ((WritableMap) got.get(0)[0]).toHashMap().get("version"));
        // conectService is expected to log the user in to Unicorn with this device's UUID as user
        // id.
        cm.conectService();
        assertEquals(SystemHelper.getUserUUID(), Unicorn.getUserInfo().userId);
        Unicorn.receiveAgentMessage("hi");
        cm.queryLastMessage(got::add);
        // Expected answer: the text, the message time as a double, and the unread count, which is
        // 1 after the one message since setUp.
        assertArrayEquals(new Object[]{"hi", (double) Unicorn.queryLastMessage().getTime(), 1}, got.get(1));
        // Idling runs any main-thread work autoFixKeyBoard queued. Then only the adjust bits,
        // masked with SOFT_INPUT_MASK_ADJUST, are compared with ADJUST_RESIZE.
        cm.autoFixKeyBoard(true);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(SOFT_INPUT_ADJUST_RESIZE, a.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
    }

    /**
     * Sets the shared message's after_open, clicks it, and returns the badge count that follows.
     */
    private int click(String open) {
        m.after_open = open;
        pa.click(m);
        return count();
    }

    /**
     * The badge count stored under "badgeCount", or 0 if it was never written.
     */
    private int count() {
        return PrefsUtils.getInt(app, "badgeCount", 0);
    }
}
