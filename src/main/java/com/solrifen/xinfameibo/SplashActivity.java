/*
 * Gates app startup behind permissions and a hot-update check before opening MainActivity.
 * checkPermission calls checkUpdate at once when permissions are held, otherwise through
 * PermissionHelper's allGranted callback, and runs again after the settings screen returns.
 * checkUpdate clears hot-update files on a first install, copies the packaged bundle.zip, fetches
 * init data and, if the server's patch version is newer, downloads the patch while DownLoadPop
 * shows progress. Each branch of the init callback ends in goNormal, which starts MainActivity and
 * finishes this activity.
 */
package com.solrifen.xinfameibo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.solrifen.xinfameibo.bean.HttpResult;
import com.solrifen.xinfameibo.bean.InitData;
import com.solrifen.xinfameibo.constants.Keys;
import com.solrifen.xinfameibo.helper.PermissionHelper;
import com.solrifen.xinfameibo.helper.PermissionListener;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.updater.DownloadCallback;
import com.solrifen.xinfameibo.updater.FilePaths;
import com.solrifen.xinfameibo.updater.InitCallBack;
import com.solrifen.xinfameibo.updater.RNHotUpdateFileUtils;
import com.solrifen.xinfameibo.updater.UpdateManager;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.umeng.message.PushAgent;

import java.math.BigDecimal;

public class SplashActivity
        extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    /**
     * Created only when a patch download starts; the progress callback checks isShowing before
     * touching its views.
     */
    private DownLoadPop downLoadPop;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        checkPermission();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the application settings screen
        if (requestCode == 10099) {
            checkPermission();
        }
    }


    private void goDevelopment() {
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
        overridePendingTransition(0, 0);
        finish();
    }

    private void goMaJia() {
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("isMaJia", true);
        startActivity(it);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Zero transition animations avoid a visible switch, and finish removes the splash so Back
     * from MainActivity does not return here; isMaJia is always false on this path.
     */
    private void goNormal() {
        Intent it = new Intent(this, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("isMaJia", false);
        startActivity(it);
        overridePendingTransition(0, 0);
        finish();
    }


    /**
     * Created once and reused, so a repeat check after the settings screen keeps the same helper
     * and listener.
     */
    private PermissionHelper permissionHelper;

    private void checkPermission() {
        if (PermissionHelper.havePermissions()) {
            checkUpdate();
        } else {
            if (null == permissionHelper) {
                permissionHelper = new PermissionHelper(this, new PermissionListener() {
                    @Override
                    public void allGranted() {
                        checkUpdate();
                    }
                });
            }
            permissionHelper.requestPermission();
        }
    }

    private void checkUpdate() {
        Log.d(TAG, "checkUpdate: ");

        //增加本地版本号记录,如果没有则表明是第一次安装,清空原来的所有受热更新文件

        String localAppVersion = PrefsUtils.getString(this,
                Keys.APP_VERSION_KEY,
                null);

        // Only the presence of the key matters; the stored "app" value is not read here. Removing
        // the RN version key makes the later lookup fall back to "1".
        if (localAppVersion == null) {
            RNHotUpdateFileUtils.deleteDirs(FilePaths.RN);
            PrefsUtils.putString(this,
                    Keys.APP_VERSION_KEY,
                    "app");
            PrefsUtils.removeKey(this,
                    Keys.RN_VERSION_KEY);
        }

        // Runs on every call, after the first-install cleanup above.
        RNHotUpdateFileUtils.copyAssetsToBase("bundle.zip", this);

        UpdateManager.getUpdateManager()
                .initInfo(new InitCallBack() {

                    @Override
                    public void onSuccess(HttpResult<InitData> response) {

                        if (response.getCode() == 200) {

                            InitData initData = response.getData();
                            MainApplication.getApplication().initData = initData;

                            int appVersion = initData.getAndroidAppVersion().get("version")
                                    .getAsInt();

                            int updateType = initData.getAndroidAppVersion().get("updateType")
                                    .getAsInt();

                            // Only a newer app version with updateType 2 skips the patch check:
                            // installed version code 5, server version 6 and type 2 go straight to
                            // MainActivity, while type 1 with the same versions still checks for a
                            // patch.
                            if (SystemHelper.getVersionCode() < appVersion
                                    && updateType == 2) {
                                goNormal();
                                return;
                            }

                            // With no recorded version the default "1" is used, so a server patch
                            // version of 1 downloads nothing and 2 or more triggers a download.
                            int localRNVersion = Integer.valueOf(
                                    PrefsUtils.getString(SplashActivity.this,
                                            Keys.RN_VERSION_KEY,
                                            "1"));

                            int rnVersion = initData.getAndroidPatchVersion()
                                    .get("version")
                                    .getAsInt();


                            if (localRNVersion < rnVersion) {

                                // Shown before the download starts so progress can be displayed
                                // from the first callback.
                                downLoadPop = new DownLoadPop(SplashActivity.this);
                                downLoadPop.showPopupWindow();


                                String patchUrl = initData.getAndroidPatchVersion()
                                        .get("patchUrl")
                                        .getAsString();

                                String patchHash = initData.getAndroidPatchVersion()
                                        .get("patchHash")
                                        .getAsString();

                                String bundleHash = initData.getAndroidPatchVersion()
                                        .get("bundleHash")
                                        .getAsString();

                                // The server-reported patch size is the denominator for the
                                // progress percentage below.
                                long totalSize = initData.getAndroidPatchVersion()
                                        .get("patchFileSize")
                                        .getAsLong();


                                UpdateManager.getUpdateManager()
                                        .downLoadPatch(patchUrl, patchHash, bundleHash, new DownloadCallback() {

                                            @Override
                                            public void onProgress(long downloaded) {

                                                if (downLoadPop.isShowing()) {
                                                    // The percentage is rounded half-up to two decimals:
                                                    // 1 byte of 3 gives 33.333… and displays 33.33,
                                                    // while anything at or above 100 switches the title
                                                    // to the unzip message.
                                                    float floatValue =
                                                            new BigDecimal(downloaded * 100.0 / totalSize).setScale(2,
                                                                    BigDecimal.ROUND_HALF_UP).floatValue();
                                                    if (floatValue < 100f) {
                                                        downLoadPop.tv_title.setText("初始化  (" + floatValue + "%)");
                                                    } else {
                                                        downLoadPop.tv_title.setText("初始化完成,解压中...");
                                                    }
                                                    downLoadPop.round_flikerbar.setProgress(floatValue);

                                                    // finishLoad runs only when the byte count equals
                                                    // the reported size exactly.
                                                    if (downloaded == totalSize) {
                                                        downLoadPop.tv_title.setText("初始化完成,解压中...");
                                                        downLoadPop.round_flikerbar.finishLoad();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onEnd(boolean success) {
                                                // Dismissed whatever the outcome; the RN version is
                                                // recorded only on success, so after a failure the
                                                // local version stays lower and the next launch
                                                // tries again while the server still reports the
                                                // newer version.
                                                downLoadPop.dismiss();

                                                if (success) {
                                                    PrefsUtils.putString(SplashActivity.this,
                                                            Keys.RN_VERSION_KEY,
                                                            String.valueOf(rnVersion));
                                                }

                                                goNormal();
                                            }
                                        });
                            } else {
                                goNormal();
                            }

                        } else {
                            // A non-200 code is passed to onError with the server message, so it
                            // also ends in goNormal.
                            onError(new Error(response.getMsg()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors do not block launch: MainActivity opens and the stored RN version
                        // is left unchanged.
                        goNormal();
                    }
                });
    }
}
