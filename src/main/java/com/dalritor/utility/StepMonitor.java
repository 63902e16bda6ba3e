/*
 * Buffers user-action events in a process-wide singleton and uploads them in batches. addMonitor
 * flushes once ten actions are queued and addMonitorSend flushes at once. sendData turns every
 * buffered Monitor into a JSON object, posts the array to the action-record endpoint and empties
 * the buffer. clear discards queued actions and drops the singleton, so the next getInstance
 * builds a fresh one.
 */
package com.dalritor.utility;

import android.text.TextUtils;

import com.dalritor.bean.Monitor;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepMonitor {

    private static StepMonitor instance;
    private List<Monitor> monitors = new ArrayList<Monitor>();
    private static final int MAXNUM = 10;
    /**
     * Only read by the upload callbacks, which return early when it is set.
     */
    public boolean isClose = false;

    public static synchronized StepMonitor getInstance() {
        if (instance == null) {
            instance = new StepMonitor();
        }
        return instance;
    }

    public void clear() {
        monitors.clear();
        instance = null;
    }

    public void addMonitor(Monitor action) {
        monitors.add(action);
        Utils.LogD("monitors--->" + monitors.size() + "--->" + action.getAction() + "--->"
                + action.getType() + "--->" + action.getRoll_pages());
        // Size is checked after adding, so the tenth action triggers the upload.
        if (monitors.size() >= MAXNUM) {
            sendData();
        }
    }

    public void addMonitorSend(Monitor action) {
        monitors.add(action);
        sendData();
    }

    public void sendData() {
        JSONArray accountArray = new JSONArray();
        // Each action is turned into a JSON string and parsed back; one that fails to parse is
        // skipped without stopping the batch.
        for (int i = 0; i < monitors.size(); i++) {
            String accountStr = getJsonFromBean(monitors.get(i));
            try {
                JSONObject accountObject = new JSONObject(accountStr);
                accountArray.put(i, accountObject);
            } catch (Exception e) {

            }
        }
        setpRecord(accountArray);
        // Cleared right after request is called, whatever its outcome, so a failed upload is not
        // retried.
        monitors.clear();
    }

    private String getJsonFromBean(Monitor action) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", action.getType());
        map.put("timestamp", action.getTimestamp());
        map.put("action", action.getAction());
        // The banner id is sent only for eval_banner actions, and scroll_pages only for the scroll
        // type.
        if ("eval_banner".equals(action.getAction())) {
            map.put("id", action.getBannerId());
        }
        if ("scroll".equals(action.getType())) {
            map.put("scroll_pages", action.getRoll_pages());
        }
        if (!TextUtils.isEmpty(action.getPhone()) && !TextUtils.isEmpty(action.getCar_id())) {
            Map<String, Object> extramap = new HashMap<String, Object>();
            extramap.put("phone", action.getPhone());
            extramap.put("car_id", action.getCar_id());
            map.put("extra", extramap);
        }
        // Runs after the phone/car_id block, so a non-null map replaces that extra object.
        if (action.getMap() != null) {
            map.put("extra", action.getMap());
        }
        JSONObject json = new JSONObject(map);
        return json.toString();
    }

    private void setpRecord(JSONArray accountArray) {
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                Utils.debug("success");
                if (isClose) {
                    return;
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                if (isClose) {
                    return;
                }
            }
        });
        mNetDataJson.setUrl("/mobile/api/add-action-record/");
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.addParam("app_version", GPJApplication.getInstance().getVersion());
        mNetDataJson.addParam("actions", accountArray.toString());
        mNetDataJson.request("post");
    }

}
