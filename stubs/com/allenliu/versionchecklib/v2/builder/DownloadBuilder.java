/*
 * Downloads on a bare thread with no downloading dialog or notification, unlike CheckVersionLib,
 * which shows download progress by default; a failed download is only logged.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for CheckVersionLib's DownloadBuilder: a confirm dialog, then the download on a
 * background thread, then an install offer for the file.
 */
public class DownloadBuilder {

    static final String APK_MIME = "application/vnd.android.package-archive";
    private final UIData uiData;

    public DownloadBuilder(UIData uiData) {
        this.uiData = uiData;
    }

    /** Shows the confirm dialog; confirming downloads, cancelling does nothing. */
    public void executeMission(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton(android.R.string.ok, (d, w) -> new Thread(() -> download(context)).start())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void download(final Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        final File file = new File(dir, name == null ? "update.apk" : name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uiData.getDownloadUrl()).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.w("DownloadBuilder", "download failed: " + uiData.getDownloadUrl(), e);
            file.delete();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), APK_MIME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION)));
    }
}
