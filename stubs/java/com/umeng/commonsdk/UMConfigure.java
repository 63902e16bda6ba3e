// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure): the served 9.5.6 AAR's classes fail the
// JVM's verifier under Robolectric, and its servers can't be had. Set-up is only logged; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init, device type " + deviceType);
    }

    /**
     * Does nothing here, unlike Umeng's SDK, where it switches the SDK's own log output on or off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
