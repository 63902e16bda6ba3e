// Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server here, so every check
// reports "no update" (Umeng's UpdateStatus.No, 1) to the listener, and no update dialog is ever due.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    private static final int UPDATE_STATUS_NO = 1;

    private static UmengUpdateListener updateListener;

    // The options below only shape how an update is offered; none ever is, so they are not kept.

    public static void setDefault() {
    }

    public static void setSlotId(String slotId) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static synchronized void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void update(Context context) {
        UmengUpdateListener listener;
        synchronized (UmengUpdateAgent.class) {
            listener = updateListener;
        }
        if (listener != null) {
            listener.onUpdateReturned(UPDATE_STATUS_NO, null);
        }
    }

    /**
     * Shows nothing: the stand-in never has an update to offer.
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
