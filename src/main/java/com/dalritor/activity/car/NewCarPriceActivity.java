/*
 * Shows a new car's price details taken from the launching Intent, then fetches dealer quotes for
 * that model and city from the server. onCreate binds the views, fills the header from the extras,
 * hides the quote section, registers a listener on a NetDataJson request, sends the request and
 * shows a loading dialog. When JSON arrives, the listener dismisses the dialog and, for a
 * non-empty "data" array, reveals the section and inflates one row per dealer with a shop name, a
 * price and a call button. On error it dismisses the dialog and shows the message in a Toast.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCarPriceActivity extends BaseActivity {

    private ImageView mNetworkImageView;
    private TextView carNameTextView;
    private TextView newcarTextView;
    private TextView price_rangeTextView;
    // 4S店报价区域
    private LinearLayout dearsMain;
    // 4S店报价列表
    private LinearLayout dears;
    // 城市
    private TextView cityTextView;
    /**
     * Filled from Intent extras in onCreate; city and model_detail are also sent as request
     * parameters, so both screens and the quote lookup use the same values.
     */
    private String city, model_detail, title, price_range, price;
    // 图片url
    private String imageUrl;

    /**
     * Shown right after the request is sent; both listener callbacks dismiss it, so it closes
     * whether the lookup succeeds or fails.
     */
    private LoadingDialog loadingDialog;
    private LayoutInflater mLayoutInflater;
    private NetDataJson mNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_car_price_layout);
        setTitle("新车报价");
        mLayoutInflater = LayoutInflater.from(this);
        mNetworkImageView = (ImageView) findViewById(R.id.car_img);
        carNameTextView = (TextView) findViewById(R.id.carName);
        newcarTextView = (TextView) findViewById(R.id.newcar);
        price_rangeTextView = (TextView) findViewById(R.id.price_range);
        dearsMain = (LinearLayout) findViewById(R.id.delars_main);
        dears = (LinearLayout) findViewById(R.id.delars);
        cityTextView = (TextView) findViewById(R.id.city);

        // Stays hidden until a response holds at least one dealer, so an empty or failed lookup
        // shows no empty quote heading.
        dearsMain.setVisibility(View.GONE);
        city = getIntent().getStringExtra("city");
        model_detail = getIntent().getStringExtra("model_detail");
        title = getIntent().getStringExtra("title");
        price_range = getIntent().getStringExtra("price_range");
        price = getIntent().getStringExtra("price");
        imageUrl = getIntent().getStringExtra("image");

        // The city name is prefixed to the heading, for example "北京" gives "北京4S店".
        cityTextView.setText(city + "4S店");
        ImageLoad.LoadImage(mNetworkImageView,
                imageUrl, R.drawable.car_loading,
                R.drawable.car_no, this);

        carNameTextView.setText(title);

        // The price extra is shown in units of 万, for example "12.98" gives "新车指导价: 12.98万".
        newcarTextView.setText("新车指导价: " + price + "万");

        price_rangeTextView.setText(price_range);

        loadingDialog = new LoadingDialog(this);

        // The callbacks run when the request started below completes, and they use the views and
        // inflater that were set up earlier in this method.
        mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadingDialog.dismiss();
                try {
                    // Expects a top-level "data" array whose objects carry "shop_name", "price"
                    // and "phone" strings.
                    JSONArray jsonArray = json.getJSONArray("data");
                    int size = jsonArray.length();
                    if (size > 0) {
                        dearsMain.setVisibility(View.VISIBLE);
                        // Clears old rows before adding, so a repeated response replaces the list
                        // instead of appending to it.
                        dears.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View view = mLayoutInflater.inflate(
                                    R.layout.newcar_price_item, null);
                            // Rows alternate colours by index: rows 0, 2 and 4 get bg_grey, and
                            // rows 1, 3 and 5 get white.
                            if (i % 2 == 0) {
                                view.setBackgroundColor(getResources()
                                        .getColor(R.color.bg_grey));
                            } else {
                                view.setBackgroundColor(getResources().getColor(
                                        R.color.white));
                            }
                            // 店名
                            TextView name = (TextView) view
                                    .findViewById(R.id.name);
                            // 报价
                            TextView price = (TextView) view
                                    .findViewById(R.id.price);
                            // 电话
                            String phone = jsonArray.getJSONObject(i)
                                    .getString("phone");
                            ImageView call = (ImageView) view
                                    .findViewById(R.id.phone);
                            // The number is kept on the button's tag, and the shared click handler
                            // reads it back from whichever view was clicked.
                            call.setTag(phone);
                            call.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Commas are stripped before building the tel: URI, for
                                    // example "010-1234,5678" becomes "tel:010-12345678".
                                    String cc = v.getTag().toString()
                                            .replace(",", "");
                                    // ACTION_CALL starts the call directly rather than opening the
                                    // dialer with the number filled in.
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL, Uri
                                            .parse("tel:" + cc));
                                    startActivity(intent);
                                }
                            });
                            name.setText(jsonArray.getJSONObject(i).getString(
                                    "shop_name"));

                            // The price is wrapped with a currency sign and unit, for example
                            // "15.2" gives "¥15.2万".
                            price.setText("¥"
                                    + jsonArray.getJSONObject(i).getString(
                                    "price") + "万");
                            dears.addView(view);
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(NewCarPriceActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

        });
        // The query is a GET on this path, with the model and city from the Intent extras as
        // parameters.
        mNetDataJson.setUrl("/mobile/api/get-4s-offer/");
        mNetDataJson.addParam("model_detail", model_detail);
        mNetDataJson.addParam("city", city);
        mNetDataJson.request("get");
        loadingDialog.show();
    }

}
