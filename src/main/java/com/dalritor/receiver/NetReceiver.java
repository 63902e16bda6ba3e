/*
 * On each connectivity change, once mobile or Wi-Fi reports a connection, this receiver retries
 * start-up work that needs the network: the initial data load, the login check and location setup.
 * Each step has its own state check, so it runs only while it is still needed. A step is skipped
 * once it is done, and the data load is also skipped while it is in progress.
 */
package com.dalritor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.dalritor.bean.DataManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetUtils;
import com.dalritor.utility.FileUtils;
import com.dalritor.utility.UserLocation;

public class NetReceiver extends BroadcastReceiver {


    private static final String NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (NET_CHANGE.equals(action)) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A connection on either transport is enough. Each NetworkInfo is checked for null
            // because a device may not have that transport.
            if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {

                if (!DataManager.getInstance().getLoadingDataSuccess()
                        && !DataManager.getInstance().isLoading()) {
                    GPJApplication.getInstance().initData(new FileUtils());
                }


                // The login check runs only when the user is not logged in and the locally stored
                // cookie is non-empty.
                if (!GPJApplication.getInstance().isLogin()
                        && !TextUtils.isEmpty(NetUtils.getInstance().getLocalCookie())) {
                    GPJApplication.getInstance().checkLogin();
                }

                if (!UserLocation.getInstance().isIslocation()) {

                    UserLocation.getInstance().init(GPJApplication.getInstance());
                }
            }
        }
    }

}
