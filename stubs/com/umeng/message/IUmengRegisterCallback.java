package com.umeng.message;

/** Stand-in for Umeng push's register callback (com.umeng.message.IUmengRegisterCallback). */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
