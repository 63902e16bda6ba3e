/*
 * Shows one car, loaded by the id extra, and lets the user favorite it, book the shop, start a
 * loan, or open the full parameters and the dealer map. onCreate calls initView, which wires the
 * click targets and calls getData. getData GETs the car JSON, keeps it in jo and car_parms, then
 * calls setViewData. setViewData fills the screen and caches the strings and coordinates that
 * onClick later passes as extras. Until that response has been handled, those cached fields still
 * hold their initial values. The favorite toggle is a separate PUT, and the local flag flips only
 * after its success callback.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.api.Piont;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.CarUtil;
import com.dalritor.utility.JSONUtil;
import com.dalritor.view.LoanOptionsTabView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆详情
 */
public class CarDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initView and reused to inflate every highlight and image row.
     */
    private LayoutInflater inflater;
    private View headV;

    /**
     * Title-bar favorite icon; setFavoritedView keeps its drawable in step with is_favorited.
     */
    private ImageView right_img;
    /**
     * Same view that setViewData fills with company_name; onClick reads its text back as the shop
     * name for the booking screen.
     */
    private TextView shop_nameT;
    /**
     * Container for highlight rows; setHighlightView clears it before adding, so a second load
     * does not duplicate rows.
     */
    private LinearLayout highlight_layout;

    /**
     * Set from the server in setViewData, then inverted locally on each successful toggle
     * response.
     */
    private boolean is_favorited;

    /**
     * car_id comes from the "id" extra and is used in both request URLs and in the loan and
     * booking extras; car_parms is the serialized "configs" object handed to the parameters
     * screen.
     */
    private String car_id = "", car_parms;

    /**
     * Read from the "extend" object; both stay 0.0 until the car data loads and are passed as
     * doubles to the map screen.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        initView();
    }

    public void initView() {
        setTitle("车辆详情");
        // Records a view event for this screen.
        PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailView);
        inflater = LayoutInflater.from(mySelf);
        car_id = getIntent().getStringExtra("id");

        right_img = (ImageView) findViewById(R.id.right_img);

        headV = inflater.inflate(R.layout.head_car_detail, null);
        // Looked up from the activity layout, not from headV, so it is the same TextView that
        // setViewData writes.
        shop_nameT = (TextView) findViewById(R.id.shop_name);
        highlight_layout = (LinearLayout) findViewById(R.id.highlight_layout);

        right_img.setVisibility(View.VISIBLE);
        // Shows the not-favorited icon until the server value arrives.
        right_img.setImageResource(R.drawable.icon_collect_n);
        right_img.setOnClickListener(this);
        findViewById(R.id.subscribe).setOnClickListener(this);
        findViewById(R.id.parms_layout).setOnClickListener(this);
        findViewById(R.id.map_layout).setOnClickListener(this);
        findViewById(R.id.to_loan).setOnClickListener(this);
        getData();
    }

    /**
     * Raw car response; setViewData and the loan button both read from it.
     */
    private JSONObject jo;

    private void getData() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    // If parsing throws, setViewData is never reached and the screen keeps its
                    // layout defaults.
                    jo = new JSONObject(json);
                    // Stored as text so it can travel in an Intent extra.
                    car_parms = JSONUtil.getJSONObject(jo, "configs").toString();
                    setViewData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);

        // Car id goes into the path; the current city from MainActivity is added as a query
        // parameter.
        netDataJson.setUrl(String.format("https://instalment.example/api/v2/car/cars/%s/", car_id));
        netDataJson.addParam("city", MainActivity.main.currentCity);
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("get");
    }

    /**
     * Cached in setViewData so the booking screen receives the same values this screen shows.
     */
    private String thumbnail;
    private String model_slug_zh;
    private String model_detail_slug_zh;
    private String year;
    private String month;
    private String mile;
    private String city;
    private String advance;
    private String month_pay;

    /**
     * Pulls nested objects once, caches the values needed by onClick, writes every text view, then
     * builds the image, favorite and highlight sections.
     */
    private void setViewData() {
        JSONArray loan_options = JSONUtil.getJSONArray(jo, "loan_options");
        JSONArray params_jsa = JSONUtil.getJSONArray(JSONUtil.getJSONObject(jo, "configs"), "params");
        JSONObject extend_jo = JSONUtil.getJSONObject(jo, "extend");
        JSONObject extend_options_jo = JSONUtil.getJSONObject(extend_jo, "options");
        JSONArray highlight_config = JSONUtil.getJSONArray(jo, "highlight_config");

        thumbnail = JSONUtil.getString(jo, "thumbnail");
        model_slug_zh = JSONUtil.getString(jo, "model_slug_zh");
        model_detail_slug_zh = JSONUtil.getString(jo, "model_detail_slug_zh");
        year = JSONUtil.getString(jo, "year");
        month = JSONUtil.getString(jo, "month");
        mile = JSONUtil.getString(jo, "mile");
        city = JSONUtil.getString(jo, "city");

        longitude = JSONUtil.getDouble(extend_jo, "longitude");
        latitude = JSONUtil.getDouble(extend_jo, "latitude");
        is_favorited = JSONUtil.getBoolean(jo, "is_favorited");

        // CarUtil picks one loan option; when it returns null, advance and month_pay keep their
        // previous values, which are null on first load.
        JSONObject op_jo = CarUtil.getLoanOptions(loan_options);
        if (op_jo != null) {
            // Scales the down payment by 0.0001 and rounds to 2 decimals; for example, 35000
            // becomes 3.5 before rounding.
            advance = ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getFloat(op_jo, "advance").floatValue(), 0.0001f).floatValue(), 2);
            float mp = JSONUtil.getFloat(op_jo, "month_pay").floatValue();
            // Rounds the monthly payment to a whole number; Math.round on a float rounds halves
            // up, so 1234.5 gives "1235".
            month_pay = String.valueOf(Math.round(mp));
        }

        // Defaults of "" make the empty checks below fall back to "-" instead of producing text
        // like "万公里" with no number.
        String sMile = JSONUtil.getString(jo, "mile", "");
        String sVolume = JSONUtil.getString(jo, "volume", "");

        ((LoanOptionsTabView) findViewById(R.id.loan_layout)).setData(loan_options);
        // Placeholder shows while Glide loads; centerCrop fills the header image.
        Glide.with(mySelf).load(thumbnail).placeholder(R.drawable.car_loading).centerCrop().crossFade().into((ImageView) findViewById(R.id.thumbnail));
        ((TextView) findViewById(R.id.car_title)).setText(model_slug_zh + " " + model_detail_slug_zh);
        ((TextView) findViewById(R.id.des)).setText(CarUtil.getCarDes(year, month, mile, city));

        ((TextView) findViewById(R.id.price)).setText(ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getDouble(jo, "price").doubleValue(), 0.0001f).doubleValue(), 2));
        ((TextView) findViewById(R.id.car_year)).setText(JSONUtil.getString(jo, "year") + "年" + JSONUtil.getString(jo, "month") + "月");
        ((TextView) findViewById(R.id.city)).setText(JSONUtil.getString(jo, "city", "-"));
        ((TextView) findViewById(R.id.mile)).setText(TextUtils.isEmpty(sMile) ? "-" : sMile + "万公里");
        ((TextView) findViewById(R.id.volume)).setText(TextUtils.isEmpty(sVolume) ? "-" : sVolume + "L");
        ((TextView) findViewById(R.id.control)).setText(JSONUtil.getString(jo, "control", "-"));
        ((TextView) findViewById(R.id.color)).setText(JSONUtil.getString(jo, "color", "-"));

        ((TextView) findViewById(R.id.examine_insurance)).setText(JSONUtil.getString(extend_options_jo, "examine_insurance", "-"));
        ((TextView) findViewById(R.id.mandatory_insurance)).setText(JSONUtil.getString(extend_options_jo, "mandatory_insurance", "-"));

        // When present, the qianyi view shows it as "(<city>可迁)"; when absent, that view is blank
        // rather than "-".
        String standard_city = JSONUtil.getString(jo, "emission_standard_city");
        ((TextView) findViewById(R.id.emission_standard)).setText(JSONUtil.getString(jo, "emission_standard", "-"));
        ((TextView) findViewById(R.id.qianyi)).setText(TextUtils.isEmpty(standard_city) ? "" : "(" + standard_city + "可迁)");

        ((TextView) findViewById(R.id.cms)).setText(getParms(params_jsa, "车门数"));
        ((TextView) findViewById(R.id.bsq)).setText(getParms(params_jsa, "档位数") + "档 " + getParms(params_jsa, "变速器描述"));
        ((TextView) findViewById(R.id.cljb)).setText(getParms(params_jsa, "车辆级别"));
        ((TextView) findViewById(R.id.rybh)).setText(getParms(params_jsa, "燃油标号"));
        ((TextView) findViewById(R.id.qdfs)).setText(getParms(params_jsa, "驱动方式"));
        ((TextView) findViewById(R.id.csjg)).setText(getParms(params_jsa, "车身型式"));

        ((TextView) findViewById(R.id.shop_name)).setText(JSONUtil.getString(extend_jo, "company_name"));
        ((TextView) findViewById(R.id.shop_des)).setText(JSONUtil.getString(extend_jo, "region"));

        // The three section builders run after all text is set; each one decides its own
        // visibility.
        JSONArray img_list = JSONUtil.getJSONArray(extend_jo, "img_urls");
        setCarImageViews(img_list);
        setFavoritedView();
        setHighlightView(highlight_config);
    }

    /**
     * Only swaps the drawable; callers must update is_favorited first.
     */
    private void setFavoritedView() {
        if (is_favorited) {
            right_img.setImageResource(R.drawable.icon_collect_f);
        } else {
            right_img.setImageResource(R.drawable.icon_collect_n);
        }
    }

    /**
     * The response body is ignored; any success callback inverts the local state, so the icon
     * assumes the server toggled from what this screen last showed.
     */
    private void setFavorited() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonUpdate(String json) {
                // Flip before branching so the tip and event describe the new state.
                is_favorited = !is_favorited;
                if (is_favorited) {
                    // Separate events for favoriting and unfavoriting.
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailFavorite);
                    showTips(0, "收藏成功！");
                } else {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailUnfavorite);
                    showTips(0, "取消收藏！");
                }
                setFavoritedView();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }, 1);

        // PUT to the toggle endpoint; no body or parameters are added.
        netDataJson.setUrl(String.format("https://instalment.example/api/v2/car/cars/%s/favorite/toggle/", car_id));
        netDataJson.setUseOtherDomain(true);
        netDataJson.request("put");
    }

    /**
     * Hides the whole tab for a null or empty array; otherwise inflates one row per entry with its
     * thumbnail and name.
     */
    private void setHighlightView(JSONArray highlight_config) {
        if (highlight_config != null && highlight_config.length() > 0) {
            findViewById(R.id.highlight_tab).setVisibility(View.VISIBLE);
            // Local variable that shadows the field jo inside this method.
            JSONObject jo;
            highlight_layout.removeAllViews();
            for (int i = 0; i < highlight_config.length(); i++) {
                jo = JSONUtil.getJSONObjectAt(highlight_config, i);
                View item = inflater.inflate(R.layout.item_car_detail_highlight, null);
                Glide.with(mySelf).load(JSONUtil.getString(jo, "thumbnail")).placeholder(R.drawable.car_loading).centerCrop().crossFade().into((ImageView) item.findViewById(R.id.img));
                ((TextView) item.findViewById(R.id.txt)).setText(JSONUtil.getString(jo, "name"));
                highlight_layout.addView(item);
            }
        } else {
            findViewById(R.id.highlight_tab).setVisibility(View.GONE);
        }
    }

    /**
     * Scans the params array for the first object that contains the key parm and returns its
     * string; returns "-" when the array is null or no entry matches. For example,
     * [{"车门数":"4"},{"驱动方式":"前驱"}] with "车门数" gives "4". Callers concatenate the result, so a
     * missing gear count shows as "-档".
     */
    private String getParms(JSONArray params_jsa, String parm) {
        String str = "-";
        JSONObject jo;
        if (params_jsa != null) {
            for (int i = 0; i < params_jsa.length(); i++) {
                jo = JSONUtil.getJSONObjectAt(params_jsa, i);
                if (jo.has(parm)) {
                    str = JSONUtil.getString(jo, parm);
                    break;
                }
            }
            return str;
        } else {
            return str;
        }
    }

    /**
     * Clears old rows before the emptiness check, so an empty list also removes earlier images. A
     * JSONException partway through keeps the rows added so far.
     */
    private void setCarImageViews(JSONArray img_list) {
        LinearLayout car_img_layout = (LinearLayout) findViewById(R.id.car_img_layout);
        car_img_layout.removeAllViews();
        if (img_list != null && img_list.length() > 0) {
            findViewById(R.id.car_img_tab).setVisibility(View.VISIBLE);
            String url;
            try {
                for (int i = 0; i < img_list.length(); i++) {
                    url = img_list.getString(i);
                    View view = inflater.inflate(R.layout.item_car_detail_img, null);
                    Glide.with(mySelf).load(url).placeholder(R.drawable.car_loading).centerCrop().crossFade().into((ImageView) view.findViewById(R.id.img));
                    car_img_layout.addView(view);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            findViewById(R.id.car_img_tab).setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches the four bottom actions and the title-bar icon; the login check applies only to
     * booking and favoriting.
     */
    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.to_loan:
                // Records the event before building the loan screen's extras from jo.
                PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailLoan);
                it = new Intent(mySelf, LoanIndexActivity.class);
                it.putExtra("from", "car_detail");
                it.putExtra("id", car_id);
                it.putExtra("brand", JSONUtil.getString(jo, "brand_slug"));
                it.putExtra("brand_zh", JSONUtil.getString(jo, "brand_slug_zh"));
                it.putExtra("model", JSONUtil.getString(jo, "model_slug"));
                it.putExtra("model_zh", JSONUtil.getString(jo, "model_slug_zh"));
                // Recomputes the price from jo with the same 0.0001 scaling and 2-decimal rounding
                // as the price text, and passes it as a string.
                it.putExtra("price", "" + ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getFloat(jo, "price").floatValue(), 0.0001f).floatValue(), 2));
                it.putExtra("year", JSONUtil.getString(jo, "year"));
                it.putExtra("mile", JSONUtil.getString(jo, "mile"));
                it.putExtra("modeldetail", model_detail_slug_zh);
                startActivity(it);
                break;
            case R.id.subscribe:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailAppointClick);
                // A logged-out user goes to LoginActivity, and this screen is not opened.
                if (GPJApplication.getInstance().isLogin()) {
                    it = new Intent(mySelf, SubscribeShopActivity.class);
                    it.putExtra("id", car_id);
                    it.putExtra("shop_name", shop_nameT.getText().toString());
                    it.putExtra("thumbnail", thumbnail);
                    it.putExtra("model_slug_zh", model_slug_zh);
                    it.putExtra("model_detail_slug_zh", model_detail_slug_zh);
                    it.putExtra("year", year);
                    it.putExtra("month", month);
                    it.putExtra("mile", mile);
                    it.putExtra("city", city);
                    // Both stay null if no loan option was found.
                    it.putExtra("advance", advance);
                    it.putExtra("month_pay", month_pay);
                    startActivity(it);
                } else {
                    it = new Intent();
                    it.setClass(mySelf, LoginActivity.class);
                    // Same request code as the favorite path below.
                    startActivityForResult(it, REQUEST_LOAN);
                }
                break;
            case R.id.right_img:
                if (GPJApplication.getInstance().isLogin()) {
                    setFavorited();
                } else {
                    it = new Intent();
                    it.setClass(mySelf, LoginActivity.class);
                    startActivityForResult(it, REQUEST_LOAN);
                }
                break;
            case R.id.parms_layout:
                it = new Intent(mySelf, NewCarAcitivity.class);
                // car_parms is null if the car data has not loaded yet.
                it.putExtra("json_data", car_parms);
                it.putExtra("from", "newcar");
                startActivity(it);
                break;
            case R.id.map_layout:
                it = new Intent(mySelf, DealerMapActivity.class);
                // Coordinates go as double extras.
                it.putExtra("latitude", latitude);
                it.putExtra("longitude", longitude);
                startActivity(it);
                break;
        }
    }

    /**
     * Request code used for both login launches in onClick.
     */
    private static final int REQUEST_LOAN = 1001;
}
