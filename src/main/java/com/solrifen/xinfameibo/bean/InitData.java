package com.solrifen.xinfameibo.bean;

import com.google.gson.JsonObject;

/**
 * Init data from the backend: the app version (version, updateType) and the RN patch version
 * (version, patchUrl, patchHash, bundleHash, patchFileSize).
 */
public class InitData {
    /**
     * Kept as raw JsonObjects: fields are read by name, and a missing object stays null.
     */
    private JsonObject androidAppVersion;
    private JsonObject androidPatchVersion;

    public JsonObject getAndroidAppVersion() {
        return androidAppVersion;
    }

    public JsonObject getAndroidPatchVersion() {
        return androidPatchVersion;
    }
}
