/*
 * Lets the user pick a specific model variant of a car, then fetches an evaluated price for that
 * choice and returns it to the caller. onCreate requests the model_details list by car_id through
 * an anonymous listener and fills the adapter. A row click sends a second request built from the
 * intent extras plus the chosen row's slug, with the activity itself as listener. On success, the
 * price and row data are set as the result and the screen finishes. onDestroy cancels both
 * requests.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.PinnedHeaderListView;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.CarModelDetailAdapter;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own listener methods serve only the evaluate-price request; the model list uses
 * the anonymous listener in onCreate.
 */
public class CarEvalActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener {

    private PinnedHeaderListView mListView;

    private LoadingDialog loadingDialog;
    private CarModelDetailAdapter adapter;
    /**
     * Kept as fields so onDestroy can cancel them.
     */
    private NetDataJson netDataJson, evalData;
    /**
     * Holds the model_details array; row clicks index into it, and it stays null until the list
     * loads.
     */
    private JSONArray jsonArray = null;
    private String mBrandSlug, mModelSlug, sourceType, car_year, car_id, mile, city, year;
    String s4_price_range;
    /**
     * Copied from the clicked row and held until the price response so they can go back in the
     * result.
     */
    private String new_car_price, model_deail_slug;
    private TextView textView;
    private ImageView nodataimageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they are already set when the base class's onCreate
        // runs.
        isSendData = true;
        isScrollPage = true;
        action = "detail_eval";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_eval);
        setTitle("选择具体款型");
        loadingDialog = new LoadingDialog(this, "加载中...");
        mListView = (PinnedHeaderListView) findViewById(R.id.listview);
        textView = (TextView) findViewById(R.id.title);
        nodataimageView = (ImageView) findViewById(R.id.no_info);
        adapter = new CarModelDetailAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // Car details come from the caller's extras and are reused unchanged as query parameters
        // for the price request.
        car_year = getIntent().getStringExtra("year");
        car_id = getIntent().getStringExtra("car_id");
        mBrandSlug = getIntent().getStringExtra("brand_slug");
        mModelSlug = getIntent().getStringExtra("model_slug");
        sourceType = getIntent().getStringExtra("source_type");
        mile = getIntent().getStringExtra("mile");
        city = getIntent().getStringExtra("city");
        textView.setText(getIntent().getStringExtra("title"));
        netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadingDialog.dismiss();
                try {
                    // An empty array shows the no-info image; a missing key throws into the empty
                    // catch and leaves the list blank with no image.
                    jsonArray = json.getJSONArray("model_details");
                    if (jsonArray.length() > 0) {
                        adapter.setData(jsonArray);
                    } else {
                        nodataimageView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(CarEvalActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        });

        netDataJson.setUrl("/mobile/buy/get-model-detail/");
        netDataJson.addParam("car_id", car_id);
        netDataJson.request("get");
        // Both callbacks dismiss this dialog.
        loadingDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Uses the click position directly as the index into jsonArray.
            JSONObject obj = jsonArray.getJSONObject(i);
            loadingDialog.show();
            // A new request per click, replacing the evalData field that onDestroy cancels.
            evalData = new NetDataJson(this);
            evalData.addParam("brand", mBrandSlug);
            evalData.addParam("model", mModelSlug);
            evalData.addParam("mile", mile);
            evalData.addParam("city", city);
            evalData.addParam("source_type", sourceType);
            evalData.addParam("year", car_year);
            // Captured before the request so onDataJsonUpdate can return them alongside the price;
            // a missing key throws and no request is sent.
            new_car_price = obj.getString("price_bn");
            s4_price_range = obj.getString("4s_price_range").toString();
            model_deail_slug = obj.getString("detail_model_slug");
            evalData.addParam("model_detail_slug", model_deail_slug);
            evalData.setUrl("/mobile/buy/get-evaluate-price/");
            evalData.request("get");
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(CarEvalActivity.this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadingDialog.dismiss();
        try {
            Intent intent = new Intent();
            // evaluate_price is returned as a double, while the other three values go back as
            // strings.
            intent.putExtra("eval_price", json.getDouble("evaluate_price"));
            intent.putExtra("new_car_price", new_car_price);
            intent.putExtra("model_deail_slug", model_deail_slug);
            intent.putExtra("4s_price_range", s4_price_range);
            setResult(RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (evalData != null) {
            evalData.cancelTask();
        }
        if (netDataJson != null) {
            netDataJson.cancelTask();
        }
    }
}
