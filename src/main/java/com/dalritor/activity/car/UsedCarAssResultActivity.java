/*
 * Shows the result of a used-car valuation. It reads the chosen car from the AssessmentData
 * singleton and requests the evaluation endpoint for price ranges and model-detail variants. When
 * that request replies, whether with data or an error, it requests a filtered car listing and
 * shows the cars under a price header. Two NetDataJson clients are used: mNetCarSource, which
 * reports to the activity itself and is kept for its lifetime, and netWork, which is rebuilt for
 * every listing fetch and reports to an anonymous listener. The model-detail panel, mileage
 * dropdown and city picker each change a parameter on mNetCarSource, clear the list and re-request
 * the evaluation, and that reply in turn reloads the listing.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.PinnedHeaderListView;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.CarListMenuAdapter;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.adapter.car.CarModelDetailAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.DataManager;
import com.dalritor.bean.UseCount;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.Utils;
import com.dalritor.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsedCarAssResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener {
    View headV;
    TextView private_party_priceT, dealer_priceT, cpo_priceT;
    List<String> lichengList;
    List<String> lichengValueList;
    LoadingDialog progressDialog;
    private NetDataJson netWork;
    TextView brand_countT;
    private NetDataJson mNetCarSource;
    View helpV, brandCloseScreenV, helpBgV;
    ImageView helpI;
    ImageView brandI, lichengI, addressI, no_info;
    TextView lichengT, addressT, brandT;
    View tabV, licheng_layoutV, brand_layoutV, address_layoutV;
    private LinearLayout mCloseScreen;
    private RelativeLayout mScreenLayout;
    private ListView xListView;
    private CarListMenuAdapter carListMenuAdapter;
    private int milePos;


    /**
     * Request code passed to startActivityForResult for the city picker and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CITY = 0;
    /**
     * Set while the city picker is open, so onResume can reset the address arrow if the picker
     * returns without a city.
     */
    boolean isShowCity = false;

    public List<CarSource> mCarSourceList;
    private ListView mListView;
    public int mPage;
    public CityData mCityData;
    CarSourceListAdapter mAdapter;
    public String mBrandName;
    public String mModelName;
    public String mYear;
    public String mBrandSlug;
    public String mModelSlug;

    /**
     * Query values read by updateData for every listing request; the filters overwrite
     * model_detail and cityName before re-requesting.
     */
    private String year, brand, model, model_detail, cityName;

    CarModelDetailAdapter adapter;
    PinnedHeaderListView brandlistV;
    View brandView;
    AssessmentData assessmentData;
    private int selectWordColor;
    /**
     * Row chosen in the model-detail panel; -1 means no row has been picked yet. It is handed back
     * to the adapter each time the panel opens.
     */
    int currentBrandPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_car_ass_result);
        initView();
        // Bumps a stored usage counter on each visit. When the first counter reads -1, the second
        // counter is incremented instead and the first is left unchanged.
        UseCount count = new UseCount(this);
        UseCount uc = count.load();
        if (uc.getAssessmentCount() == -1) {
            count.setAssessmentCountTwo(uc.getAssessmentCountTwo() + 1);
        } else {
            count.setAssessmentCount(uc.getAssessmentCount() + 1);
        }
        count.save(count);
    }

    @Override
    public void onBackPressed() {
        // An open help overlay takes the back press and is closed instead of leaving the screen.
        if (helpV.getVisibility() == View.VISIBLE) {
            helpV.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both pending requests so their callbacks do not run after the views are gone.
        if (netWork != null) {
            netWork.cancelTask();
        }
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
        }
    }

    /**
     * Builds the listing query on the current netWork from the stored fields. Brand, model and
     * model_detail are sent only when non-empty, the page is fixed at 1, and year is the range
     * string made by getRequestYear.
     */
    private void updateData() {
        netWork.setUrl("/mobile/buy-car/filter-car-list/");
        netWork.addParam("city", cityName);
        netWork.addParam("page", 1);
        netWork.addParam("year", year);
        if (!Utils.isStringNull(brand)) {
            netWork.addParam("brand", brand);
        }
        if (!Utils.isStringNull(model)) {
            netWork.addParam("model", model);
        }
        if (!Utils.isStringNull(model_detail)) {
            netWork.addParam("model_detail", model_detail);
        }
        netWork.addParam("inaccuracy", "model_detail");
        netWork.request("get");
    }

    /**
     * Binds every view and reads the assessed car. It sets the title and filter labels, maps the
     * stored mileage onto a dropdown row, wires the list adapters and starts the evaluation
     * request. The order matters: assessmentData must be read before milePos and the query fields,
     * and progressDialog must exist before getData shows it.
     */
    private void initView() {
        selectWordColor = getResources().getColor(R.color.nav_bg_color);
        brandCloseScreenV = findViewById(R.id.brand_close_screen);
        brandCloseScreenV.setOnClickListener(this);
        brandView = findViewById(R.id.brandV);
        brandlistV = (PinnedHeaderListView) findViewById(R.id.brand_listview);
        brandlistV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                brandI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                currentBrandPosition = arg2;
                brandView.setVisibility(View.GONE);
                // The tapped row's JSON supplies the detail slug. It is stored in model_detail so
                // the listing fetched after the evaluation reply uses it, and it is also set on
                // the evaluation request.
                JSONObject jo = adapter.getItem(arg2);
                try {
                    model_detail = jo.getString("detail_model_slug");
                    mNetCarSource.addParam("model_detail", model_detail);
                    mNetCarSource.request("get");
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // Clears the old cars before the new reply arrives, because
                    // getDataFromJsonArray appends to this list.
                    if (mCarSourceList != null) {
                        mCarSourceList.clear();
                        mAdapter.setData(mCarSourceList);
                    }
                } catch (JSONException e) {
                }

            }
        });
        adapter = new CarModelDetailAdapter(this);
        brandlistV.setAdapter(adapter);
        tabV = findViewById(R.id.tab);

        helpV = findViewById(R.id.helpV);
        helpBgV = helpV.findViewById(R.id.help_bg);
        helpBgV.setOnClickListener(this);

        lichengT = (TextView) findViewById(R.id.licheng_txt);
        addressT = (TextView) findViewById(R.id.address_txt);
        brandT = (TextView) findViewById(R.id.brand_txt);
        no_info = (ImageView) findViewById(R.id.no_info);

        assessmentData = AssessmentData.getInstance();
        setTitle(assessmentData.getModelName() + "    " + assessmentData.getYear() + "年上牌");
        brandT.setText(assessmentData.getModelName());
        addressT.setText(assessmentData.getCity());

        // Stored year is turned into a range string for the listing query, for example "2010"
        // becomes "2009-2011".
        year = getRequestYear(assessmentData.getYear());
        cityName = assessmentData.getCity();
        brand = assessmentData.getBrandSlug();
        model = assessmentData.getModelSlug();
        model_detail = assessmentData.getModelDetailSlug();

        lichengList = Utils.getLichengList();
        lichengValueList = Utils.getLichengValue();

        // An empty mileage selects row 0. Otherwise the value is bucketed into rows 1 to 5 by the
        // upper bounds 3, 8, 15, 22 and 30. For example, "5" lands in row 2. Values above 30, and
        // zero or below, fall to row 6. A non-numeric string makes parseDouble throw.
        if (TextUtils.isEmpty(assessmentData.getMile())) {
            milePos = 0;
        } else {
            double mile = Double.parseDouble(assessmentData.getMile());
            if (mile > 0.0000 && mile <= 3.0000) {
                milePos = 1;
            } else if (mile > 3.0000 && mile <= 8.0000) {
                milePos = 2;
            } else if (mile > 3.0000 && mile <= 8.0000) {
                milePos = 2;
            } else if (mile > 8.0000 && mile <= 15.0000) {
                milePos = 3;
            } else if (mile > 15.0000 && mile <= 22.0000) {
                milePos = 4;
            } else if (mile > 22.0000 && mile <= 30.0000) {
                milePos = 5;
            } else {
                milePos = 6;
            }
        }

        // milePos indexes lichengList, so that list must have at least seven entries for row 6.
        lichengT.setText(lichengList.get(milePos));

        lichengI = (ImageView) findViewById(R.id.licheng_img);
        brandI = (ImageView) findViewById(R.id.brand_img);
        addressI = (ImageView) findViewById(R.id.address_img);
        mCityData = ((GPJApplication) getApplication()).getCityData();
        // 车源列表
        mListView = (ListView) findViewById(R.id.listview);
        // Price header placed above the car list. Because it is added as a header, it occupies
        // position 0 in mListView, which onItemClick skips.
        headV = LayoutInflater.from(this).inflate(R.layout.head_used_car_ass_result, null);
        cpo_priceT = (TextView) headV.findViewById(R.id.cpo_price);
        dealer_priceT = (TextView) headV.findViewById(R.id.dealer_price);
        private_party_priceT = (TextView) headV.findViewById(R.id.private_party_price);
        helpI = (ImageView) headV.findViewById(R.id.help);
        helpI.setOnClickListener(this);
        brand_layoutV = findViewById(R.id.brand_layout);
        brand_layoutV.setOnClickListener(this);
        licheng_layoutV = findViewById(R.id.licheng_layout);
        licheng_layoutV.setOnClickListener(this);
        address_layoutV = findViewById(R.id.address_layout);
        address_layoutV.setOnClickListener(this);
        // 初始化listview和关闭屏幕view
        mCloseScreen = (LinearLayout) findViewById(R.id.close_screen);
        mCloseScreen.setOnClickListener(this);
        mScreenLayout = (RelativeLayout) findViewById(R.id.screen_layout);
        xListView = (ListView) findViewById(R.id.xListView);
        mScreenLayout.setVisibility(View.GONE);
        brand_countT = (TextView) findViewById(R.id.brand_count);
        progressDialog = new LoadingDialog(this, "加载中...");
        // Mileage dropdown pick: the row index is shared by the label list and the value list. The
        // matching value is sent as "mileage" on the evaluation request, and the reply then
        // triggers a fresh listing.
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String licheng = lichengList.get(position);
                milePos = position;
                carListMenuAdapter.setPos(milePos);
                lichengT.setText(licheng);
                lichengI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                mScreenLayout.setVisibility(View.GONE);
                mNetCarSource.addParam("mileage", lichengValueList.get(position));
                mNetCarSource.request("get");
                if (mCarSourceList != null) {
                    mCarSourceList.clear();
                    mAdapter.setData(mCarSourceList);
                }
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }
        });

        // Car list state starts empty at page 1; the list is filled only by getDataFromJsonArray.
        mCarSourceList = new ArrayList<CarSource>();
        mPage = 1;
        mAdapter = new CarSourceListAdapter(this);
        mListView.addHeaderView(headV);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();

        carListMenuAdapter = new CarListMenuAdapter(this);
        carListMenuAdapter.setData(lichengList);
        xListView.setAdapter(carListMenuAdapter);
        // Highlights the row that matches the stored mileage. getData then starts the evaluation,
        // which leads on to the first listing fetch.
        carListMenuAdapter.setPos(milePos);
        getData();

        // 用户行为记录
        StringBuilder sb = new StringBuilder();
        sb.append("{型号:").append(assessmentData.modelName).append(assessmentData.modelDetailName).append(",").
                append("上牌时间:").append(assessmentData.getYear() + "年").append(assessmentData.getMonth() + "月").append(",").
                append("城市:").append(assessmentData.getCity() + "}");
        StepRecord.recordStep(this.getApplicationContext(), "Ca2_estimate", sb.toString());
    }

    /**
     * Turns a single year into a window of one year either side, clamped to fixed ranges at both
     * ends. For example, 1999 gives "2000-2001", 2016 or later gives "2015-2016", and 2010 gives
     * "2009-2011". A non-numeric year makes parseInt throw.
     */
    private String getRequestYear(String year) {
        int mYear = Integer.parseInt(year);
        String requestYear;

        if (mYear <= 2000) {
            requestYear = "2000-2001";
        } else if (mYear >= 2016) {
            requestYear = "2015-2016";
        } else {
            requestYear = (mYear - 1) + "-" + (mYear + 1);
        }
        return requestYear;
    }


    /**
     * Hides the empty-state image and starts a listing fetch on a fresh client bound to listener.
     * Because the client is new each time, params from an earlier fetch are not carried over.
     */
    private void requestCar() {
        no_info.setVisibility(View.GONE);
        netWork = new NetDataJson(listener);
        updateData();
    }

    /**
     * Handles listing replies. It hides the loading dialog, shows the empty-state image and a
     * toast when "car_list" is empty or missing, and otherwise appends the parsed cars.
     */
    private NetDataJson.OnNetDataJsonListener listener = new NetDataJson.OnNetDataJsonListener() {
        @Override
        public void onDataJsonUpdate(JSONObject json) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.hide();
                }
            }
            try {
                JSONArray jsonArray = json.getJSONArray("car_list");
                if (jsonArray.length() == 0) {
                    Toast.makeText(UsedCarAssResultActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
                    no_info.setVisibility(View.VISIBLE);
                } else {
                    getDataFromJsonArray(jsonArray);
                }
            } catch (JSONException e) {
                no_info.setVisibility(View.VISIBLE);
                Toast.makeText(UsedCarAssResultActivity.this, "未找到相应数据", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDataJsonError(String errorMessage) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.hide();
                }
            }
            Toast.makeText(UsedCarAssResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Maps each JSON car onto a CarSource and appends it to mCarSourceList. A "mile" of "None"
     * becomes an empty string, and the thumbnail doubles as mUrl. A missing key or an unparsable
     * price throws and stops the loop, so cars parsed before the failure stay in the list, but the
     * adapter is not refreshed.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);

            carSrc.mCity = cityName;
            carSrc.mTitle = object.getString("title");
            carSrc.mYear = object.getString("year");
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");

            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            carSrc.mUrl = carSrc.mThumbnail;

            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pubTime = object.getString("pub_time");
            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");
            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");
            mCarSourceList.add(carSrc);

        }
        // The adapter is refreshed only when the list holds at least one car.
        if (mCarSourceList.size() != 0) {
            no_info.setVisibility(View.GONE);
            mAdapter.setData(mCarSourceList);
        }

    }

    /**
     * 获取评估价格
     * 评估接口
     * /mobile/eval/buy-price/
     */
    private void getData() {
        // Shows the loading dialog before the evaluation request. The dialog is hidden later by
        // the listing listener, not by the evaluation callbacks.
        if (progressDialog != null) {
            progressDialog.show();
        }
        onUpdateData();
    }

    /**
     * 初始化评估价格视图
     */
    private void initPriceView(JSONObject jo) {
        // Fills the three price rows as "min万-max万" ranges. If any key is missing, the rows not
        // yet set keep their previous text.
        try {
            private_party_priceT.setText(jo.getString("min_private_party_price")
                    + "万" + "-" + jo.getString("max_private_party_price")
                    + "万");
            dealer_priceT.setText(jo.getString("min_dealer_price")
                    + "万" + "-" + jo.getString("max_dealer_price")
                    + "万");
            cpo_priceT.setText(jo.getString("min_cpo_price")
                    + "万" + "-" + jo.getString("max_cpo_price")
                    + "万");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the city picker is handled. An empty city leaves isShowCity
        // set, so onResume resets the arrow.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY:
                    switch (resultCode) {
                        case RESULT_OK:
                            // The new city is stored in cityName for the next listing and is also
                            // set on the evaluation request. The reply to that request reloads the
                            // listing.
                            cityName = data.getExtras().getString("city");
                            if (!TextUtils.isEmpty(cityName)) {
                                addressT.setText(cityName);
                                mNetCarSource.addParam("city", cityName);
                                mNetCarSource.request("get");
                                if (mCarSourceList != null) {
                                    mCarSourceList.clear();
                                    mAdapter.setData(mCarSourceList);
                                }
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }
                                addressI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                                isShowCity = false;
                            }
                            break;
                    }
                    break;

            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the address arrow after returning from the city picker when onActivityResult did
        // not already clear the flag.
        if (isShowCity) {
            addressI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
            isShowCity = false;
        }
    }

    /**
     * 请求评估接口
     */
    public void onUpdateData() {

        // Cancels any evaluation still running before reusing the same client. The client is
        // created only once, so params added by the filters stay on it for later requests.
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
        }

        if (mNetCarSource == null) {
            mNetCarSource = new NetDataJson(this);
        }

        // Evaluation query built from the assessed car. It sends the raw year, unlike the range
        // string used for listings.
        String url = "/mobile/eval/buy-price/";
        mNetCarSource.setUrl(url);
        mNetCarSource.addParam("brand", assessmentData.getBrandSlug());
        mNetCarSource.addParam("model", assessmentData.getModelSlug());
        mNetCarSource.addParam("model_detail", assessmentData.getModelDetailSlug());
        mNetCarSource.addParam("year", assessmentData.getYear());
        mNetCarSource.addParam("city", assessmentData.getCity());
        mNetCarSource.addParam("mile", assessmentData.getMile());
        mNetCarSource.request("get");
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        // A failed evaluation still loads the listing. The model-detail count is hidden because no
        // variants came back.
        requestCar();
        brand_countT.setVisibility(View.INVISIBLE);
        Toast.makeText(UsedCarAssResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        try {
            // Each evaluation reply starts a new listing fetch before parsing. A parse error below
            // therefore still leaves the listing loading.
            requestCar();
            initPriceView(json.getJSONObject("price_data")); // 初始化评估视图
            JSONArray modelDetailJsa = json.getJSONArray("model_details");
            // Model-detail variants feed the pinned list, and their count is shown as "N款" on the
            // brand tab.
            if (modelDetailJsa.length() > 0) {
                brand_countT.setVisibility(View.VISIBLE);
                adapter.setData(modelDetailJsa);
                brand_countT.setText(modelDetailJsa.length() + "款");
            } else {
                brand_countT.setVisibility(View.INVISIBLE);
            }

        } catch (JSONException e) { // 数据解析错误
            Toast.makeText(UsedCarAssResultActivity.this, "未找到相应数据",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the price header, so it opens nothing.
        if (position == 0) {
        } else {
            Intent intent = new Intent();
            // Taps on cars read the CarSource stored on the row view under tag_second and open the
            // detail screen with its id.
            CarSource carSource = (CarSource) view.getTag(R.id.tag_second);
            intent.setClass(UsedCarAssResultActivity.this,
                    CarBuyDetailActivity.class);
            intent.putExtra("typevalue",
                    String.valueOf(carSource.mId));
            intent.putExtra("type", "formEsimate");
            startActivity(intent);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_layout:
                // Toggles the model-detail panel and closes the mileage dropdown. The mileage
                // arrow is shown in its focused state only when a mileage other than row 0 is
                // selected.
                brandView.setVisibility(brandView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (brandView.getVisibility() == View.VISIBLE) {
                    brandT.setTextColor(selectWordColor);
                    brandI.setBackgroundResource(R.drawable.icon_up_tips_foucs);
                    adapter.setCurrentPostion(currentBrandPosition);
                }else {
                    brandI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                }
                // 改变里程
                if (milePos != 0) {
                    lichengI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                } else {
                    lichengI.setBackgroundResource(R.drawable.icon_down_tips_default);
                }
                mScreenLayout.setVisibility(View.GONE);
                break;
            case R.id.licheng_layout:
                // Toggles the mileage dropdown, flips its arrow to match, and closes the
                // model-detail panel.
                if (mScreenLayout.getVisibility() == View.GONE) {
                    lichengI.setBackgroundResource(R.drawable.icon_up_tips_foucs);
                    mScreenLayout.setVisibility(View.VISIBLE);
                } else {
                    lichengI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                    mScreenLayout.setVisibility(View.GONE);
                }
                brandI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                brandView.setVisibility(View.GONE);
                break;
            case R.id.address_layout:
                // The city picker opens only after DataManager reports a successful load. Opening
                // it closes both other panels and sets isShowCity for onResume.
                if (DataManager.getInstance().getLoadingDataSuccess()) {
                    Intent it = new Intent();
                    it.putExtra("needProvince", false);
                    it.setClass(this, CityActivity.class);
                    startActivityForResult(it, REQUEST_CITY);
                    isShowCity = true;
                    addressI.setBackgroundResource(R.drawable.icon_up_tips_foucs);
                    brandView.setVisibility(View.GONE);
                    brandI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                    lichengI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                    mScreenLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "数据未加载成功,请检查网络是否连接!", Toast.LENGTH_SHORT).show();
                }
                break;
            // Closes the model-detail panel when its dimmed area is tapped.
            case R.id.brand_close_screen:
                brandView.setVisibility(View.GONE);
                brandI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                break;
            // Closes the mileage dropdown when its dimmed area is tapped.
            case R.id.close_screen:
                mScreenLayout.setVisibility(View.GONE);
                lichengI.setBackgroundResource(R.drawable.icon_down_tips_foucs);
                break;

            case R.id.help: // 点击帮助
                helpV.setVisibility(View.VISIBLE);
                break;
            case R.id.help_bg: // 点击半透明背景关闭
                helpV.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
