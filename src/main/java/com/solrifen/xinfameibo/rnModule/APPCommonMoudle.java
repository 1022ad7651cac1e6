/*
 * React Native bridge module that lets JS reach native features: file upload through OSSManager,
 * app config and version, one-shot location lookup, customer-service chat, image preview and
 * compression, video first-frame capture, payment requests, and window-mode switches. Most methods
 * answer through a Callback or Promise passed from JS, either at once or when a library reports
 * back. Location works in two steps: location() stores the JS callback in a static field and
 * starts the service, then the inner listener answers that stored callback once and stops the
 * service. The payment callback is likewise kept in a static field, and the keyboard-mode change
 * is run on the main thread through the shared handler.
 */
package com.solrifen.xinfameibo.rnModule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.solrifen.xinfameibo.MainActivity;
import com.solrifen.xinfameibo.MainApplication;
import com.solrifen.xinfameibo.ReactMainActivity;
import com.solrifen.xinfameibo.ReactMainApplication;
import com.solrifen.xinfameibo.bean.MessageBean;
import com.solrifen.xinfameibo.bean.UserData;
import com.solrifen.xinfameibo.helper.SystemHelper;
import com.solrifen.xinfameibo.service.LocationService;
import com.solrifen.xinfameibo.utils.GetAppVersionUtils;
import com.solrifen.xinfameibo.utils.MyEvents;
import com.pritania.appupdate.RNAppupdateModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.UnicornMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class APPCommonMoudle extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    /**
     * Created once per module instance, and the listener is registered in the constructor, so
     * every later start() reports to that same listener.
     */
    private final LocationService locationService;

    private final MyLocationListener myLocationListener;

    /**
     * Configured in the constructor, so it is ready before any uploadFileArr call.
     */
    private OSSManager ossManager = null;

    public static UserData userData;

    /**
     * Holds the callback from the most recent WXpay call; each call replaces the previous one, and
     * being public static it is reachable without this module instance.
     */
    public static Callback payCallback;

    static final String TAG = APPCommonMoudle.class.getSimpleName();

    public APPCommonMoudle(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        locationService = new LocationService(reactContext);

        myLocationListener = new MyLocationListener();
        locationService.registerListener(myLocationListener);

        ossManager = new OSSManager(reactContext);
        ossManager.config();
    }

	@ReactMethod
	public void downloadApk(String downloadUrl){
		// Delegates to the update module registered in the same React context, so that module must
		// be part of the app's packages.
		reactContext.getNativeModule(RNAppupdateModule.class).downloadApk(downloadUrl);
	}

    /**
     * 上传数组列表之文件
     *
     * @param uploadDataArr(rc_idcards_imgs_cn:["我是文件"]
     * @param promise
     */
    @ReactMethod
    public void uploadFileArr(final ReadableArray uploadDataArr, final Promise promise) {
        Log.d(TAG, "uploadFileArr: ");
        // Empty or null input is rejected at once with code "-1"; otherwise the Promise is settled
        // later by the OSS callback.
        if (uploadDataArr == null || uploadDataArr.size() == 0) {
            promise.reject("-1", "传入上传列表为空");
            return;
        }
        ossManager.uploadFileArr(uploadDataArr, new OSSManager.OSSCallback() {
            @Override
            public void onResult(WritableMap writableMap) {
                // A null map from OSSManager is treated as failure and rejected with "-2"; any
                // non-null map resolves the Promise as is.
                if (writableMap == null) {
                    promise.reject("-2", "有文件上传失败");
                } else {
                    promise.resolve(writableMap);
                }
            }
        });
    }

    @ReactMethod
    public void httpConfig(Callback callback) {
        callback.invoke(SystemHelper.getHttpConfig());
    }

    @ReactMethod
    public void rnStart() {
        EventBus.getDefault().post(new MyEvents.RNStart());
    }

    /**
     * 获取安卓版本号
     *
     * @param callback
     */
    @ReactMethod
    public void getAndroidVersion(Callback callback) {
        callback.invoke(GetAppVersionUtils.getVersionName(reactContext));
    }

    /**
     * Shared between location() and MyLocationListener; a second location() call before a result
     * arrives overwrites it, so only the latest caller's callback is answered.
     */
    private static Callback sLocationCallback;

    /**
     * 获取经纬度
     *
     * @param locationCallback
     */
    @ReactMethod
    public void location(final Callback locationCallback) {
        sLocationCallback = locationCallback;
        // Resetting the flag before starting lets the listener answer the new callback exactly
        // once.
        myLocationListener.setLocationIsCallback(false);
        locationService.start();
    }

    /**
     * 连接在线客服
     */

    @ReactMethod
    public void conectService() {
        Bundle userBundle = SystemHelper.getUserBundle();
        YSFUserInfo userInfo = new YSFUserInfo();
        // Without a user bundle the visitor is identified by the device UUID and named
        // "android游客_<uuid>"; otherwise the phone is the id and the nickname gets the "android_"
        // prefix. JSONObject.quote escapes the name so the data string stays valid JSON, e.g.
        // nickname abc gives value "android_abc".
        if (userBundle == null) {
            userInfo.userId = SystemHelper.getUserUUID();
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android游客_" + SystemHelper.getUserUUID()) + "}]";
        } else {
            userInfo.userId = userBundle.getString("phone");
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android_" + userBundle.getString("nickname")) + "}]";
        }
        // Identity is set before the chat screen opens so the session carries it.
        Unicorn.setUserInfo(userInfo);
        ConsultSource source = new ConsultSource("", "在线客服", "");
        Unicorn.openServiceActivity(reactContext, "在线客服", source);
    }

    /**
     * 查询上一条消息
     *
     * @param lastMessageCallback
     */
    @ReactMethod
    public void queryLastMessage(Callback lastMessageCallback) {
        // Same identity set-up as conectService, so the query runs for the current user or
        // visitor.
        Bundle userBundle = SystemHelper.getUserBundle();
        YSFUserInfo userInfo = new YSFUserInfo();
        if (userBundle == null) {
            userInfo.userId = SystemHelper.getUserUUID();
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android游客_" + SystemHelper.getUserUUID()) + "}]";
        } else {
            userInfo.userId = userBundle.getString("phone");
            userInfo.data = "[{\"key\":\"real_name\", \"value\":" + JSONObject.quote("android_" + userBundle.getString("nickname")) + "}]";
        }
        Unicorn.setUserInfo(userInfo);
        UnicornMessage unicornMessage = Unicorn.queryLastMessage();
        // The unread count comes from whichever activity class is in use, chosen by whether the
        // MainApplication instance exists.
        int unreadCount = MainApplication.getApplication() != null ? MainActivity.unreadCount : ReactMainActivity.unreadCount;
        if (unicornMessage != null) {
            // Text messages pass their content; other types pass their attachment's content. Time
            // is passed as a double because the bridge carries numbers as doubles.
            if (unicornMessage.getMsgType() == MsgTypeEnum.text) {
                lastMessageCallback.invoke(unicornMessage.getContent(), (double) unicornMessage.getTime(), unreadCount);
            } else {
                lastMessageCallback.invoke(unicornMessage.getAttachment().getContent(reactContext), (double) unicornMessage.getTime(), unreadCount);
            }
        } else {
            // With no last message JS is called with no arguments.
            lastMessageCallback.invoke();
        }
    }

    @ReactMethod
    public void goBigPicture(ReadableArray imgArr,int index){
        // An empty array opens nothing.
        if(imgArr.size()<=0)return;
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // Each URL serves as both thumbnail and full image.
        for(int i=0;i<imgArr.size();i++){
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(imgArr.getString(i));
            info.setBigImageUrl(imgArr.getString(i));
            imageInfo.add(info);
        }
        Intent intent = new Intent(reactContext, ImagePreviewActivity.class);
        Bundle bundle= new Bundle();
        bundle.putSerializable("IMAGE_INFO", imageInfo);
        bundle.putInt("CURRENT_ITEM",index);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    /**
     * 注销客服服务
     */
    @ReactMethod
    public void logoutService() {
        Unicorn.logout();
    }

    /**
     * 压缩图片
     *
     * @param fileAddress
     */
    @ReactMethod
    public void compressedImage(final String fileAddress, Integer redundantSize, final Callback callBack) {
        final String filePath = fileAddress.split("file://")[1];
        String fileName = new File(fileAddress).getName();
        String targetDir = filePath.split(Pattern.quote(fileName))[0];
        Luban.with(this.reactContext)
                .load(filePath)
                .ignoreBy(redundantSize)
                .setTargetDir(targetDir)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // GIFs and empty paths are kept out of compression.
                        return !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif");
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        File originalFile = new File(filePath);
                        // When Luban wrote a new file, the original is deleted and the compressed
                        // file renamed onto its path, so the URI JS already holds now points to
                        // the smaller image.
                        if (!file.getName().equals(originalFile.getName())) {
                            if (originalFile.exists()) {
                                originalFile.delete();
                            }
                            file.renameTo(originalFile);
                        }

                        // JS gets no arguments on success or error, so it learns only that the
                        // work finished.
                        callBack.invoke();
                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.invoke();
                    }
                }).launch();
    }

    /**
     * js控制导航栏 flag为true的时候是无导航栏
     *
     * @param flag true 无导航栏
     */
    @ReactMethod
    public void navigationbarHidden(boolean flag) {
        MessageBean messageBean = new MessageBean();
        messageBean.flag = flag;
        // The flag travels in a MessageBean over the default EventBus; this method does not touch
        // the window itself.
        EventBus.getDefault().post(messageBean);
    }

    /**
     * js传递视频地址 给js提供第一帧图片
     *
     * @param videoPath
     */
    @ReactMethod
    public void getVideoFirstFrame(String videoPath, Callback callback) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Calendar calendar = new GregorianCalendar();
        final java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
                "yyyyMMddHHmmss", Locale.getDefault());
        // The yyyyMMddHHmmss pattern yields a 14-digit file name in the public Pictures directory.
        String time = simpleDateFormat.format(calendar.getTime());
        String cachePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getPath() + "/";
        try {
            retriever.setDataSource(videoPath);
            // A null frame makes compress throw, and the catch below turns that into an empty
            // callback.
            Bitmap videoFrameAtTime = retriever.getFrameAtTime();
            File file = new File(cachePath + time + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                videoFrameAtTime.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // The file URI on success; on failure JS is called back with no arguments.
            callback.invoke("file:" + file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "getVideoFirstFrame: failure");
            callback.invoke();
        } finally {
            try {
                // Released in finally, so the retriever is freed on both success and failure.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信支付
     */
    @ReactMethod
    public void WXpay(String fullPayResult, final Callback callback) {
        // Stored before parsing, so it is set even when the JSON is malformed.
        payCallback = callback;
        JSONObject obj = null;
        JSONObject wxPayResult = null;
        try {
            // The outer JSON carries timeStamp, sign and a "wxPayResult" string that is itself
            // JSON holding appid, mchId, prepayId and nonceStr.
            obj = new JSONObject(fullPayResult);
            String payResultStr = obj.optString("wxPayResult");
            wxPayResult = new JSONObject(payResultStr);
            PayReq payReq = new PayReq();
            payReq.appId = wxPayResult.optString("appid");
            payReq.partnerId = wxPayResult.optString("mchId");
            payReq.prepayId = wxPayResult.optString("prepayId");
            payReq.packageValue = "Sign=WXPay";
            payReq.nonceStr = wxPayResult.optString("nonceStr");
            payReq.timeStamp = obj.optString("timeStamp");
            payReq.sign = obj.optString("sign");
            // The request goes through the app-wide API object; this method returns without a
            // result, and a parse error below only prints the stack trace.
            MainApplication.mWxApi.sendReq(payReq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 键盘自动收缩
     * true自动收缩
     * false不自动收缩
     *
     * @param flag
     */
    @ReactMethod
    public void autoFixKeyBoard(final boolean flag) {
        // Window changes must run on the UI thread, while React methods are called on a background
        // thread, so the work is posted to the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity mainActivity = MainApplication.getApplication() != null
                        ? MainApplication.getApplication().getMainActivity().get()
                        : ReactMainApplication.getApplication().getMainActivity().get();
                // ADJUST_RESIZE shrinks the window when the keyboard opens; ADJUST_PAN instead
                // shifts the content to keep the focused field visible.
                if (flag) {
                    mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
    }

    /**
     * Bound to the main looper; handleMessage only defers to the default, and in this class the
     * handler is used for post().
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //这里定义了一个MyLocationListener类，继承自BDAbstractLocationListener
    private class MyLocationListener extends BDAbstractLocationListener {
        /**
         * True once the current request's callback has been answered; location() resets it.
         */
        public boolean locationIsCallback;

        public void setLocationIsCallback(boolean locationIsCallback) {
            this.locationIsCallback = locationIsCallback;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息
            //更多结果信息获取说明，请参照类参考中BDLocation类中的说明
            int locTypeCode = location.getLocType();
            Log.d(TAG, "onReceiveLocation: code" + locTypeCode);
            // A server error or a missing result ends the request with an empty callback; once the
            // flag is set, later results invoke nothing, as a callback may be invoked only once. The
            // location type is read before the null check, so a null location would fail first.
            if (null == location || locTypeCode == BDLocation.TypeServerError || locationIsCallback) {
                if (!locationIsCallback) {
                    sLocationCallback.invoke();
                }
                locationIsCallback = true;
            } else {
                double latitude = location.getLatitude();    //获取纬度信息
                double longitude = location.getLongitude();    //获取经度信息
                Log.d(TAG, "latitude" + latitude);
                Log.d(TAG, "longitude" + longitude);
                String address = location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() + location.getStreet();
                String province = location.getProvince();//当前定位的省
                String city = location.getCity();//当前定位的市
                String district = location.getDistrict();//当前定位的区
                Log.d(TAG, "onReceiveLocation: address" + address);

                WritableMap map = Arguments.createMap();
                // Longitude goes under "lon" and latitude under "dim"; the address is province,
                // city, district, town and street joined without separators.
                map.putDouble("lon", longitude);
                map.putDouble("dim", latitude);
                map.putString("province", province);
                map.putString("city", city);
                map.putString("district", district);
                map.putString("address", address);
                sLocationCallback.invoke(map);
                locationIsCallback = true;
            }
            // Stopping after every result means each location() call yields at most one reading.
            locationService.stop();
        }

    }

    @Override
    @NonNull
    public String getName() {
        // The key JS uses to reach this module through NativeModules.
        return "APPCommonMoudle";
    }
}
