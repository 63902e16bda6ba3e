// Stand-in for the Hyphenate (Huanxin) chat SDK's EMCallBack: the result callback of login and logout.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
