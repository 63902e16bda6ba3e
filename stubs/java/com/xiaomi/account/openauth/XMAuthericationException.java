// Stand-in for the Xiaomi account OAuth SDK's XMAuthericationException (sic): a failed authorisation.
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String detailMessage) {
        super(detailMessage);
    }
}
