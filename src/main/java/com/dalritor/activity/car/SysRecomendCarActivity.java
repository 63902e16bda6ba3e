/*
 * Shows the day's recommended member car sources. Each time the screen resumes it requests the
 * list from the server. The reply's `car_list` array is parsed into `CarSource` objects kept in
 * `carSourceDataList`, and that list is handed to `CarSourceListAdapter`; an empty or unreadable
 * reply swaps the list for a no-data image. Tapping a row opens `CarBuyDetailActivity` for that
 * car's id. The footer link opens `CarListActivity`, and the title-bar button opens
 * `BuyCarVipActivity`.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日推荐车源
 */
public class SysRecomendCarActivity extends BaseActivity implements AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    private ListView listView;

    /**
     * 车源集合
     */
    private List<CarSource> carSourceDataList = new ArrayList<>();

    private CarSourceListAdapter mSysRecommendAdapter;

    private ImageView nodataImageView;

    private TextView moreTextView;

    private View footView;

    private boolean isAddFootView = false;

    private NetDataJson mNetDataJson;

    private LoadingDialog loadingDialog;

    boolean isFristLoading = true;

    private VipBuycarBean mVipBuycarBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields are assigned before `super.onCreate`, so they already hold these
        // values while `BaseActivity`'s own `onCreate` runs.
        isSendData = true;
        isScrollPage = true;
        action = "system_recommend_car";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_recomend_car_layout);
        setTitle("今日会员车源推荐");
        initView();
    }

    private void initView() {
        // This empty bean is only passed as the `mVipBuycarBean` extra when the footer link is
        // clicked; nothing on this screen fills it.
        mVipBuycarBean = new VipBuycarBean();
        loadingDialog = new LoadingDialog(this);
        mSysRecommendAdapter = new CarSourceListAdapter(this);
        nodataImageView = (ImageView) findViewById(R.id.no_info);
        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(mSysRecommendAdapter);
        listView.setOnItemClickListener(this);
        // The footer is inflated once with no parent and kept in `footView`, so the same view and
        // its click handler are reused wherever it is attached.
        footView = LayoutInflater.from(this).inflate(R.layout.vip_car_footview, null);
        moreTextView = (TextView) footView.findViewById(R.id.more_car);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SysRecomendCarActivity.this, CarListActivity.class);
                intent.putExtra("type","vip_no_domain");
                intent.putExtra("mVipBuycarBean",mVipBuycarBean);
                startActivity(intent);
            }
        });
        setRightTitle("购车需求", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mySelf,BuyCarVipActivity.class);
                it.putExtra("from","carlist");
                it.putExtra("vip_port","vip_port");
                startActivity(it);
            }
        });
    }

    /**
     * Visibility is reset before each request, so a no-data image left by an earlier empty reply
     * does not hide a list that now has data.
     */
    private void refreshData() {
        nodataImageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        getData();
    }

    /**
     * Because the request is made here and not in `onCreate`, the list reloads on the first show
     * and again every time the user returns from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * One `NetDataJson` is reused for every request, and `clearMap` drops the previous call's
     * parameters so only `device_code` is sent. The loading dialog shown here is dismissed by
     * whichever callback answers, error or update.
     */
    private void getData() {
        if (mNetDataJson == null)
            mNetDataJson = new NetDataJson(this);
        mNetDataJson.clearMap();
        mNetDataJson.setUrl("/mobile/buy/vip-recommend-car/list/");
        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mNetDataJson.request("get");
        loadingDialog.show();
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * An empty `car_list` shows the no-data image and returns without touching the adapter. If
     * `car_list` is missing, `jsonArray` stays null and the catch shows the no-data image. If
     * parsing fails partway, it falls through to `updateListView` with the cars read so far. For
     * example, five entries where the third lacks `price` display the first two.
     */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        JSONArray jsonArray = null;
        listView.setVisibility(View.VISIBLE);
        loadingDialog.dismiss();
        try {
            jsonArray = json.getJSONArray("car_list");
            if (jsonArray.length() == 0) {
                nodataImageView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
            getDataFromJsonArray(jsonArray);
        } catch (Exception e) {
            if (jsonArray == null || jsonArray.length() == 0) {
                nodataImageView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
        }
        updateListView();
    }

    /**
     * An empty list is not pushed, so the adapter keeps whatever rows it was last given.
     */
    public void updateListView() {
        if (carSourceDataList.size() != 0)
        mSysRecommendAdapter.setData(carSourceDataList);
    }

    @Override
    public void onLastItemVisible() {
    }

    /**
     * The first refresh leaves the last-updated label unset. Later refreshes stamp it with the
     * current date and time before reloading.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!isFristLoading) {
            String label = "更新时间:" + DateUtils.formatDateTime(this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
        isFristLoading = false;
        refreshData();
    }

    /**
     * The car is read from the row view's `tag_second` tag, not looked up by position. Each row
     * the adapter builds must carry its `CarSource` under that id, or the cast and `mId` access
     * fail.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, CarBuyDetailActivity.class);
        intent.putExtra("typevalue",String.valueOf(((CarSource)view.getTag(R.id.tag_second)).mId));
        intent.putExtra("type","sys_no_domain");
        startActivity(intent);
    }

    /**
     * The list is cleared first, so each successful reply replaces the previous cars instead of
     * appending. Every key read here must be present with the expected type, or a `JSONException`
     * stops the loop at that entry.
     */
    private void getDataFromJsonArray( JSONArray jsonArray) throws JSONException {
        carSourceDataList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            // The server's `"None"` mileage is stored as an empty string, so rows show no mileage
            // text for it.
            carSrc.mMile = object.getString("mile").equals("None")? "" : object.getString("mile");
            // The price arrives as a string and is parsed to a double, e.g. `"12.5"` gives `12.5`.
            // Non-numeric text throws, and the catch in `onDataJsonUpdate` handles it.
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource=object.getString("domain");
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.pubTime =  object.getString("pub_time");
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            carSrc.setBrand(object.getString("brand_slug"));
            carSrc.setModel(object.getString("model_slug"));
            // The image URL is the thumbnail address.
            carSrc.mUrl = carSrc.mThumbnail;
            carSourceDataList.add(carSrc);
        }
    }

    private String getDataJsonArray(JSONArray jsonArray) throws Exception {
        String s = "";
        if (jsonArray != null && jsonArray.length() != 0) {
            String brand_model_zh;
            StringBuilder sb = new StringBuilder();
            int size = jsonArray.length();
            for (int j = 0; j < size; j++) {
                String jsonData = jsonArray.get(j).toString();
                brand_model_zh = jsonData;
                sb.append(brand_model_zh);
                if (j < size - 1) {
                    sb.append(",");
                }
            }
            s = sb.toString();
        }
        return s;
    }

    private String getAgeandMile(String start, String end) {
        String age_mile = "";
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            age_mile = "";
        } else if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            age_mile = start + "-";
        } else {
            age_mile = start + "-" + end;
        }
        return age_mile;
    }

    private void getSysBuycarBean( JSONObject object) throws Exception {
    }


    /**
     * Any pending request is cancelled when the screen goes away, and the reference is cleared so
     * a later `getData` would build a fresh `NetDataJson`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }

    private void changeColor(JSONObject json) throws Exception{
        if (!isAddFootView) {
            listView.addFooterView(footView);
            isAddFootView = true;
        }

        String number;
        int allnumber = json.getInt("car_num");
        if (allnumber > 1000) {
            number = "1000+";
        } else {
            number = allnumber+"";
        }

        String str = "还有"+number+"辆车源符合您的条件,点击查看更多";
        moreTextView.setText(Utils.changeColor(this,str, 2, number.length()+2, R.color.like_car_color));
    }
}
