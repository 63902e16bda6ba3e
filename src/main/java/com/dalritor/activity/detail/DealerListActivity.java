/*
 * Shows a checkable list of dealers passed in by the launching screen and posts the chosen dealers
 * for one record to the server. onCreate reads two extras, a tc_id and a JSON text holding a
 * "dealers" array, turns each array entry into a map of five string fields for DealerAdapter, and
 * wires three listeners. Row clicks toggle the row's checkbox and record its state by row position
 * in the adapter's shared selection map. The submit button then asks the adapter for the selected
 * dealers as one string and sends it with tc_id. The activity finishes only after the server
 * confirms.
 */
package com.dalritor.activity.detail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerListActivity extends BaseActivity {

    private Button mSubmitButton = null;
    private Button mBackImg = null;
    private ListView mDealerListView = null;
    private UserManager mUserManager = null;
    /**
     * Identifier sent as tc_id with the submission; read from the launching intent in onCreate and
     * required to be non-null before submit does anything.
     */
    private String tc_id = null;
    private ProgressDialog progressDialog = null;
    
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dealer_list);

        mSubmitButton = (Button) findViewById(R.id.submitButton);
        mBackImg= (Button) findViewById(R.id.backImg);
        mDealerListView = (ListView) findViewById(R.id.dealerListView);
        mUserManager = new UserManager(this);
        
        
        mBackImg.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                DealerListActivity.this.onBackPressed();
            }
        });
        
        // Final so the submit listener below can call getDealers on the same adapter whose
        // selection the row clicks update.
        final DealerAdapter mDealerAdapter = new DealerAdapter(this); 
        List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        JSONObject json = null;
        tc_id = bundle.getString("tc_id");
        
        try {
            // If the extra is not valid JSON, json stays null and the list gets no adapter, but
            // the listeners below are still set.
            json = new JSONObject(bundle.getString("dealer_json"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        if(json != null){
            try {
                JSONArray dealerJsonArray = json.getJSONArray("dealers");
                for(int i = 0 ; i < dealerJsonArray.length() ; i++){
                    // Each entry must carry all five keys. getString throws on a missing one,
                    // which jumps to the catch below and skips setAdapter, so one incomplete
                    // dealer leaves the whole list empty.
                    JSONObject dealerJson = (JSONObject) dealerJsonArray.get(i);
                    Map<String, String> mMap = new HashMap<String, String>();
                    mMap.put("company_name", dealerJson.getString("company_name"));
                    mMap.put("phone", dealerJson.getString("phone"));
                    mMap.put("address", dealerJson.getString("address"));
                    mMap.put("dealer_id", String.valueOf(dealerJson.getString("dealer_id")));
                    mMap.put("amount", String.valueOf(dealerJson.getString("amount")));
                    mData.add(mMap);
                }
    
                mDealerAdapter.initData(mData);
                mDealerListView.setAdapter(mDealerAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mDealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // The row view's tag is the adapter's ViewHolder, so the click reaches the
                // checkbox that row shows. The toggled state is stored by position (arg2), because
                // ListView reuses row views while scrolling.
                DealerAdapter.ViewHolder holder = (DealerAdapter.ViewHolder) arg1.getTag();
                holder.cBox.toggle();
                DealerAdapter.getIsSelected().put(arg2, holder.cBox.isChecked());
            }
            
        });
        
        mSubmitButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                String dealers = mDealerAdapter.getDealers();
                // When tc_id is missing or no dealer is selected (getDealers gives null or empty
                // text), the tap does nothing and shows no message.
                if(tc_id != null && dealers != null && !dealers.equals("")){
                    // The four-argument show makes an indeterminate dialog; both callbacks below
                    // dismiss it.
                    progressDialog = ProgressDialog.show(DealerListActivity.this, "请稍等...", "正在提交至服务器...", true);
                    NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener(){

                        @Override
                        public void onDataJsonUpdate(JSONObject json) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "提交成功。", Toast.LENGTH_SHORT).show();
                            // Closes only on success. On error the dialog is dismissed and the
                            // activity stays open, so the user can submit again.
                            finish();
                        }

                        @Override
                        public void onDataJsonError(String errorMessage) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                    String url = GPJApplication.getInstance().getApiUrlFromMeta("add_contact_dealer");
                    // Both values go into the query string even though the method is post.
                    // Example: tc_id 7 and dealers text D append ?tc_id=7&dealer_ids=D to the
                    // add_contact_dealer address.
                    String params = "?tc_id=" + tc_id + "&dealer_ids=" + dealers;
                    mNetDataJson.requestData(url + params, "post");
                }    
            }
            
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public void onPause() {

        super.onPause();
        // Umeng session tracking needs onPause and onResume paired in each screen; both call the
        // superclass first.
        MobclickAgent.onPause(this);
    }

    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }
}
