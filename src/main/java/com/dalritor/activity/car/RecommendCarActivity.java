/*
 * Shows a list of recommended car models fetched from the server, using the filter values passed
 * in the launching Intent. onCreate builds the views, shows a one-time guide overlay and a loading
 * dialog, then calls onUpdateData to send the request. The NetDataJson callbacks close the dialog
 * and either show an error toast or store the returned array and refresh the list. Tapping a row
 * opens CarListActivity for that model and passes on the brand, model and filter extras.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.RecommendCarListAdapter;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.BitmapCache;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCarActivity extends BaseActivity implements
        NetDataJson.OnNetDataJsonListener, AdapterView.OnItemClickListener {
    private RecommendCarActivity mySelf = this;
    private NetDataJson mNetCarSource;
    private ListView mListView;
    private LoadingDialog loadingDialog;
    JSONArray jsonArray = null;
    private ImageView no_cars;
    public String mBrandSlug;
    public String mModelSlug;
    public String mBrandName;
    public String mModelName;
    public String mYear;
    public CityData mCityData;
    public String mSort;
    private com.android.volley.toolbox.ImageLoader mImageLoader;
    public String mAgeChoice;
    public String mPriceChoice;
    View guide_viewV;
    RecommendCarListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_car);
        // The "isfirst" flag is true only until this method first runs, because it is written back
        // as false below whether or not the guide was shown.
        SharedPreferences preferences=getSharedPreferences("app",MODE_PRIVATE);
        boolean isfirst=preferences.getBoolean("isfirst", true);
        if(isfirst){
        	guide_viewV=findViewById(R.id.guide_view);
        	guide_viewV.setVisibility(View.VISIBLE);
        	View bgV=guide_viewV.findViewById(R.id.bg);
        	// Tapping the overlay background hides the guide for this screen only; nothing else
        	// dismisses it.
        	bgV.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guide_viewV.setVisibility(View.GONE);
					
				}
			});
        }
        // The flag is committed on every launch, so the guide appears once per install, even if
        // the user leaves before tapping it.
        SharedPreferences.Editor editor=preferences.edit();
        editor.putBoolean("isfirst", false);
        editor.commit();
        setTitle("推荐车型");
        no_cars = (ImageView) findViewById(R.id.no_cars);
        no_cars.setVisibility(View.GONE);
        mCityData = ((GPJApplication) mySelf.getApplication()).getCityData();
        // The queue and the shared bitmap cache feed the ImageLoader that the adapter uses for row
        // images.
        RequestQueue mQueue = Volley.newRequestQueue(mySelf);
        mImageLoader = new ImageLoader(mQueue, BitmapCache.getInstance());
        mAdapter = new RecommendCarListAdapter(mySelf,mImageLoader);
        mListView = (ListView) findViewById(R.id.listView);
        loadingDialog = new LoadingDialog(mySelf, "加载中...");
        // The dialog stays open until one of the two NetDataJson callbacks dismisses it.
        loadingDialog.show();
        
       
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(this);
        onUpdateData();
    }

    /**
     * An empty or missing array shows the no-cars image in place of the list, so the list is never
     * shown with zero rows.
     */
    public void updateListView() {
        if (jsonArray == null
                || jsonArray.length() == 0) {
            mListView.setVisibility(View.GONE);
            no_cars.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            no_cars.setVisibility(View.GONE);
            mAdapter.setData(jsonArray);
        }
    }

    public void onUpdateData() {
        // The request parameters come from the launching Intent; an extra that is absent gives
        // null to addParam.
        Intent it = getIntent();
        String url = "/mobile/buy/car/recommend/";
        // 初始化 mNetCarSource
        mNetCarSource = new NetDataJson(this);
        mNetCarSource.setUrl(url);
        // 传bs
        mNetCarSource.addParam("bs", it.getStringExtra("bs"));
        // 传year
        mNetCarSource.addParam("year", it.getStringExtra("ageRang"));
        // 传price
        mNetCarSource.addParam("price", it.getStringExtra("priceRange"));

        mNetCarSource.request("get");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // jsonArray keeps its previous value (null on the first load), so the list and the no-cars
        // image stay as they were.
        loadingDialog.dismiss();
        Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // 返回后解析数据
        loadingDialog.dismiss();
        try {
            // If "model_list" is missing, the toast is shown and updateListView is skipped, so the
            // view keeps its earlier state.
            jsonArray = json.getJSONArray("model_list");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mySelf, "未找到相应数据", Toast.LENGTH_SHORT).show();
            return;
        }
        updateListView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 跳转到更多车类型列表
        try {
            Intent it = getIntent();
            // position indexes jsonArray directly, which relies on the adapter listing the rows in
            // array order.
            JSONObject jo = jsonArray.getJSONObject(position);
            Intent intent = new Intent();
            // 将brandSlug,modelSlug,age,price传给
            // CarListActivity
            intent.setClass(mySelf, CarListActivity.class);
            intent.putExtra("mBrandSlug", jo.getString("brand_slug"));
            intent.putExtra("mBrandName", jo.getString("brand"));
            intent.putExtra("mModelSlug", jo.getString("model_slug"));
            intent.putExtra("mModelName", jo.getString("model"));

            intent.putExtra("age", it.getStringExtra("age"));
            // The price is read again from the "priceRange" extra and sent as "price".
            intent.putExtra("price", it.getStringExtra("priceRange"));
            startActivity(intent);

        } catch (JSONException e) {
            // A row missing one of the four keys starts no activity; the tap has no visible
            // effect.
            e.printStackTrace();
        }
    }
}
