// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) BaseResp: the WeChat app's answer to a request.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    /**
     * The kind of request answered: 1 sign-in (SendAuth), 5 payment.
     */
    public abstract int getType();
}
