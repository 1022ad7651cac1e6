/*
 * Callback for a download, receiving progress updates and then a final report of whether the
 * download completed.
 */
package com.solrifen.xinfameibo.updater;

/**
 * @ Description: 下载回调
 */
public interface DownloadCallback {
    void onEnd(boolean finished);

    void onProgress(long progress);
}
