// Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthResults: the outcome of an authorisation. The
// stand-in never produces one (see XiaomiOAuthorize).
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;
    private final String error;

    XiaomiOAuthResults(String code, String error) {
        this.code = code;
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getCode() {
        return code;
    }
}
