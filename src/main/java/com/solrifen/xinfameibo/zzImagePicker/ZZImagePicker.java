package com.solrifen.xinfameibo.zzImagePicker;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.File;

/**
 * Image picker module; the copies it makes are kept in its own folder under the app's cache dir.
 */
public class ZZImagePicker extends ReactContextBaseJavaModule {

    public ZZImagePicker(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ZZImagePicker";
    }

    /**
     * Only builds the path; the folder may not exist yet.
     */
    public static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "zzImagePicker");
    }

    /** Deletes everything in the picker's cache folder; the folder itself stays. */
    public static void clearCache(Context context) {
        clear(getCacheDir(context));
    }

    /**
     * Clears depth first, because File.delete fails on a non-empty folder. listFiles gives null
     * for a plain file or a missing folder, which ends the recursion.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                clear(file);
                file.delete();
            }
        }
    }
}
