package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for LiteAVSDK's TXLiveBase (com.tencent.rtmp.TXLiveBase), whose native code cannot
 * load on a JVM: ignores the licence it is given.
 */
public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
    }
}
