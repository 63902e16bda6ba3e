/*
 * Sends one page-access record to the server as a POST. It carries the device code, a
 * channel-tagged device name, the app version, the saved user's phone, and the caller's activity
 * and parameter strings.
 */
package com.dalritor.utility;

import android.content.Context;

import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import org.json.JSONObject;

public class StepRecord {

    public static void recordStep(Context context, String activity, String parms) {

        // Both callbacks are empty, so the outcome of the request is ignored.
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {

            }

            @Override
            public void onDataJsonError(String errorMessage) {

            }
        });
        mNetDataJson.setUrl("/mobile/api/access-operation/add/");
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        // The device value is "android_" followed by the application's channel.
        mNetDataJson.addParam("device", "android_" + GPJApplication.getInstance().channel);
        mNetDataJson.addParam("version", GPJApplication.getInstance().getVersion());
        UserManager mUserManager = new UserManager(context);
        mNetDataJson.addParam("phone", mUserManager.LoadUserInfo().getPhone());
        mNetDataJson.addParam("parameter", parms);
        mNetDataJson.addParam("activity", activity);
        mNetDataJson.request("post");
    }
}
