// Stand-in for the Umeng push SDK (not available here): result of registering the phone.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
