/*
 * Application entry that installs MultiDex first. In the app's main process only, it stores itself
 * for static access, sets the environment config to "prod" and starts the third-party SDKs in a
 * fixed chain. UMeng push setup runs in every process. It also holds a weak reference to the
 * running MainActivity and an initData slot for other code to fill.
 */
package com.solrifen.xinfameibo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.solrifen.xinfameibo.bean.InitData;
import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.helper.ApplicationHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;

public class MainApplication extends Application {
    public static IWXAPI mWxApi;
    private static final String TAG = "MainApplication";
    private static MainApplication mainApplication;
    /**
     * Weak so that holding it here does not keep a destroyed activity alive; callers must check
     * get() for null.
     */
    public WeakReference<MainActivity> mainActivity;
    public InitData initData = null;

    public WeakReference<MainActivity> getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(WeakReference<MainActivity> mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded once app setup
        // starts.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (isMainProcess()) {
            mainApplication = this;
            try {
                EnvConfig.init(this, "prod");

            } catch (Exception e) {
                // A failed environment setup stops the app from starting instead of letting it run
                // unconfigured.
                throw new RuntimeException(e);
            }
            initThirdLibs();
        }
        /**
         * 初始化UmengPushsdk,在每个进程中都会执行
         */
        ApplicationHelper.init(this).initUmengPushSDK();
    }

    /**
     * 返回主进程中的MainApplication对象,其他进程中为null
     *
     * @return
     */
    public static MainApplication getApplication() {
        return mainApplication;
    }

    // 判断当前进程是否属于主进程
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid. If none matches, processName stays empty and
        // the process counts as non-main.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        // Only the process whose name equals the package name counts as the main one.
        return getApplicationContext().getPackageName().equals(processName);
    }

    private void initThirdLibs() {
        // Runs only in the main process and after EnvConfig.init, so each SDK setup can rely on
        // the environment config.
        ApplicationHelper.init(this)
                .initRN()
                .initWeChat()
                .initUM()
                .initBugly()
                .initQiYu()
                .initNineGridView()
                .initTXLive()
                .initFrontBack();
    }
}
