/*
 * Gathers app, device and user details from the running Application, system services and saved
 * preferences. Single values come from PackageManager, Settings.Secure, network interfaces, the
 * Wi-Fi and telephony services, Build fields and PrefsUtils. getHttpConfigBundle and getHttpConfig
 * combine seven of these under the same keys: one returns an Android Bundle, the other a React
 * bridge map. getUserBundle turns the saved user JSON into a Bundle. Every method is static, and
 * the class keeps no state apart from the log tag.
 */
package com.solrifen.xinfameibo.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solrifen.xinfameibo.MainApplication;
import com.solrifen.xinfameibo.ReactMainApplication;
import com.solrifen.xinfameibo.bean.UserData;
import com.solrifen.xinfameibo.config.EnvConfig;
import com.solrifen.xinfameibo.constants.Keys;
import com.solrifen.xinfameibo.utils.PrefsUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class SystemHelper {

    private static final String TAG = SystemHelper.class.getSimpleName();

    /** The running Application: MainApplication in program 1, ReactMainApplication in program 2. */
    private static Application getApplication() {
        // MainApplication is tried first; the other Application is used only when its getter
        // returns null.
        Application app = MainApplication.getApplication();
        return app != null ? app : ReactMainApplication.getApplication();
    }

    /**
     * Returns a boxed Long, and 0L when the package lookup fails.
     */
    public static Long getVersionCode(){
        Application context = getApplication();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
             // getLongVersionCode exists from API 28; older versions only have the int
             // versionCode, which is widened, so 42 becomes 42L.
             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                 return packageInfo.getLongVersionCode();
             }else {
                 return (long)packageInfo.versionCode;
             }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the NameNotFoundException was caught.
        return 0L;
    }

    public static String getVersionName(){
        Application context = getApplication();
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An empty string signals that the lookup failed.
        return "";
    }


    public static String getChannelName() {
        Application context = getApplication();
        String channelName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                // GET_META_DATA is required; without it metaData comes back null.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Meta-data values can be stored as numbers, hence toString: a numeric
                        // entry of 100 yields "100".
                        Object object = applicationInfo.metaData.get("UMENG_CHANNEL");
                        if (object != null) {
                            channelName = object.toString();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed, and the result stays the empty default.
            e.printStackTrace();
        }
        return channelName;
    }

    public static String getUserUUID(){
        // 获取androidID
        String uuid = Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to the IMEI when ANDROID_ID is null; that fallback can itself be "" or null.
        if (uuid == null) {
            uuid = getIMEI();
        }
        return uuid;
    }

    /**
     * 获取ip
     */
    public static        String getPsdnIp (){
        try {
            // Walks interfaces in enumeration order and returns the first non-loopback IPv4
            // address; IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();en.hasMoreElements();){
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();enumIpAddr.hasMoreElements();){
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if(!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address){
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            // Both an exception and the absence of any match give "".
            return "";
        }
        return "";
    }

    /**
     * 获取mac 地址
     */
    @SuppressLint("MissingPermission")
    public static String getMac(){
        // The Application context is used to look up the Wi-Fi service.
        WifiManager wifi = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        // mac stays "" when the Wi-Fi service is unavailable.
        if(wifi!=null){
            WifiInfo info = wifi.getConnectionInfo();
            mac =info.getMacAddress();
        }

        return mac;
    }

    /**
     * 获取IMEI
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(){
        Application context = getApplication();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId relies on READ_PHONE_STATE, one of the permissions PermissionHelper
            // requests; any exception thrown here is caught below.
            String deviceid = telephonyManager.getDeviceId();
            if (deviceid == null || deviceid.length() == 0) {
                // A missing or empty id gives "", while a caught exception gives null, so callers
                // can see two different empty results.
                return "";
            }
            return deviceid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String getRnVersionCode(){
        // The patch version SplashActivity stores under Keys.RN_VERSION_KEY; "1" when nothing has
        // been saved.
        return PrefsUtils.getString(getApplication(), Keys.RN_VERSION_KEY,"1");
    }

    /**
     * 系统版本
    */
    public static String sysVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 手机品牌
    */
    public static String phoneBrand(){
        return android.os.Build.BRAND;
    }

    /**
     * 手机型号
    */
    public static String phoneModel(){
        return android.os.Build.MODEL;
    }

    /**
     * 客户端id
    */
    public static String cid(){
        // Reads the "client" preference, and "" when nothing is saved.
        return PrefsUtils.getString(getApplication(),"client", "");
    }

    public static String rnBranch() {
       return EnvConfig.get().common.rnBranch;
    }
    /***
     * Http组件初始化信息
    */
    public static Bundle getHttpConfigBundle(){
        // Keys and values must stay the same as in getHttpConfig. "machine" can be null when
        // neither ANDROID_ID nor IMEI is available.
        Bundle init =
                new Bundle();
        init.putString("clientId",cid());
        init.putString("machine",getUserUUID());
        init.putString("version",getVersionName());
        init.putString("rnVersionCode",getRnVersionCode());
        init.putString("os","android");
        init.putString("channel",getChannelName());
        init.putString("rnBranch",rnBranch());
        return init;
    }

    /**
     * WritableMap version for the React bridge; its keys match getHttpConfigBundle.
     */
    public static WritableMap getHttpConfig(){
        // A new bridge map is built on every call instead of reusing the Bundle version.
        WritableMap init = Arguments.createMap();
        init.putString("clientId",cid());
        init.putString("machine",getUserUUID());
        init.putString("version",getVersionName());
        init.putString("rnVersionCode",getRnVersionCode());
        init.putString("os","android");
        init.putString("channel",getChannelName());
        init.putString("rnBranch",rnBranch());
        return init;
    }

    /**
     * 获取登录用户信息Bundle
     */
    public static Bundle getUserBundle(){
        // With nothing saved under "user_info_key", no Bundle is built.
        String userInfoJson = PrefsUtils.getString(getApplication(),"user_info_key", null);
        Bundle initialProperties = null;
        if(!TextUtils.isEmpty(userInfoJson)){
            initialProperties = new Bundle();
            Log.d(TAG,"user info loaded");
            // Gson fills UserData from the saved JSON, and each getter's value is copied under a
            // key of the same name.
            UserData userData = new Gson().fromJson(userInfoJson, UserData.class);
            initialProperties.putString("city",userData.getCity());
            initialProperties.putString("cityName",userData.getCityName());
            initialProperties.putString("headImgUri",userData.getHeadImgUri());
            initialProperties.putString("identity",userData.getIdentity());
            initialProperties.putString("nickname",userData.getNickname());
            initialProperties.putString("phone",userData.getPhone());
            initialProperties.putString("province",userData.getProvince());
            initialProperties.putString("provinceName",userData.getProvinceName());
            initialProperties.putString("signature",userData.getSignature());
            initialProperties.putString("token",userData.getToken());
            initialProperties.putString("acceptInviteCode", userData.getAcceptInviteCode());
            initialProperties.putString("gradeName", userData.getGradeName());
            initialProperties.putString("iconUri", userData.getIconUri());
            // Counts and ids use putInt and balance uses putFloat, so readers must use the
            // matching typed getters.
            initialProperties.putInt("followCount", userData.getFollowCount());
            initialProperties.putInt("id", userData.getId());
            initialProperties.putString("inviteCode", userData.getInviteCode());
            initialProperties.putString("nextGradeName", userData.getNextGradeName());
            initialProperties.putString("nextIconUri", userData.getNextIconUri());
            initialProperties.putString("realName", userData.getRealName());
            initialProperties.putInt("status", userData.getStatus());
            initialProperties.putInt("nextIntervalMin", userData.getNextIntervalMin());
            initialProperties.putInt("topIntegral", userData.getTopIntegral());
            initialProperties.putFloat("balance", userData.getBalance());
        }
        // Returns null when no user is saved, so callers must handle a missing Bundle.
        return initialProperties;
    }
}
