/*
 * Looks up a city's access standard and shows it in four text views. On creation the city comes
 * from the application-wide CityData; if it is non-empty, a query runs at once. Tapping the city
 * row opens CityActivity for a result, and the returned "city" extra replaces the chosen city.
 * That choice only changes the label, so the next press of the query button fetches the new city.
 * loadInfo sends a GET with a "city" parameter and fills the views from the response's "standard"
 * object. The destroyed flag, set in onDestroy, makes late network callbacks return without
 * touching views.
 */
package com.dalritor.activity.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 准入标准查询
 *
 */
public class AccessToCityActivity extends BaseActivity {
    /**
     * Alias of this, passed to initBase; anonymous listeners use AccessToCityActivity.this
     * instead.
     */
    private AccessToCityActivity mySelf = this;
    private Button backImg;
    private TextView cityPick;
    private Button query;
    private TextView cityView;
    private TextView dvmView;
    private TextView emissionView;
    private TextView detialView;
    private CityData mCityData;
    /**
     * City sent by loadInfo. It is set from CityData at start and from the picker result
     * afterwards, so it can differ from what the last query showed.
     */
    private String city;
    /**
     * Request code checked in onActivityResult, so results from other launched activities are
     * ignored.
     */
    private static final int REQUEST_CITY = 0;
    private RelativeLayout city_layout;
    View result_layoutV ;
    private LoadingDialog loadingDialog ;
    /**
     * Set before the dialog is dismissed in onDestroy; both network callbacks check it first, so a
     * response arriving after teardown does nothing.
     */
    private boolean destroyed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_to_city);
        initBase(mySelf);
        setTitle("准入标准查询");
        mCityData = ((GPJApplication) getApplication()).getCityData();
        cityPick = (TextView) findViewById(R.id.city_pick);
        cityPick.setText(mCityData.mCurrentCity);
        city = mCityData.mCurrentCity;
        query = (Button) findViewById(R.id.query);
        cityView = (TextView) findViewById(R.id.city);
        dvmView = (TextView) findViewById(R.id.dvm);
        emissionView = (TextView) findViewById(R.id.emisson_standard);
        detialView = (TextView) findViewById(R.id.standard_details);
        city_layout = (RelativeLayout) findViewById(R.id.city_layout);
        result_layoutV = findViewById(R.id.result_layout) ;
        // With no current city, nothing is requested automatically and the result layout stays as
        // the layout file defines it until the user queries.
        if(!city.equals("")){
            loadInfo();
        }
        setQueryListener();
        setCityPickListener();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Null until the first loadInfo call, for example when the activity is created with an
        // empty city and closed without querying.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setCityPickListener() {
        city_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AccessToCityActivity.this, CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK, so the previous city is kept.
        if (resultCode == RESULT_OK && REQUEST_CITY == requestCode) {
            // Only the label and field change here; no request is sent until the query button is
            // pressed.
            city = data.getExtras().getString("city");
            cityPick.setText(city);
        }

    }

    private void setQueryListener() {
        query.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadInfo();
            }
        });
    }

    /**
     * 加载准入标准
     */
    public void loadInfo() {
        String url = "/mobile/more/access-standard/";
        // A new dialog is created on each call, and the field keeps the latest one; that is the
        // one the callbacks and onDestroy dismiss.
        loadingDialog = new LoadingDialog(this) ;
        loadingDialog.show();
        NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                if (destroyed) {
                    return;
                }
                try {
                    loadingDialog.dismiss();
                    // The result area is shown before parsing, and a JSONException is only
                    // printed, so a response without the expected keys leaves whatever text the
                    // views held.
                    result_layoutV.setVisibility(View.VISIBLE);
                    JSONObject standard = json.getJSONObject("standard");
                    cityView.setText(standard.getString("city"));
                    dvmView.setText(standard.getString("DVM"));
                    detialView.setText(standard.getString("standard_details"));
                    emissionView.setText(standard.getString("emission_standard"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                if (destroyed) {
                    return;
                }
                loadingDialog.dismiss();
                showTips(4, errorMessage);
                // Hiding the result area on error keeps values from an earlier successful query
                // from appearing next to the error tip.
                result_layoutV.setVisibility(View.GONE);

            }
        });
        // The city field is read when the request is built, so the most recently picked city is
        // used.
        mNetDataJson.addParam("city", city);
        mNetDataJson.setUrl(url);
        mNetDataJson.request("get");
    }
}
