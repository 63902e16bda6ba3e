/*
 * Small network helpers: one checks a server reply's status field, and the other checks whether
 * the device is online.
 */
package com.dalritor.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {

    /**
     * @param json 网络请求返回的json
     * @return json中的"status".equals("success")
     */
    public static boolean isSuccess(JSONObject json) {
        boolean isSuccess = false;
        try {
            // The match is case-sensitive, so "Success" counts as failure.
            if (json.getString("status").equals("success")) {
                isSuccess = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Returns true when either the WiFi or the mobile network is connected; other network types
     * are not checked, so they count as offline.
     */
    public static boolean getNetState(Context context) {
        boolean netState = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active_NetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mob_NetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // devices without wifi or mobile radio return null here
        boolean wifiConnected = active_NetInfo != null && active_NetInfo.isConnected();
        boolean mobConnected = mob_NetInfo != null && mob_NetInfo.isConnected();

        if (!wifiConnected && !mobConnected) {
            netState = false;
        } else if (wifiConnected || mobConnected) {
            netState = true;
        }

        return netState;
    }
}
