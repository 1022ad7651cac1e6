/*
 * Gives JS a small string key-value store backed by PrefsUtils. Each bridge method forwards its
 * key, and for writes the content, to PrefsUtils and hands the returned value straight to the JS
 * callback.
 */
package com.solrifen.xinfameibo.rnModule;

import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class APPSharePreference extends ReactContextBaseJavaModule {
	private final ReactApplicationContext reactContext;

	public APPSharePreference(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@ReactMethod
	public void saveData(String key, String content, Callback callback){
		callback.invoke(PrefsUtils.putString(this.reactContext, key, content));
	}

	@ReactMethod
	public void getDataWithKey(String key, Callback callback){
		// A missing key returns the default null, so JS receives null.
		callback.invoke(PrefsUtils.getString(this.reactContext, key, null));
	}

	@ReactMethod
	public void removeWithkey(String key, Callback callback){
		callback.invoke(PrefsUtils.removeKey(this.reactContext, key));
	}
	
	@Override
	public String getName() {
		// The key JS uses to reach this module.
		return "APPSharePreference";
	}
}
