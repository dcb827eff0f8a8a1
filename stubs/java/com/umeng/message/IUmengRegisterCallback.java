// Stands in for Umeng push's com.umeng.message.IUmengRegisterCallback (not served by any registry).
package com.umeng.message;

/** Answer to PushAgent.register, on the main thread. */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
