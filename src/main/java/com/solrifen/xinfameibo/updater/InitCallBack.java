/*
 * Callback for an initialization request, receiving either the typed InitData result or the thrown
 * error.
 */
package com.solrifen.xinfameibo.updater;

import com.solrifen.xinfameibo.bean.HttpResult;
import com.solrifen.xinfameibo.bean.InitData;

public interface InitCallBack {
    void onSuccess(HttpResult<InitData> initData);
    void onError(Throwable err);
}
