// Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthorize. No Xiaomi account app is installed here, so
// every authorisation ends cancelled: getResult() throws OperationCanceledException.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;

public class XiaomiOAuthorize {

    // Nothing is sent to Xiaomi here, so the settings below are not kept.

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scope) {
        return this;
    }

    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>() {
            @Override
            public XiaomiOAuthResults getResult() throws OperationCanceledException {
                throw new OperationCanceledException("no Xiaomi account app to authorise with");
            }
        };
    }
}
