/*
 * Exposes a React Native module named RNAppupdate. Its one JavaScript-callable method hands a URL
 * to the AllenVersionChecker library, which shows a fixed confirmation dialog on the current
 * activity and then downloads the file.
 */
package com.pritania.appupdate;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNAppupdateModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNAppupdateModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNAppupdate";
  }

  @ReactMethod
  public void downloadApk(String url) {
    // downloadOnly skips any version request and uses the given URL directly as the download
    // address.
    AllenVersionChecker
      .getInstance()
      .downloadOnly(
        UIData.create()
          .setDownloadUrl(url)
          .setTitle("提示")
          .setContent("是否确认下载，请确认连接wifi"))
      .executeMission(getCurrentActivity());
  }
}
