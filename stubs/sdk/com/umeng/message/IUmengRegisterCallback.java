/*
 * Stand-in for the Umeng push registration callback (com.umeng.message.IUmengRegisterCallback):
 * the device token on success, or the failure's code and message.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String code, String msg);
}
