/*
 * Fixed key texts for SharedPreferences entries; changing a value orphans whatever was saved under
 * the old text.
 */
package com.solrifen.xinfameibo.constants;

/**
 * SharedPreferences keys.
 */
public class Keys {
    public static final String APP_FIRST_START = "app_first_start";
    public static final String APP_VERSION_KEY = "app_version";
    public static final String RN_VERSION_KEY = "rn_version";
}
