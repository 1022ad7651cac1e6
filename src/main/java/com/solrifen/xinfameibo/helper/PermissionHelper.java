/*
 * Requests write-storage and phone-state permissions at runtime through RxPermissions and calls
 * the listener once both are granted. On refusal it checks each permission on its own and asks the
 * system whether a rationale may still be shown. It then opens one of two popups: one asks the
 * user to allow again, the other points them to system settings. Each popup does its follow-up
 * from its dismiss listener: the request popup runs the request again, and the reject popup opens
 * this app's details page in Settings. The constructor builds both popups, so they exist before
 * any request runs.
 */
package com.solrifen.xinfameibo.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solrifen.xinfameibo.MainApplication;
import com.solrifen.xinfameibo.RejectPermissionPop;
import com.solrifen.xinfameibo.RequestPermissionPop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import razerdp.basepopup.BasePopupWindow;

/**
 * 权限管理类
 */
public class PermissionHelper {

    /**
     * Must be an AppCompatActivity: the constructor, the rationale checks and the popups all cast
     * it.
     */
    private Context context;
    private RxPermissions rxPermissions;
    private PermissionListener listener;
    /**
     * Order matters: judgePermissions reads index 0 as storage and index 1 as phone state.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE};
    private RequestPermissionPop requestPermissionPop;
    private RejectPermissionPop rejectPermissionPop;

    public PermissionHelper(Context context, PermissionListener listener) {
        this.context = context;
        this.listener = listener;
        // The cast throws ClassCastException if the caller passes a non-activity context such as
        // the Application.
        rxPermissions = new RxPermissions((AppCompatActivity) context);
        // Built up front so judgePermissions can fill in and show the popups straight away.
        initPopwindow();
    }

    /**
     * 请求权限
     */
    public void requestPermission() {
        // RxPermissions emits one combined boolean for the whole array, true only when every
        // listed permission is granted, so a single refusal leads to the else branch.
        rxPermissions
                .request(
                        permissions)
                .subscribe(granted -> {
                    if (granted) {
                        listener.allGranted();
                    } else {
                        // The combined result does not say which permission failed, so
                        // judgePermissions checks each one again.
                        judgePermissions();
                    }
                });
    }

    /**
     * 是否拥有全部权限
     */
    public static boolean havePermissions() {
        // Uses the Application context, so this static check needs no activity instance.
        Context context = MainApplication.getApplication();
        boolean hasWrite = (context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        boolean hasPhoneRead = (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // Before API 23 permissions are granted at install time, so the result is true whatever
        // the two checks returned.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return hasWrite && hasPhoneRead;
        }
        return true;
    }

    /**
     * 当用户拒绝后判断权限状态,用来UI提示弹窗
     */
    private void judgePermissions() {
        // The state is read again per permission to pick the popup text and whether to send the
        // user to settings.
        Context application = MainApplication.getApplication();
        boolean hasWrite = (application.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, application.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        boolean hasPhoneRead = (application.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, application.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Only storage is missing; phone state was granted.
        if((!hasWrite)&&hasPhoneRead){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After a denial, false means the system will no longer show its own dialog for
                // this permission, so only the settings page can grant it.
                boolean showStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0]);
                if (!showStorageRationale) {
                    rejectPermissionPop.tv_content.setText("请到【权限管理】——允许通过【读写手机存储】权限,确保app正常使用!");
                    rejectPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("这是app软件运行必要权限,请允许通过!");
                    requestPermissionPop.showPopupWindow();
                }
            }
        }else if((!hasPhoneRead)&&hasWrite){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean showPhoneRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[1]);
                if (!showPhoneRationale) {
                    rejectPermissionPop.tv_content.setText("请到【权限管理】——允许通过【获取手机信息】权限,确保app正常使用!");
                    rejectPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("这是app软件运行必要权限,请允许通过!");
                    requestPermissionPop.showPopupWindow();
                }
            }
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean showStorageRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[0]);
                boolean showPhoneRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[1]);
                // The settings popup appears only when neither permission can be asked again; if
                // either can, the request popup re-requests the whole array.
                if ((!showStorageRationale)&&(!showPhoneRationale)) {
                    rejectPermissionPop.tv_content.setText("请到【权限管理】——允许通过【读写手机存储】、【获取手机信息】权限,确保app正常使用!");
                    rejectPermissionPop.showPopupWindow();
                } else {
                    requestPermissionPop.tv_content.setText("这是app软件运行必要权限,请允许通过!");
                    requestPermissionPop.showPopupWindow();
                }
            }
        }
    }

    private void initPopwindow() {
        requestPermissionPop = new RequestPermissionPop((AppCompatActivity) this.context);
        // The button only dismisses. The real action sits in the dismiss listener, so it runs
        // however the popup closes.
        requestPermissionPop.tv_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionPop.dismiss();
            }
        });
        requestPermissionPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Loop: a denial shows the popup, and closing it requests again, until everything
                // is granted or a permission can no longer be asked and the reject popup takes
                // over.
                requestPermission();
            }
        });

        rejectPermissionPop = new RejectPermissionPop((AppCompatActivity) this.context);
        rejectPermissionPop.tv_Determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectPermissionPop.dismiss();
            }
        });
        rejectPermissionPop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //跳转到应用详情设置页
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI points the settings screen at this app's own details page.
                Uri uri = Uri.fromParts("package", MainApplication.getApplication().getPackageName(), null);
                intent.setData(uri);
                ((AppCompatActivity)context).startActivityForResult(intent, 10099);
            }
        });
    }
}
