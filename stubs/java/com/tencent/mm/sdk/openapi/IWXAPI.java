// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) IWXAPI: the link to the WeChat app, which is not
// installed here (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /**
     * Answers whether the request reached the WeChat app.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands a WeChat answer carried by the intent to the handler; answers whether there was one.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
