package com.solrifen.xinfameibo.rnModule;

import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Bridge to key/value preferences; each method reports through its callback, and a missing key
 * returns null.
 */
public class APPSharePreference extends ReactContextBaseJavaModule {
	private final ReactApplicationContext reactContext;

	public APPSharePreference(ReactApplicationContext reactContext) {
		super(reactContext);
		this.reactContext = reactContext;
	}

	@ReactMethod
	public void saveData(String key, String content, Callback callback){
		Boolean isSaved = PrefsUtils.putString(this.reactContext, key, content);
		callback.invoke(isSaved);
	}

	@ReactMethod
	public void getDataWithKey(String key, Callback callback){
		String result = PrefsUtils.getString(this.reactContext, key, null);
		callback.invoke(result);
	}

	@ReactMethod
	public void removeWithkey(String key, Callback callback){
		Boolean isSuccess = PrefsUtils.removeKey(this.reactContext, key);
		callback.invoke(isSuccess);
	}
	
	@Override
	public String getName() {
		return "APPSharePreference";
	}
}
