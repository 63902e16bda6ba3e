// Stand-in for the Xiaomi account OAuth SDK's XiaomiOAuthFuture: the pending outcome of an authorisation.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    /**
     * Blocks until the authorisation ends.
     */
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
