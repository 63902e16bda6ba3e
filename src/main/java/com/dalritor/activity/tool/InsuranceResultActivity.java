/*
 * Fetches insurance records for the VIN and engine values passed in by InsuranceActivity and
 * splits them between two lists shown in one ListView. A record with a non-empty "ClaimQueryNo"
 * goes to recordList, which is shown through InsuranceAdapter when radio_left is checked. Every
 * other record goes to riskCoverList and is shown through RiskCovrAdapter on the other tab.
 * Switching tabs swaps the ListView's adapter. A tap looks up the map at that position in the list
 * for the checked tab and opens the matching detail activity, so each list must stay in the same
 * order as its adapter's data.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.tool.InsuranceAdapter;
import com.dalritor.adapter.tool.RiskCovrAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出险记录查询结果
 */
public class InsuranceResultActivity extends BaseActivity {
    /**
     * Tabs that pick which adapter, and so which record list, the ListView shows.
     */
    RadioGroup radioG;
    /**
     * Claim records, each a map of every JSON key to its string value; null until the first
     * successful response.
     */
    private List<Map<String, String>> recordList;
    private List<Map<String, String>> riskCoverList;//投保记录
    private InsuranceAdapter insurAdapter;
    private RiskCovrAdapter riskAdapter;
    ListView listV;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_result);
        initView();
    }

    /**
     * 初始化页面, 加载投保信息
     */
    private void initView() {
        setTitle("出险购险查询");
        radioG = (RadioGroup) findViewById(R.id.tab);

        // This listener reads listV, which is assigned a few lines below; that works because it
        // only runs on later tab changes.
        radioG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // 切换列表数据
                if (checkId == R.id.radio_left) {
                    listV.setAdapter(insurAdapter);
                } else {
                    listV.setAdapter(riskAdapter);
                }
            }
        });

        listV = (ListView) findViewById(R.id.listview);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Choosing the list from the checked tab keeps the position matched to the adapter
                // currently shown.
                if (radioG.getCheckedRadioButtonId() == R.id.radio_left) {
                    // The cast succeeds because the maps are created as HashMap, which implements
                    // Serializable.
                    bundle.putSerializable("record", (Serializable) recordList.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(InsuranceResultActivity.this, InsuranceRecordDetailActivity.class);
                } else {
                    bundle.putSerializable("record", (Serializable) riskCoverList.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(InsuranceResultActivity.this, RisksCoverDetailActivity.class);
                }
                startActivity(intent);

            }
        });
        insurAdapter = new InsuranceAdapter(this);
        // InsuranceAdapter is bound first, matching the tab branch for radio_left; riskAdapter is
        // bound only when the tab changes.
        listV.setAdapter(insurAdapter);
        riskAdapter = new RiskCovrAdapter(this);
        getInsuranceInfo();
    }

    /**
     * 获取车险信息
     */
    private void getInsuranceInfo() {
        Intent it = getIntent();
        String vin = it.getStringExtra("vin");
        String engine = it.getStringExtra("engine");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String url = "/mobile/more/insurance-query/";
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadingDialog.dismiss();
                // Both lists are rebuilt for each response, so they always hold only the latest
                // query's records.
                recordList = new ArrayList<Map<String, String>>();
                riskCoverList = new ArrayList<Map<String, String>>();
                try {
                    JSONArray jsonArray = json.getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonRecord = jsonArray.getJSONObject(i);
                        Map<String, String> recordMap = new HashMap<String, String>();
                        Iterator<String> it = jsonRecord.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // Every value is read with getString, so numbers and booleans are
                            // stored as their string form, which is what the detail screens
                            // display.
                            recordMap.put(key, jsonRecord.getString(key));
                        }
                        // Example: a record with "ClaimQueryNo" set to "123" is a claim; one with
                        // "" or with no such key goes to the policy list.
                        if (recordMap.containsKey("ClaimQueryNo") && recordMap.get("ClaimQueryNo").length() > 0) {
                            recordList.add(recordMap);
                        } else {
                            riskCoverList.add(recordMap);
                        }
                    }
                    // 刷新列表
                    insurAdapter.setData(recordList);
                    riskAdapter.setData(riskCoverList);
                } catch (JSONException e) {
                    // If "records" is missing or not an array, the exception is only printed and
                    // both adapters keep their earlier data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                showTips(4, errorMessage);
            }
        });
        mNetDataJson.setUrl(url);
        mNetDataJson.addParam("query_type", "by_VIN_engineno"); // 查询类型
        // The values are upper-cased here, after InsuranceActivity has already checked that each
        // is six non-blank characters.
        mNetDataJson.addParam("VIN_last_six", vin.toUpperCase());// vin后六位
        mNetDataJson.addParam("engine_last_six_no", engine.toUpperCase());// 引擎号后六位
        mNetDataJson.request("post");
    }

}
