/*
 * Runs Program 1 end to end against a stub backend on port 38080, which serves files from
 * stubs/backend, printing each step as it goes. The steps are SplashActivity with both permissions
 * granted, the DownLoadPop update popup and its title changes, then the MainActivity that the
 * splash opens and its React Native host. Tasks queued on the update manager's executor hold it
 * with a semaphore, so the title watcher can be attached before the update work goes on. The
 * server is stopped in finally, even when an assertion fails.
 */
package com.solrifen.xinfameibo;

import static android.Manifest.permission.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.facebook.react.ReactInstanceManager;
import com.solrifen.xinfameibo.constants.Keys;
import com.solrifen.xinfameibo.stubserver.StubServer;
import com.solrifen.xinfameibo.updater.FilePaths;
import com.solrifen.xinfameibo.updater.UpdateManager;
import com.solrifen.xinfameibo.utils.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class StartProgram1 {
    @Test
    public void start() throws Exception {
        // The stub server serves the backend replies from the stubs/backend folder on local port
        // 38080.
        StubServer s = StubServer.start(38080, new File("stubs/backend"));
        try {
            MainApplication app = MainApplication.getApplication();
            // Granting both permissions up front is why SplashActivity shows no permission popup.
            shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
            // Program 1 as README starts it; the update thread waits twice so DownLoadPop is watched from its start.
            Executor e = (Executor) Program1Test.get(UpdateManager.getUpdateManager(), "executor");
            // No permits to start with, so each queued acquire blocks its executor task until a
            // release.
            Semaphore m = new Semaphore(0);
            // A blocking task queued before the activity starts, so the update work it queues
            // waits behind it.
            e.execute(m::acquireUninterruptibly);
            SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
            System.out.println("SplashActivity: both permissions granted, no popup");
            // A second blocking task, queued after SplashActivity queued its work; one release
            // lets only the first blocker pass.
            e.execute(m::acquireUninterruptibly);
            m.release();
            // Wait until the popup is shown before reading it.
            Loop.until(() -> shadowOf(app).getLatestPopupWindow() != null);
            DownLoadPop p = (DownLoadPop) Program1Test.get(a, "downLoadPop");
            System.out.println("DownLoadPop shown: \"" + p.tv_title.getText() + "\"");
            // Prints each new title so the download's progress text appears as it changes.
            p.tv_title.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence c, int i, int j, int k) { }

                public void onTextChanged(CharSequence c, int i, int j, int k) { }

                public void afterTextChanged(Editable t) {
                    System.out.println("DownLoadPop: \"" + t + "\"");
                }
            });
            // The second permit lets the remaining update work run now that the watcher is
            // attached.
            m.release();
            // SplashActivity finishing marks the end of the update flow; the activity it started
            // is read next.
            Loop.until(a::isFinishing);
            Intent i = shadowOf(a).getNextStartedActivity();
            System.out.println("DownLoadPop closed, bar at " + p.round_flikerbar.getProgress() + "%, finished "
                    + p.round_flikerbar.isFinish() + "; RN version "
                    + PrefsUtils.getString(app, Keys.RN_VERSION_KEY, null) + "; opens " + i.getComponent().getShortClassName());
            // MainActivity is built from the splash's own intent, so it gets the same extras.
            ReactInstanceManager r = (ReactInstanceManager) Program1Test.get(
                    Robolectric.buildActivity(MainActivity.class, i).setup().get(), "mReactInstanceManager");
            System.out.println("MainActivity React Native host: component " + r.getStartedComponent()
                    + "\n  bundle " + r.getJSBundleFile() + "\n  initial props " + r.getInitialProps());
            assertEquals("solrifen", r.getStartedComponent());
            // The host is expected to load the bundle from the update path FilePaths.RN_NEW_INDEX
            // instead of the packaged asset.
            assertEquals(FilePaths.RN_NEW_INDEX, r.getJSBundleFile());
        } finally {
            // Stopping in finally frees port 38080 even when a step above throws.
            s.stop();
        }
    }
}
