/*
 * Uploads local files to the configured OSS bucket for the React Native side and reports their
 * public URLs. config() builds the client and must run before uploadFileArr. The per-file SDK
 * callbacks share a countdown, a failure flag and a URL map, so that only the last one to finish
 * reports the batch.
 */
package com.solrifen.xinfameibo.rnModule;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.solrifen.xinfameibo.config.EnvConfig;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uploads files to OSS with the settings' endpoint, bucket and keys.
 */
public class OSSManager {

    private static final String TAG = "OSSManager";

    public interface OSSCallback {
        /** The uploaded files as path -> URL, or null when any upload failed. */
        void onResult(WritableMap map);
    }

    private final ReactApplicationContext context;
    /**
     * Null until config() runs; calling uploadFileArr before that fails with NullPointerException.
     */
    private OSS oss;

    public OSSManager(ReactApplicationContext context) {
        this.context = context;
    }

    public void config() {
        EnvConfig.Oss c = EnvConfig.get().oss;
        oss = new OSSClient(context, c.endpoint,
                new OSSPlainTextAKSKCredentialProvider(c.accessKeyId, c.accessKeySecret));
    }

    /**
     * Uploads every path ("file://..." or plain) as upload/&lt;uuid&gt;/&lt;name&gt; and answers once,
     * on the SDK's worker thread, after the last upload ends.
     */
    public void uploadFileArr(ReadableArray paths, OSSCallback callback) {
        EnvConfig.Oss c = EnvConfig.get().oss;
        // A concurrent map, because the SDK may run several upload callbacks at once on its worker
        // threads.
        Map<String, String> urls = new ConcurrentHashMap<>();
        // Counts the uploads still running. With an empty array it starts at 0, no upload starts,
        // and the callback is never called.
        AtomicInteger left = new AtomicInteger(paths.size());
        AtomicBoolean failed = new AtomicBoolean();
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.getString(i);
            File file = new File(path.startsWith("file://") ? path.substring(7) : path);
            // A random folder per file keeps two files with the same name from overwriting each
            // other in the bucket.
            String key = "upload/" + UUID.randomUUID() + "/" + file.getName();
            PutObjectRequest request = new PutObjectRequest(c.bucket, key, file.getPath());
            oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                    // Keyed by the path exactly as JS passed it, prefix included, so JS can match
                    // results to its array. A path given twice yields a single entry.
                    urls.put(path, oss.presignPublicObjectURL(c.bucket, key));
                    done();
                }

                @Override
                public void onFailure(PutObjectRequest req, ClientException ce, ServiceException se) {
                    // ce carries client-side errors such as a network failure, and se an error
                    // answered by the service; whichever one is set gets logged.
                    Log.e(TAG, "upload failed: " + path, ce != null ? ce : se);
                    failed.set(true);
                    done();
                }

                private void done() {
                    // Only the callback that takes the count to 0 goes on. For three files the
                    // counts reach 2, 1 and 0, and the third to finish reports.
                    if (left.decrementAndGet() > 0) {
                        return;
                    }
                    if (failed.get()) {
                        // One failure nulls the whole result, even though the other files may
                        // already be in the bucket.
                        callback.onResult(null);
                        return;
                    }
                    WritableMap map = Arguments.createMap();
                    for (Map.Entry<String, String> e : urls.entrySet()) {
                        map.putString(e.getKey(), e.getValue());
                    }
                    callback.onResult(map);
                }
            });
        }
    }
}
