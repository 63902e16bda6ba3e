/*
 * Shows the user's car-selling history. On create it logs an analytics step chosen by the fromtype
 * extra, sets up the list, and sends a GET to the sell-car-history path through NetDataJson. The
 * response's sell_car_list array goes straight to SellCarHistoryAdapter. Any pending task is
 * cancelled when the activity is destroyed.
 */
package com.dalritor.activity.sell;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.SellCarHistoryAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellCarHistoryActivity extends BaseActivity {
    ListView listV;
    SellCarHistoryAdapter adapter;
    NetDataJson net;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sellcar_history_activity);
        // fromtype 1 records the history step. Any other value, including the default 0 when the
        // extra is missing, records the banner step.
        int fromtype = getIntent().getIntExtra("fromtype", 0);
        if(fromtype==1)
            StepRecord.recordStep(getApplicationContext(),"Cc1_history","");
        else
            StepRecord.recordStep(getApplicationContext(),"Cc1_banner","");
        
        initView();
    }

    private void initView() {
        setTitle("卖车历史");
        listV = (ListView) findViewById(R.id.listview);
        adapter = new SellCarHistoryAdapter(this);
        listV.setAdapter(adapter);

        getData();
    }

    private void getData() {
        // Each call shows a new dialog. Both callbacks dismiss it. The success path dismisses it
        // before parsing, so a missing array still closes the dialog.
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.show();
        net = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                try {
                    loadingDialog.dismiss();

                    JSONArray jsa = json.getJSONArray("sell_car_list");
                    adapter.setData(jsa);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(SellCarHistoryActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        net.setUrl("/mobile/sell/sell-car-history/");
        net.request("get");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // net stays null if getData never ran, hence the check.
        if (net != null) {
            net.cancelTask();
        }
    }

}
