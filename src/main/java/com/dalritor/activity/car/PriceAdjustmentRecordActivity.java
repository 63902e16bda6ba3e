/*
 * Shows one car's price-change history. On creation it requests the history for the car id from
 * the launching intent. The response fills a header with car details, a list of price entries
 * through the adapter, and a footer that sums up the current price and how far it has dropped or
 * can still drop. The main and bottom views stay hidden until that response arrives. Three
 * NetDataJson requests are each built on first use, reused, and cancelled in onDestroy. The follow
 * checkbox drives the add-reminder and delete-reminder requests, and each success is broadcast on
 * EventBus as a plain string.
 */
package com.dalritor.activity.car;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.car.PriceAdjustmentRecordAdapter;
import com.dalritor.bean.car.PriceAdjustmentBean;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceAdjustmentRecordActivity extends BaseActivity {
    PriceAdjustmentRecordAdapter adapter;
    TextView brand_nameT;

    TextView domain_timeT;
    TextView carNameT;
    TextView mile_txtT;
    TextView priceT;
    TextView eval_priceT;
    ListView listview;
    TextView msg1T;
    ImageView picI;
    CheckBox attention;
    View bootmview;

    //foot
    TextView foot_priceT;
    TextView foot_price_changeT;
    TextView foot_decrease_roomT;
    TextView jiang_zhang_textTextView;
    private NetDataJson detelNetDataJson;
    private NetDataJson remindJson;
    private NetDataJson deleteRemindJson;

    String car_id;
    View yijiangMainView;
    View viewMain;

    private View loading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited fields are assigned before super.onCreate, so any use of them during the
        // base class's onCreate already sees these values.
        isSendData = true;
        action = "detail_priceHistory";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_adjustment_record);
        initView();
    }

    private void initView() {
        setTitle("调价记录");
        car_id = getIntent().getStringExtra("car_id");
        loading = findViewById(R.id.main_loading);
        viewMain = findViewById(R.id.main);
        // Both the main view and the bottom view stay hidden until the history callback makes them
        // visible again.
        viewMain.setVisibility(View.GONE);
        bootmview = findViewById(R.id.bootmview);
        bootmview.setVisibility(View.GONE);
        brand_nameT = (TextView) findViewById(R.id.brand_name);

        domain_timeT = (TextView) findViewById(R.id.domain_time);
        carNameT = (TextView) findViewById(R.id.carName);
        mile_txtT = (TextView) findViewById(R.id.mile_text);
        priceT = (TextView) findViewById(R.id.price);
        eval_priceT = (TextView) findViewById(R.id.eval_price);
        msg1T = (TextView) findViewById(R.id.msg1);
        picI = (ImageView) findViewById(R.id.pic);
        attention = (CheckBox) findViewById(R.id.attention);


        // The footer is inflated without a parent and added before setAdapter, which older
        // ListView versions require for footers.
        View footView = LayoutInflater.from(this).inflate(R.layout.footview_price_adjustment_record_list, null);
        foot_priceT = (TextView) footView.findViewById(R.id.price);
        yijiangMainView = footView.findViewById(R.id.yijiang_mainlinear);
        foot_price_changeT = (TextView) footView.findViewById(R.id.price_change);
        foot_decrease_roomT = (TextView) footView.findViewById(R.id.decrease_room);
        jiang_zhang_textTextView = (TextView) footView.findViewById(R.id.jiang_zhang_text);

        adapter = new PriceAdjustmentRecordAdapter(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.addFooterView(footView);
        listview.setAdapter(adapter);
        // Issued last because the callbacks write into every view looked up above.
        getMaintainData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detelNetDataJson != null) {
            detelNetDataJson.cancelTask();
            detelNetDataJson = null;
        }
        if (remindJson != null) {
            remindJson.cancelTask();
            remindJson = null;
        }
        if (deleteRemindJson != null) {
            deleteRemindJson.cancelTask();
            deleteRemindJson = null;
        }

    }

    /**
     * The listener is attached only from the history callback, after setChecked has applied the
     * server state. That way the initial check does not fire an add or delete request. A later
     * call replaces the listener rather than adding a second one.
     */
    public void setAttention() {

        attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //关注
                    attention();
                } else {
                    deleteRemind();
                }
            }
        });
    }

    /**
     * Built on first use and reused. Each call posts the current car_id.
     */
    private void attention() {
        if (remindJson == null) {
            remindJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(PriceAdjustmentRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    // Other EventBus subscribers that handle String events can react to the new
                    // reminder.
                    EventBus.getDefault().post("remind");
                    loading.setVisibility(View.GONE);
                }
            });
        }

        remindJson.setUrl("/mobile/buy/post-add-price-change-remind/");
        remindJson.addParam("car_id", car_id);
        remindJson.request("post");
    }

    private void deleteRemind() {
        if (deleteRemindJson == null) {
            deleteRemindJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(PriceAdjustmentRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    EventBus.getDefault().post("delete_remind");
                    loading.setVisibility(View.GONE);
                }
            });
        }

        deleteRemindJson.setUrl("/mobile/buy/post-delete-price-change-remind/");
        // This endpoint takes the id under the name car_ids, not car_id.
        deleteRemindJson.addParam("car_ids", car_id);
        deleteRemindJson.request("post");
    }


    private void getMaintainData() {
        if (detelNetDataJson == null) {
            detelNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(PriceAdjustmentRecordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    // A JSONException anywhere below skips every remaining field, but the views
                    // are still revealed after the catch.
                    try {
                        loading.setVisibility(View.GONE);


                        JSONObject car_info = json.getJSONObject("car_info");
                        brand_nameT.setText(car_info.getString("model_zh"));
                        String title = car_info.getString("model_detail_zh");
                        // Falls back to the generic title when the detailed model name is empty.
                        if (TextUtils.isEmpty(title)) {
                            title = car_info.getString("title");
                        }
                        carNameT.setText(title);
                        // For example, mile "3.5" and year "2016" give "3.5万公里/2016年上牌".
                        mile_txtT.setText(car_info.getString("mile") + "万公里/" +
                                car_info.getString("year") + "年上牌");
                        priceT.setText(car_info.getString("price"));
                        eval_priceT.setText(car_info.getString("eval_price"));
                        ImageLoad.LoadImage(picI, car_info.getString("thumbnail"),
                                R.drawable.car_loading, R.drawable.car_no, PriceAdjustmentRecordActivity.this);
                        JSONObject price_history = json.getJSONObject("price_history");

                        boolean is_reminding =  price_history.getBoolean("is_reminding");
                        // Set before setAttention so this programmatic change reaches no listener.
                        attention.setChecked(is_reminding);
                        setAttention();
                        // An online_time of 0 shows "今天发布", and 3 shows "3天前发布".
                        int online_time = Integer.parseInt(price_history.getString("online_time"));
                        if(online_time == 0){
                            domain_timeT.setText("今天发布");
                        }else{
                            domain_timeT.setText(online_time + "天前发布");
                        }
                        msg1T.setText(price_history.getString("message"));

                        JSONArray price_list = price_history.getJSONArray("price_list");
                        List<PriceAdjustmentBean> list = new ArrayList<>();
                        for (int i = 0; i < price_list.length(); i++) {
                            JSONObject jo = price_list.getJSONObject(i);
                            PriceAdjustmentBean bean = new PriceAdjustmentBean();
                            bean.setIs_lowest(jo.getBoolean("is_lowest"));
                            bean.setPrice(jo.getString("price"));
                            bean.setCreate_time(jo.getString("create_time"));
                            bean.setPrice_change(jo.getString("price_change"));
                            list.add(bean);
                        }



                        foot_priceT.setText(car_info.getString("price"));

                        // With at most one price entry there has been no change, so only the
                        // "未降过价" note shows and the decrease block is hidden.
                        if(list.size() <= 1){
                            foot_decrease_roomT.setText(", 未降过价");
                            yijiangMainView.setVisibility(View.GONE);
                        }else{
                            // In this branch the price_decrease check below still runs afterwards
                            // and sets the final visibility of the footer views.
                            if(list.get(0).is_lowest()){
                                foot_decrease_roomT.setText(", 未降过价");
                                yijiangMainView.setVisibility(View.GONE);
                            }


                            // A negative price_decrease is labelled "可降价" and the remaining-room
                            // text is hidden. Zero or more is labelled "已降价", with the remaining
                            // room shown unless it is zero.
                            float decreasePrice = Float.parseFloat(price_history.getString("price_decrease"));
                            if(decreasePrice < 0){
                                jiang_zhang_textTextView.setText(", 可降价");
                                foot_price_changeT.setTextColor(getResources().getColor(R.color.ed8));
                                yijiangMainView.setVisibility(View.VISIBLE);
                                foot_decrease_roomT.setVisibility(View.GONE);
                            }else{
                                yijiangMainView.setVisibility(View.VISIBLE);
                                jiang_zhang_textTextView.setText(", 已降价");
                                foot_price_changeT.setTextColor(getResources().getColor(R.color.ed8));
                                if(Float.valueOf(price_history.getString("decrease_room")) == 0){
                                    foot_decrease_roomT.setVisibility(View.GONE);
                                }else{
                                    String decreaseprice = price_history.getString("decrease_room");
                                    String title_p = ", 还可降" + decreaseprice + "万";
                                    // The prefix ", 还可降" is 5 characters long, so the amount
                                    // starts at index 5. For "0.8", characters 5 to 8 are
                                    // coloured.
                                    foot_decrease_roomT.setText(Utils.changeColor(PriceAdjustmentRecordActivity.this, title_p, 5, 5 + decreaseprice.length(), R.color.ed8));
                                }

                            }
                            // Only the magnitude is shown, because the sign is already carried by
                            // the label. For example, -1.2 is shown as "1.2".
                            foot_price_changeT.setText(Math.abs( decreasePrice) + "");


                        }


                        // The list is replaced only when parsing reaches this point.
                        adapter.setData(list);
                    } catch (JSONException e) {
                    }
                    viewMain.setVisibility(View.VISIBLE);
                    bootmview.setVisibility(View.VISIBLE);

                }
            });
        }

        // A GET request carrying only car_id.
        detelNetDataJson.setUrl("/mobile/buy/get-car-price-history/");
        detelNetDataJson.addParam("car_id", car_id);
        detelNetDataJson.request("get");
    }
}
