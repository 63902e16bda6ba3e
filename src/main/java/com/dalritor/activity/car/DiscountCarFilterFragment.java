/*
 * Lets the user pick promotion tags and car-age ranges from two grids, asks the server how many
 * cars match after each change, and hands the chosen filters back to the calling screen. Incoming
 * extras seed reasonRequest and ageRequest, and initData turns them into selection beans. Clicks
 * edit the beans, getData rebuilds the two comma-separated request strings from them, and
 * getDataCount sends those strings and shows the returned count. Tapping the main layout returns
 * the strings under the same keys read at start, so the caller can reopen the screen with the same
 * selection.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.car.FilterAdapter;
import com.dalritor.bean.car.DiscountFliterBean;
import com.dalritor.network.NetDataJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCarFilterFragment extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

    /**
     * Display labels paired by index with reasonTypes; the last entry has an empty type and acts
     * as the no-restriction choice, handled as index 3 throughout.
     */
    private String[] reasons = {"优惠大","新上架","全国热搜","标签不限"};
    private String[] reasonTypes = {"优惠大","新上架","全国热搜",""};
    private String[] ages = {"1年以内","1-3年","3-5年","5年以上","车龄不限"};
    /**
     * Request values paired by index with ages; index 4 has an empty type and acts as the
     * no-restriction choice.
     */
    private String[] ageTypes = {"-1","1-3","3-5","5-",""};
    private View backView;
    private GridView reasonGridView;
    private GridView ageGridView;
    private FilterAdapter reasonFilterAdapter;
    private FilterAdapter ageFilterAdapter;
    /**
     * Comma-separated types of the selected reason entries, empty when no restriction is chosen;
     * sent as the tags parameter and returned to the caller.
     */
    private String reasonRequest = "";
    /**
     * Same form as reasonRequest but for ages, sent and returned as car_age.
     */
    private String ageRequest = "";
    private LinearLayout mainLinearLayout;
    private TextView complete_but;
    private List<DiscountFliterBean> reasonsFliterBeans;
    private List<DiscountFliterBean> mAgeFliterBeans;
    private NetDataJson netWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_filter_layout);
        initView();
        // Must follow initView, which creates the bean lists and adapters that initData fills and
        // refreshes.
        initData();
    }

    private void initView() {
        // Restores a selection passed in by the caller; without extras both requests stay empty
        // and the catch-all entries get selected.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            reasonRequest = bundle.getString("tags","");
            ageRequest = bundle.getString("car_age","");
        }
        mAgeFliterBeans = new ArrayList<>();
        reasonsFliterBeans = new ArrayList<>();
        backView =findViewById(R.id.back_view);
        mainLinearLayout = (LinearLayout)findViewById(R.id.main_num);
        complete_but = (TextView)findViewById(R.id.num_id);
        backView.setOnClickListener(this);
        mainLinearLayout.setOnClickListener(this);
        reasonGridView = (GridView) findViewById(R.id.grid_reason);
        ageGridView = (GridView) findViewById(R.id.grid_age);
        reasonGridView.setOnItemClickListener(DiscountCarFilterFragment.this);
        ageGridView.setOnItemClickListener(DiscountCarFilterFragment.this);
        ageFilterAdapter = new FilterAdapter(DiscountCarFilterFragment.this,mAgeFliterBeans);
        reasonFilterAdapter = new FilterAdapter(DiscountCarFilterFragment.this,reasonsFliterBeans);
        reasonGridView.setAdapter(reasonFilterAdapter);
        ageGridView.setAdapter(ageFilterAdapter);
    }

    private void initData() {
        reasonsFliterBeans.clear();
        mAgeFliterBeans.clear();
        // For example, ageRequest "1-3,3-5" splits into two values, so the entries at indices 1
        // and 2 are selected below; a value matching no type leaves every entry unselected.
        List<String> car_tags = Arrays.asList(reasonRequest.split(","));
        List<String> car_ages = Arrays.asList(ageRequest.split(","));
        DiscountFliterBean discountFliterBean;
        for (int i = 0; i < reasons.length; i++) {
            discountFliterBean = new DiscountFliterBean();
            discountFliterBean.setTitle(reasons[i]);
            discountFliterBean.setType(reasonTypes[i]);
            // An empty request means no restriction, so only the catch-all at index 3 is marked.
            if(TextUtils.isEmpty(reasonRequest)){
                if(i==3){
                    discountFliterBean.setIsSelect(true);
                }else{
                    discountFliterBean.setIsSelect(false);
                }
            }else{
                if(car_tags.contains(reasonTypes[i])){
                    discountFliterBean.setIsSelect(true);
                }else{
                    discountFliterBean.setIsSelect(false);
                }
            }
            reasonsFliterBeans.add(discountFliterBean);
        }
        for (int i = 0; i < ages.length; i++) {
            discountFliterBean = new DiscountFliterBean();
            discountFliterBean.setTitle(ages[i]);
            discountFliterBean.setType(ageTypes[i]);
            if(TextUtils.isEmpty(ageRequest)){
                if(i==4){
                    discountFliterBean.setIsSelect(true);
                }else{
                    discountFliterBean.setIsSelect(false);
                }
            }else{
                if(car_ages.contains(ageTypes[i])){
                    discountFliterBean.setIsSelect(true);
                }else{
                    discountFliterBean.setIsSelect(false);
                }
            }
            mAgeFliterBeans.add(discountFliterBean);
        }
        reasonFilterAdapter.notifyDataSetChanged();
        ageFilterAdapter.notifyDataSetChanged();
        // Queries the count for the restored selection at once, so the button text is filled when
        // the screen opens.
        getDataCount();
    }

    /**
     * Applies the same rules to both grids, with index 3 or 4 as the catch-all. Tapping the
     * catch-all clears every other choice, and tapping the only selected entry falls back to the
     * catch-all. Tapping one of several selected entries deselects it, and tapping an unselected
     * entry adds it and drops the catch-all. Each click therefore leaves at least one entry
     * selected, and every change ends in getData to rebuild the request and refresh the count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent == reasonGridView){
            // The catch-all is already the sole choice, so nothing changes and no request is sent.
            if(position == 3 && getBeanSelect(reasonsFliterBeans) == 1 && reasonsFliterBeans.get(position).isSelect()){
                return;
            }else if(position == 3 && getBeanSelect(reasonsFliterBeans) >=1){
                reasonsFliterBeans = removeSelect(reasonsFliterBeans);
                reasonsFliterBeans.get(3).setIsSelect(true);
                reasonFilterAdapter.notifyDataSetChanged();
                getData();
            }else if(reasonsFliterBeans.get(position).isSelect()){
                // Deselecting the last chosen tag would leave none, so the selection reverts to
                // the catch-all instead.
                if(getBeanSelect(reasonsFliterBeans) == 1){
                    reasonsFliterBeans = removeSelect(reasonsFliterBeans);
                    reasonsFliterBeans.get(3).setIsSelect(true);
                    reasonFilterAdapter.notifyDataSetChanged();
                    getData();
                }else{
                    reasonsFliterBeans.get(position).setIsSelect(!reasonsFliterBeans.get(position).isSelect());
                    reasonFilterAdapter.notifyDataSetChanged();
                    getData();
                }
            }else{
                // A specific tag excludes the catch-all, so the catch-all is cleared before the
                // tapped entry is turned on.
                if(reasonsFliterBeans.get(3).isSelect()){
                    reasonsFliterBeans.get(3).setIsSelect(false);
                }
                reasonsFliterBeans.get(position).setIsSelect(!reasonsFliterBeans.get(position).isSelect());
                reasonFilterAdapter.notifyDataSetChanged();
                getData();
            }
        }else if(parent == ageGridView){
            if(position == 4 && getBeanSelect(mAgeFliterBeans) == 1 && mAgeFliterBeans.get(position).isSelect()){
                return;
            }else if(position == 4 && getBeanSelect(mAgeFliterBeans) >=1){
                mAgeFliterBeans = removeSelect(mAgeFliterBeans);
                mAgeFliterBeans.get(4).setIsSelect(true);
                ageFilterAdapter.notifyDataSetChanged();
                getData();
            }else if(mAgeFliterBeans.get(position).isSelect()){
                if(getBeanSelect(mAgeFliterBeans) == 1){
                    mAgeFliterBeans = removeSelect(mAgeFliterBeans);
                    mAgeFliterBeans.get(4).setIsSelect(true);
                    ageFilterAdapter.notifyDataSetChanged();
                    getData();
                }else{
                    mAgeFliterBeans.get(position).setIsSelect(!mAgeFliterBeans.get(position).isSelect());
                    ageFilterAdapter.notifyDataSetChanged();
                    getData();
                }
            }else{
                if(mAgeFliterBeans.get(4).isSelect()){
                    mAgeFliterBeans.get(4).setIsSelect(false);
                }
                mAgeFliterBeans.get(position).setIsSelect(!mAgeFliterBeans.get(position).isSelect());
                ageFilterAdapter.notifyDataSetChanged();
                getData();
            }
        }
    }

    /**
     * Rebuilds both request strings from the beans by appending ",type" for each selected entry
     * and then dropping the first comma. For example, selecting the ages at indices 1 and 2 gives
     * ",1-3,3-5" and then "1-3,3-5". Selecting only the catch-all appends its empty type, giving
     * "," and then an empty string, so no car_age parameter is sent.
     */
    private void getData() {
        StringBuilder reasonSb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            if(reasonsFliterBeans.get(i).isSelect()){
                reasonSb.append(",").append(reasonsFliterBeans.get(i).getType());
            }
        }
        StringBuilder ageSb = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            if(mAgeFliterBeans.get(i).isSelect()){
                ageSb.append(",").append(mAgeFliterBeans.get(i).getType());
            }
        }
        reasonRequest = reasonSb.toString().replaceFirst(",","");
        ageRequest = ageSb.toString().replaceFirst(",","");
        getDataCount();
    }

    private void getDataCount() {
        // The network helper and its listener are created once and reused for every count query.
        if(netWork == null){
            netWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    Toast.makeText(DiscountCarFilterFragment.this,errorMessage, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        // The response must carry count; if it is absent, the JSON error is caught
                        // and a toast is shown instead.
                        setSearchResult(json.getString("count"));
                    }catch (JSONException e){
                        Toast.makeText(DiscountCarFilterFragment.this,"未找到相应数据", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // Clears the parameters left from the previous query, so deselected filters are not sent
        // again.
        netWork.clearMap();
        netWork.setUrl("/mobile/my-car/recommend-car-count-for-promo/");
        // Empty filters are left out of the query rather than sent as blank values.
        if(!TextUtils.isEmpty(reasonRequest)){
            netWork.addParam("tags",reasonRequest);
        }
        if(!TextUtils.isEmpty(ageRequest)){
            netWork.addParam("car_age",ageRequest);
        }
        netWork.addParam("city",MainActivity.main.mRecomendDiscountFragment.currentCity);
        netWork.request("get");
    }

    public void setSearchResult(String num){
        complete_but.setText("共找到 " + num + " 辆车源");
    }

    /**
     * Counts the selected beans; the click handler uses this to tell a sole selection from
     * several.
     */
    private int getBeanSelect(List<DiscountFliterBean> mFliterBeans){
        int count = 0;
        int size = mFliterBeans.size();
        for (int i = 0;i< size;i++){
            if(mFliterBeans.get(i).isSelect()){
                count ++;
            }
        }
        return count;
    }

    /**
     * Deselects every bean in place and returns the same list object it was given.
     */
    private List<DiscountFliterBean> removeSelect(List<DiscountFliterBean> mFliterBeans){
        int size = mFliterBeans.size();
        for (int i = 0;i< size;i++){
            mFliterBeans.get(i).setIsSelect(false);
        }
        return mFliterBeans;
    }

    /**
     * Clears both requests and rebuilds the grids, which selects the two catch-all entries and
     * queries the count again.
     */
    public void reset(View v){
        reasonRequest = "";
        ageRequest = "";
        initData();
    }
    @Override
    public void onClick(View v) {
        // Back closes without calling setResult, so the caller gets no filters; tapping the main
        // layout returns the current request strings with RESULT_OK.
        if(v == backView){
            finish();
        }else if(v == mainLinearLayout){
            Intent intent = new Intent();
            intent.putExtra("tags",reasonRequest);
            intent.putExtra("car_age",ageRequest);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
