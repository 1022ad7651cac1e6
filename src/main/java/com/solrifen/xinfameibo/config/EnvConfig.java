/*
 * Loads one environment's JSON settings into a static instance. The SDK setup, the OSS uploads and
 * the update checks read that instance through get(). init must run before any get(); until then
 * get() returns null. A setting missing from the JSON stays null in its field.
 */
package com.solrifen.xinfameibo.config;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * One environment's settings, read from assets/config/&lt;env&gt;.json.
 */
public class EnvConfig {
    private static EnvConfig config;

    public Common common;
    public Oss oss;
    public Sdk sdk;

    public static class Common {
        public String rnBranch;
        /** The backend; the init data is at baseUrl + "init". */
        public String baseUrl;
    }

    public static class Oss {
        public String endpoint;
        public String bucket;
        public String accessKeyId;
        public String accessKeySecret;
    }

    public static class Sdk {
        public String wxAppId;
        public String buglyAppId;
        public String qiyuAppKey;
        public String txLicenceUrl;
        public String txLicenceKey;
    }

    public static void init(Context context, String env) throws Exception {
        // For env "prod" this opens assets/config/prod.json. A missing asset throws and leaves the
        // previous config in place.
        try (Reader reader = new InputStreamReader(context.getAssets().open("config/" + env + ".json"),
                StandardCharsets.UTF_8)) {
            // Gson maps the JSON objects onto the public nested fields by name. A later init
            // replaces the whole instance.
            config = new Gson().fromJson(reader, EnvConfig.class);
        }
    }

    public static EnvConfig get() {
        return config;
    }
}
