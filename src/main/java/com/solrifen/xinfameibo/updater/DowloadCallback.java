package com.solrifen.xinfameibo.updater;

/**
 * @ Description: 下载回调
 */
public interface DowloadCallback {
    void onEnd(boolean finished);

    void onProgress(long progress);
}
