/*
 * Robolectric tests of app startup: MainApplication's SDK setup, then SplashActivity's permission
 * gate and patch updater, which must end by opening MainActivity. Before each test, a temp folder
 * is served on port 38080, holding a version.json built by v and a link to the stub patch files,
 * so each case controls what the backend announces. perm edits both the manifest's requested
 * permissions and the granted state, and answer replays the last permission request into the
 * activity.
 */
package com.solrifen.xinfameibo;

import static android.Manifest.permission.*;
import static com.solrifen.xinfameibo.constants.Keys.*;
import static com.solrifen.xinfameibo.updater.FilePaths.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.stubserver.StubServer;
import com.solrifen.xinfameibo.updater.UpdateManager;
import com.solrifen.xinfameibo.utils.PrefsUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class Program1Test {
    static final String W = WRITE_EXTERNAL_STORAGE, P = READ_PHONE_STATE, ASK = "这是app软件运行必要权限,请允许通过!";
    MainApplication app;
    StubServer s;
    File d;

    @Before
    public void up() throws Exception {
        app = MainApplication.getApplication();
        // Cleared so that a later check on initData sees only this test's fetch.
        app.initData = null;
        d = Files.createTempDirectory("be").toFile();
        // Patch files come from the shared stub folder through a link, while version.json belongs
        // to this temp folder alone.
        Files.createSymbolicLink(new File(d, "new").toPath(), new File("stubs/backend/new").getAbsoluteFile().toPath());
        v("");
        s = StubServer.start(38080, d);
    }

    @After
    public void down() {
        s.stop();
    }

    void v(String x) throws Exception {
        // x is appended before the closing brace, so it must be empty or start with a comma.
        Files.write(new File(d, "version.json").toPath(), ("{\"baseZip\":\"src/main/assets/bundle.zip\","
                + "\"appVersion\":100,\"updateType\":1,\"patchVersion\":2" + x + "}").getBytes());
    }

    void perm(String p, boolean g) {
        String[] r = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        for (int i = 0; i < r.length; i++) {
            // Matching uses endsWith, so an entry already marked with "-" still matches and can be
            // switched back to granted.
            r[i] = r[i].endsWith(p) ? (g ? "" : "-") + p : r[i];
        }
        if (g) {
            shadowOf(app).grantPermissions(p);
        } else {
            shadowOf(app).denyPermissions(p);
        }
    }

    static Object get(Object o, String n) throws Exception {
        Field f = o.getClass().getDeclaredField(n);
        f.setAccessible(true);
        return f.get(o);
    }

    String pref(String k) {
        return PrefsUtils.getString(app, k, null);
    }

    SplashActivity go() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    void end(SplashActivity a) throws Exception {
        Loop.until(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    void answer(SplashActivity a) {
        // Replays the last permission request as an activity result with -1, RESULT_OK, through
        // the internal requestPermissions channel.
        shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(a).getLastRequestedPermission().requestCode, -1, null);
    }

    PopupWindow pop() {
        return shadowOf(app).getLatestPopupWindow();
    }

    String text() {
        return ((TextView) pop().getContentView().findViewById(R.id.tv_content)).getText().toString();
    }

    // onCreate loads the prod settings, runs the SDK chain and registers for push.
    @Test
    public void appCreates() throws Exception {
        // Reset first so that the assertions below show onCreate set these values itself.
        MainApplication.mWxApi = null;
        ApplicationHelper.deviceToken = null;
        Unicorn.init(app, null);
        // Pre-set to test so that the rnBranch check shows onCreate replaced it.
        EnvConfig.init(app, "test");
        app.onCreate();
        assertEquals("master", EnvConfig.get().common.rnBranch);
        assertNotNull(MainApplication.mWxApi);
        assertTrue(Unicorn.isInit());
        // The device token arrives asynchronously, so it is polled rather than read at once.
        Loop.until(() -> ApplicationHelper.deviceToken != null);
    }

    // A refusal with rationale shows RequestPermissionPop; dismissing it asks again.
    @Test
    public void refusalAsksAgain() throws Exception {
        perm(W, false);
        perm(P, false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(W, true);
        SplashActivity a = go();
        answer(a);
        assertEquals(ASK, text());
        // Dismissing the popup requests again, and the grants below make that second answer pass.
        pop().dismiss();
        perm(W, true);
        perm(P, true);
        answer(a);
        end(a);
    }

    // A refusal without rationale shows RejectPermissionPop; dismissing it opens settings (10099).
    @Test
    public void refusalOpensSettings() throws Exception {
        perm(W, false);
        SplashActivity a = go();
        answer(a);
        assertTrue(text().contains("过【读写手机存储】权"));
        pop().dismiss();
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", i.intent.getAction());
        assertEquals(10099, i.requestCode);
        perm(W, true);
        // Returning from settings with the permission granted lets the splash continue.
        shadowOf(a).receiveResult(i.intent, 0, null);
        end(a);
    }

    // judgePermissions' branches (phone only, both missing) and their rationale checks.
    @Test
    public void judgeBranches() throws Exception {
        // Each gate launches a new splash with the given grants and returns the popup text;
        // without rationale, the text names the missing permissions.
        assertTrue(gate(true, false, null).contains("过【获取手机信息】权"));
        assertTrue(gate(false, false, null).contains("储】、【获"));
        // With rationale for phone, the ask-again text wins whatever the storage state.
        assertEquals(ASK, gate(true, false, P));
        assertEquals(ASK, gate(false, false, P));
    }

    String gate(boolean w, boolean p, String why) {
        perm(W, w);
        perm(P, p);
        if (why != null) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(why, true);
        }
        answer(go());
        return text();
    }

    // A first install clears rn/, stores the app version, drops the RN version; base unpacked.
    @Test
    public void firstInstall() throws Exception {
        // The backend is stopped, so no patch is fetched and only install handling runs.
        s.stop();
        File f = new File(RN, "stale");
        f.getParentFile().mkdirs();
        // The first pass has no stored app version, a first install; the second has "app" stored
        // by the first pass, so it is not one.
        for (String k : new String[]{null, "app"}) {
            f.createNewFile();
            PrefsUtils.putString(app, RN_VERSION_KEY, "5");
            end(go());
            // stale is recreated on each pass and survives only when the run is not a first
            // install.
            assertEquals(k != null, f.exists());
            assertEquals("app", pref(APP_VERSION_KEY));
            // The RN version is dropped on a first install and kept as 5 otherwise.
            assertEquals(k == null ? null : "5", pref(RN_VERSION_KEY));
            assertTrue(new File(RN_BASE_INDEX).exists());
        }
    }

    // A newer patch shows DownLoadPop's progress, is applied and stored, then MainActivity opens.
    @Test
    public void patches() throws Exception {
        SplashActivity a = go();
        end(a);
        // No permission request was made in this run.
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertNotNull(app.initData);
        DownLoadPop p = (DownLoadPop) get(a, "downLoadPop");
        assertEquals("初始化完成,解压中...", p.tv_title.getText().toString());
        // After applying, the progress bar sits finished at 100 and the popup is closed.
        assertTrue(p.round_flikerbar.isFinish() && p.round_flikerbar.getProgress() == 100f && !p.isShowing());
        assertEquals("2", pref(RN_VERSION_KEY));
        assertEquals("2", SystemHelper.getHttpConfigBundle().getString("rnVersionCode"));
        // The new bundle is the patched one, carrying version 2 from the served version.json.
        assertTrue(new String(Files.readAllBytes(new File(RN_NEW_INDEX).toPath())).contains("e.version=2"));
    }

    // Forced update, no newer patch, bad hashes, non-200, failed download (held), no backend: no patch.
    @Test
    public void noPatch() throws Exception {
        PrefsUtils.putString(app, APP_VERSION_KEY, "app");
        PrefsUtils.putString(app, RN_VERSION_KEY, "1");
        File n = new File(RN_NEW_INDEX);
        n.getParentFile().mkdirs();
        Files.write(n.toPath(), "old".getBytes());
        // The updater's executor is borrowed to block its queue in the held-download case.
        Executor e = (Executor) get(UpdateManager.getUpdateManager(), "executor");
        Semaphore m = new Semaphore(0);
        // The cases in order are forced app update, patch not newer than 1, wrong patch hash,
        // wrong bundle hash, code 500, held download (null) and stopped backend (empty).
        for (String x : new String[]{",\"appVersion\":101,\"updateType\":2", ",\"patchVersion\":1",
                ",\"patchHash\":\"0\"", ",\"bundleHash\":\"0\"", ",\"code\":500", null, ""}) {
            app.initData = null;
            v(x == null ? "" : x);
            if ("".equals(x)) {
                s.stop();
            }
            if (x == null) {
                // One blocker is queued before the splash starts and another after it, and each is
                // released in turn below.
                e.execute(m::acquireUninterruptibly);
            }
            SplashActivity a = go();
            if (x == null) {
                e.execute(m::acquireUninterruptibly);
                m.release();
                Loop.until(() -> app.initData != null);
                // Once the version is fetched, the served baseZip is changed to "-" before the
                // second blocker is released.
                v(",\"baseZip\":\"-\"");
                m.release();
            }
            end(a);
            assertEquals("1", pref(RN_VERSION_KEY));
            // Every case leaves the stored version at 1 and the old new-bundle text untouched.
            assertEquals("old", new String(Files.readAllBytes(n.toPath())));
        }
    }
}
