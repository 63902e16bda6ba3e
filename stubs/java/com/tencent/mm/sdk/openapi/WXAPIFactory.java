// Stand-in for the WeChat SDK's (com.tencent.mm.sdk) WXAPIFactory. No WeChat app is installed here: the API
// it makes reports WeChat as missing, sends nothing (so no sign-in and no payment happen) and finds no
// WeChat answer in any intent, except one a test set with setNextResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    private static BaseResp nextResp;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored here; the WeChat SDK keeps the app id and, when
     * checkSignature is true, checks the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new AbsentWXAPI();
    }

    /**
     * For tests only: the next IWXAPI.handleIntent call hands this answer to its handler, as if the WeChat
     * app had sent it; later calls find none again.
     */
    public static synchronized void setNextResp(BaseResp resp) {
        nextResp = resp;
    }

    private static synchronized BaseResp takeNextResp() {
        BaseResp resp = nextResp;
        nextResp = null;
        return resp;
    }

    private static class AbsentWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = takeNextResp();
            if (resp == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
