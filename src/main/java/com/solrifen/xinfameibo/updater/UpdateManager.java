/*
 * Checks the backend's init endpoint and installs React Native bundle patches through one shared
 * instance. Both public calls queue on a single-thread executor, so an update check and a patch
 * install never overlap and run in the order they were called. An install downloads and MD5-checks
 * a zip, applies its text patch to the base bundle and MD5-checks the result. It then builds a
 * staged folder and swaps it into RN_NEW with renames, restoring the old folder if the swap fails.
 */
package com.solrifen.xinfameibo.updater;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solrifen.xinfameibo.bean.HttpResult;
import com.solrifen.xinfameibo.bean.InitData;
import com.solrifen.xinfameibo.config.EnvConfig;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asks the backend for version data and installs RN patches. Work runs on one background thread;
 * every callback is answered on the main thread.
 */
public class UpdateManager {

    private static final String TAG = "UpdateManager";
    /**
     * An eager singleton, so every caller shares the one executor and its ordering.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UpdateManager getUpdateManager() {
        return INSTANCE;
    }

    /** GETs baseUrl + "init"; a failed request, HTTP error or bad JSON answers onError. */
    public void initInfo(InitCallBack callBack) {
        executor.execute(() -> {
            // Both the request and the JSON parse run here on the worker thread, and only the
            // callback is posted to the main thread.
            try {
                HttpResult<InitData> result;
                try (Reader in = new InputStreamReader(open(EnvConfig.get().common.baseUrl + "init")
                        .getInputStream(), StandardCharsets.UTF_8)) {
                    result = new Gson().fromJson(in, new TypeToken<HttpResult<InitData>>() {
                    }.getType());
                }
                // Gson returns null for an empty body. That case is turned into a parse error so
                // the caller gets onError instead of a null result.
                if (result == null) {
                    throw new JsonParseException("Empty init answer");
                }
                // onSuccess gets the envelope as parsed. Its code is not checked here, so a
                // backend error code still arrives through onSuccess.
                main.post(() -> callBack.onSuccess(result));
            } catch (Exception e) {
                Log.e(TAG, "initInfo: ", e);
                main.post(() -> callBack.onError(e));
            }
        });
    }

    /**
     * Downloads and checks the patch zip, patches the base bundle and fills RN_NEW with the new
     * bundle, the base assets and the downloaded assets. Any failure answers onEnd(false) and
     * leaves RN_NEW as it was.
     */
    public void downLoadPatch(String patchUrl, String patchHash, String bundleHash, DownloadCallback callback) {
        executor.execute(() -> {
            boolean ok;
            try {
                ok = install(patchUrl, patchHash, bundleHash, callback);
            } catch (Exception e) {
                Log.e(TAG, "downLoadPatch: ", e);
                ok = false;
            }
            // A copy is needed because ok is assigned on two paths and so cannot be captured by
            // the lambda.
            boolean finished = ok;
            // onEnd runs after every progress post from this install, since they all queue in
            // order on the same main-thread handler.
            main.post(() -> callback.onEnd(finished));
        });
    }

    private boolean install(String patchUrl, String patchHash, String bundleHash, DownloadCallback callback)
            throws IOException {
        File zip = new File(FilePaths.RN_ZIP, "patch.zip");
        zip.getParentFile().mkdirs();
        HttpURLConnection conn = open(patchUrl);
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
            byte[] buf = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                // A cumulative byte count, copied into sofar so the lambda can capture it. Reads
                // of 8192, 8192 and 500 bytes report 8192, 16384 and 16884.
                long sofar = total += n;
                main.post(() -> callback.onProgress(sofar));
            }
        }
        // md5 yields lowercase hex, and the comparison ignores case.
        if (!RNHotUpdateFileUtils.md5(zip).equalsIgnoreCase(patchHash)) {
            Log.e(TAG, "patch zip MD5 differs");
            return false;
        }
        // RN_DOWNLOAD is cleared and refilled before the bundle is checked, so a later failure
        // still leaves it holding this patch.
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN_DOWNLOAD);
        RNHotUpdateFileUtils.unzip(zip, new File(FilePaths.RN_DOWNLOAD));

        DiffMatchPatch dmp = new DiffMatchPatch();
        String base = new String(Files.readAllBytes(new File(FilePaths.RN_BASE_INDEX).toPath()),
                StandardCharsets.UTF_8);
        String patch = new String(Files.readAllBytes(new File(FilePaths.RN_DOWNLOAD_INDEX).toPath()),
                StandardCharsets.UTF_8);
        // patchApply returns the patched text at index 0 and one success flag per patch at index
        // 1; a single false flag rejects the whole patch.
        Object[] applied = dmp.patchApply(new LinkedList<>(dmp.patchFromText(patch)), base);
        for (boolean hunk : (boolean[]) applied[1]) {
            if (!hunk) {
                Log.e(TAG, "patch hunk failed");
                return false;
            }
        }
        File temp = new File(FilePaths.RN_TEMP_INDEX);
        RNHotUpdateFileUtils.deleteDirs(FilePaths.RN_TEMP);
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), ((String) applied[0]).getBytes(StandardCharsets.UTF_8));
        // The patched bundle must match bundleHash before anything touches RN_NEW.
        if (!RNHotUpdateFileUtils.md5(temp).equalsIgnoreCase(bundleHash)) {
            Log.e(TAG, "patched bundle MD5 differs");
            return false;
        }

        // Build the new folder beside RN_NEW, then swap it in.
        File stage = new File(FilePaths.RN, "new.tmp");
        File old = new File(FilePaths.RN, "new.old");
        File target = new File(FilePaths.RN_NEW);
        // Clears leftovers from an interrupted earlier run, so they neither mix into the new
        // folder nor block the renames.
        RNHotUpdateFileUtils.delete(stage);
        RNHotUpdateFileUtils.delete(old);
        RNHotUpdateFileUtils.copyTree(temp, new File(stage, temp.getName()));
        // Base assets go in first and downloaded ones second, so a downloaded file replaces a base
        // file at the same relative path.
        RNHotUpdateFileUtils.copyTree(new File(FilePaths.RN_BASE_ASSETS), new File(stage, "assets"));
        RNHotUpdateFileUtils.copyTree(new File(FilePaths.RN_DOWNLOAD_ASSETS), new File(stage, "assets"));
        // When RN_NEW does not exist yet, this rename does nothing and the swap still goes ahead.
        target.renameTo(old);
        if (!stage.renameTo(target)) {
            old.renameTo(target);
            return false;
        }
        RNHotUpdateFileUtils.delete(old);
        return true;
    }

    /** Opens a GET connection; a non-2xx status throws. */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and fifteen between reads. When either expires, the exception
        // reaches the caller as onError or onEnd(false).
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        int code = conn.getResponseCode();
        // Integer division keeps only the hundreds digit: 204 passes, while 304 and 404 throw.
        if (code / 100 != 2) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return conn;
    }
}
