/*
 * Shows a car's sell-price valuation report, built from the brand, model, date and mileage held in
 * the shared AssessmentData singleton. onCreate sets up the views (for a push-notification launch
 * it first fills the singleton from the intent), then starts two GET requests at once: one for
 * sell prices and one for recent deal records. Each callback sets its own completion flag, and the
 * shared loading dialog closes only when both flags are set. The sell-price reply is kept twice,
 * as a raw JSONObject for the condition price tiles, range bar and chart, and as a Gson bean for
 * the header. The sell button sends the user to login first if needed, then to a private or dealer
 * sell screen chosen by isPrivateSell.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.NewCarPriceActivity;
import com.dalritor.activity.loans.MortgageLoanActivity;
import com.dalritor.activity.sell.SellPrivateActivity;
import com.dalritor.activity.sell.WantSellCarActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.PriceBean;
import com.dalritor.bean.SellRecordBean;
import com.dalritor.bean.SellRecordBean.DataBean;
import com.dalritor.bean.SellerValueBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.NetDataJson.OnStringListener;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.StepRecord;
import com.dalritor.utility.TimeUtils;
import com.dalritor.view.AccurateDialog;
import com.dalritor.view.GetPhoneDialog;
import com.dalritor.view.PriceChangeView;
import com.dalritor.view.ValueReportInfoPop;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValueReportActivity extends BaseActivity implements OnClickListener {

    /**
     * Request code that, when a result comes back with RESULT_OK, makes onActivityResult finish
     * this screen.
     */
    public static final int WANTSELL = 3;
    private ValueReportActivity mySelf = this;

    private TextView carName; // 车型名称
    private ImageView pic; // 车图片
    private TextView sell_time;
    private TextView mile; // 上牌时间,里程
    private TextView price; // 初始化价格
    private TextView title_txt;
    private TextView effluent_standard;
    private TextView price_detail_tv;
    private Button sell_car_free_button;
    private Button loan_button;

    /**
     * Request code whose RESULT_OK reply makes this screen return RESULT_OK to its own caller,
     * with its launch intent, and close.
     */
    private final int RESULT_CONTACT = 1;
    /**
     * Request code for the login screen started by assSubmitNEW; on RESULT_OK the sell screen the
     * user asked for is opened.
     */
    private final int RESULT_LOGIN = 2;
    private TextView load_state_tv;
    private ImageView load_state_img;

    /**
     * Launch type from the extras; "reckon" marks a push-notification launch, which changes how
     * back navigation and the car data setup work.
     */
    private String fromType;

    /**
     * Only filled from the "url" extra when the launch is not a push notification.
     */
    public String url = "";
    View helpV;

    private LinearLayout include_sell_record_ll;
    private LinearLayout sell_record_ll;
    private LinearLayout more_ll;
    /**
     * Shared car selection; supplies every request parameter and the registration and mileage
     * text, and is overwritten by setAssessmentPushData on push launches.
     */
    private AssessmentData ad = AssessmentData.getInstance();

    RadioGroup rg;
    TextView dealer_priceT;
    TextView private_priceT;
    TextView dealer_sell_priceT;

    RelativeLayout assemble_price_rangeV;

    TextView price_range_firstT;
    TextView price_range_secondT;
    TextView price_range_thirdT;
    TextView price_range_fourthT;
    PriceChangeView chartView;

    private SellerValueBean mSellValueBean = new SellerValueBean();
    private SellRecordBean mSellRecordBean = new SellRecordBean();
    private NetDataJson mSellValueNetDataJson;
    private NetDataJson mSellRecordNetDataJson;
    private UserManager mUserManager;

    private GetPhoneDialog getPhoneDialog;
    private LoadingDialog loadingDialog;

    /**
     * Chooses between the private and the dealer sell screens and tracking points; reset to false
     * each time the sell-price reply succeeds.
     */
    private boolean isPrivateSell = false;
    /**
     * True means the deal list is collapsed to three rows; the more row flips it.
     */
    private boolean isLoadState = true;
    /**
     * Set by either sell-record callback; together with isValueCompleted it decides when the
     * loading dialog may close.
     */
    private boolean isRecordCompleted = false;
    private boolean isValueCompleted = false;
    /**
     * Raw sell-price reply; read again by the condition radio buttons and the chart, so it must
     * stay set after the reply arrives.
     */
    JSONObject sellJo;

    @Override
    public void onBackPressed() {
        // A push-notification launch goes on to MainActivity and finishes this screen, in place of
        // the default back behaviour.
        if ("reckon".equals(fromType)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initTitleBar() {
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These inherited fields are set before super.onCreate, so they already hold these values
        // while the base class's onCreate runs.
        isSendData = true;
        action = "eval_sell";
        super.onCreate(savedInstanceState);
        // Created before either request starts, because both request methods show it and both
        // callbacks dismiss it.
        loadingDialog = new LoadingDialog(mySelf);

        setContentView(R.layout.value_report_activity);

        PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultView);
        // Order matters: initView reads the extras and, for a push launch, fills the
        // AssessmentData singleton, which both request methods then read for their parameters.
        initView();
        initSellValue();
        initSellRecord();
    }

    private void initView() {
        helpV = findViewById(R.id.help);
        helpV.setOnClickListener(this);

        price_range_firstT = (TextView) findViewById(R.id.price_range_first);
        price_range_secondT = (TextView) findViewById(R.id.price_range_second);
        price_range_thirdT = (TextView) findViewById(R.id.price_range_third);
        price_range_fourthT = (TextView) findViewById(R.id.price_range_fourth);

        assemble_price_rangeV = (RelativeLayout) findViewById(R.id.assemble_price_range);

        dealer_priceT = (TextView) findViewById(R.id.dealer_price);
        dealer_sell_priceT = (TextView) findViewById(R.id.dealer_sell_price);
        private_priceT = (TextView) findViewById(R.id.private_price);
        rg = (RadioGroup) findViewById(R.id.radio_group);
        chartView = (PriceChangeView) findViewById(R.id.chartview);
        title_txt = (TextView) findViewById(R.id.top_title);
        findViewById(R.id.feedback).setOnClickListener(this);
        title_txt.setText("爱车估值详情");
        pic = (ImageView) findViewById(R.id.pic);
        carName = (TextView) findViewById(R.id.carName);
        mile = (TextView) findViewById(R.id.mile);
        price = (TextView) findViewById(R.id.price);
        effluent_standard = (TextView) findViewById(R.id.effluent_standard);
        sell_car_free_button = (Button) findViewById(R.id.sell_car_free_button);
        loan_button = (Button) findViewById(R.id.loan_button);
        more_ll = (LinearLayout) findViewById(R.id.more_ll);
        sell_record_ll = (LinearLayout) findViewById(R.id.sell_record_ll);
        load_state_tv = (TextView) findViewById(R.id.load_state_tv);
        load_state_img = (ImageView) findViewById(R.id.load_state_img);
        price_detail_tv = (TextView) findViewById(R.id.price_detail_tv);

        // Flips between collapsed and expanded and redraws the rows from the cached bean, with no
        // new request.
        more_ll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isLoadState = !isLoadState;
                addRecordView();
            }
        });

        include_sell_record_ll = (LinearLayout) findViewById(R.id.include_sell_record_ll);

        findViewById(R.id.linear2).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the new-car price screen only once the sell-price reply has given a
                // non-empty 4S price range, passing the range text already shown and the header
                // title.
                if (mSellValueBean.getData().getValue4s_model_range() != null
                        && mSellValueBean.getData().getValue4s_model_range().size() > 0) {
                    Intent i = new Intent(ValueReportActivity.this, NewCarPriceActivity.class);
                    i.putExtra("city", ad.getCity());
                    i.putExtra("model_detail", ad.getModelDetailSlug());
                    i.putExtra("price_range", price_detail_tv.getText().toString());
                    i.putExtra("price", mSellValueBean.getData().getModel_detail_info().getPrice_bn());
                    i.putExtra("image", "http://dalritor.qiniudn.com/img/logo/"
                            + mSellValueBean.getData().getModel_info().getThumbnail());
                    i.putExtra("title", carName.getText().toString());
                    startActivity(i);
                }
            }
        });

        sell_car_free_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                assSubmitNEW();
            }
        });

        loan_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellMortageClick);
                Intent it = new Intent(mySelf, MortgageLoanActivity.class);
                startActivity(it);
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Both reads default to "", so the later equals call works when an extra is absent.
        fromType = bundle.getString("type", "");
        String source = bundle.getString("source", "");
        String job_id = bundle.getString("job_id", "");
        // Push launch: the slash-separated typevalue is logged as a brace-formatted step record
        // and then parsed into the singleton.
        if (fromType.equals("reckon")) {
            String vaule = bundle.getString("typevalue", "");
            StepRecord.recordStep(this, "pushnotification", "{type:" + fromType + ",typevalue:" + vaule + ",source:"
                    + source + ",job_id:" + job_id + "}");
            setAssessmentPushData(vaule);
        } else {
            url = bundle.getString("url");
        }
        mUserManager = new UserManager(mySelf);
        // LoadUserInfo returns a UserManager, which replaces the instance built on the line above.
        mUserManager = mUserManager.LoadUserInfo();
    }

    private void initSellRecord() {
        mSellRecordNetDataJson = new NetDataJson(new OnStringListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                // Either callback can finish second; only the one that finds both flags set closes
                // the dialog, so an error here still lets the other request's result close it.
                isRecordCompleted = true;
                if (isRecordCompleted && isValueCompleted) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ValueReportActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                isRecordCompleted = true;
                if (isRecordCompleted && isValueCompleted) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                // The parsed bean replaces the field, so later more-row taps redraw from the
                // latest reply.
                mSellRecordBean = gson.fromJson(json, SellRecordBean.class);
                if ("success".equals(mSellRecordBean.getStatus())) {
                    addRecordView();
                } else {
                    Toast.makeText(ValueReportActivity.this, mSellRecordBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1);
        // Deal records are asked for by city and full model path, with intent fixed to sell.
        mSellRecordNetDataJson.setUrl("/mobile/eval/deal-prices/");
        mSellRecordNetDataJson.addParam("city", ad.getCity());
        mSellRecordNetDataJson.addParam("brand", ad.getBrandSlug());
        mSellRecordNetDataJson.addParam("model", ad.getModelSlug());
        mSellRecordNetDataJson.addParam("model_detail", ad.getModelDetailSlug());
        mSellRecordNetDataJson.addParam("intent", "sell");
        mSellRecordNetDataJson.request("get");
        // initSellValue already ran in onCreate and showed the dialog, so this check stops a
        // second show.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    private void addRecordView() {
        // Every call rebuilds the list from scratch, so toggling never stacks duplicate rows.
        sell_record_ll.removeAllViews();
        if (mSellRecordBean.getData() != null) {
            List<SellRecordBean.DataBean> list = mSellRecordBean.getData();
            int size = list.size();
            // The deal-history heading is shown only when the list has entries.
            findViewById(R.id.deal_hitsory_des).setVisibility(size == 0 ? View.GONE : View.VISIBLE);
            // Up to three records show with no more row. With more, e.g. seven records: collapsed
            // shows three rows and the expand label, a tap shows all seven and the collapse label,
            // another tap returns to three.
            if (size <= 3) {
                more_ll.setVisibility(View.GONE);
            } else {
                more_ll.setVisibility(View.VISIBLE);
                if (isLoadState) {
                    size = 3;
                    load_state_tv.setText("查看更多 ");
                    load_state_img.setSelected(false);
                    // A tracking point is recorded every time the collapsed view is built,
                    // including the first draw after loading, and it follows isPrivateSell.
                    if (isPrivateSell) {
                        PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultPersonTabMore);
                    } else {
                        PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultDealerTabMore);
                    }
                } else {
                    load_state_tv.setText("收起  ");
                    load_state_img.setSelected(true);
                }

            }

            // With an empty list the outer container's visibility is left as it was.
            if (size > 0) {
                include_sell_record_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    // Each row is inflated without a parent and added by addView below.
                    View view = LayoutInflater.from(this).inflate(R.layout.sell_record_item, null);
                    TextView model_txt = (TextView) view.findViewById(R.id.model_txt);
                    TextView carName = (TextView) view.findViewById(R.id.carName);
                    TextView price = (TextView) view.findViewById(R.id.price);
                    TextView detail = (TextView) view.findViewById(R.id.detail);
                    TextView time = (TextView) view.findViewById(R.id.time);
                    DataBean data = list.get(i);
                    carName.setText(data.getModel_zh() + " " + data.getModel_detail_zh());
                    price.setText(data.getPrice());
                    detail.setText(data.getMile() + "万公里" + " | " + data.getYear() + "年上牌" + " | " + data.getCity());
                    time.setText("成交于" + TimeUtils.timeFormat(data.getDeal_time()));
                    // The badge marks rows whose model detail slug equals the one being valued.
                    if (data.getModel_detail_slug().equals(ad.getModelDetailSlug())) {
                        model_txt.setVisibility(View.VISIBLE);
                    } else {
                        model_txt.setVisibility(View.GONE);
                    }
                    sell_record_ll.addView(view);
                }
            }
        }
    }

    /**
     * Builds a new list: with isPrivateSell it keeps only records whose deal type is
     * "private_party", otherwise every other record; the input list is not changed.
     */
    private List<DataBean> filterDeallHistory(List<DataBean> data, boolean isPrivateSell) {
        List<DataBean> list = new ArrayList<DataBean>();
        for (int i = 0; i < data.size(); i++) {
            DataBean bean = data.get(i);
            if (isPrivateSell) {
                if (bean.getDeal_type().equals("private_party")) {
                    list.add(bean);
                }
            } else {
                if (!bean.getDeal_type().equals("private_party")) {
                    list.add(bean);
                }
            }
        }
        return list;
    }

    /**
     * Binds the "excellent" condition first, matching the initial radio choice. The listener
     * captures this reply, so switching condition re-reads the same JSON with no network call.
     * Left maps to excellent, middle to good and any other button to fair.
     */
    private void bindAssembleView(final JSONObject assembleJo) {
        bindPriceByCarStatus(JSONUtil.getJSONObject(assembleJo, "eval_prices"), "excellent");
        bindPriceRangeByCarStastus(JSONUtil.getJSONObject(assembleJo, "eval_price_ranges"), "excellent");
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                String carstatus;
                if (checkedId == R.id.radio_left) {
                    carstatus = "excellent";

                } else if (checkedId == R.id.radio_middle) {
                    carstatus = "good";
                } else {
                    carstatus = "fair";
                }
                bindPriceByCarStatus(JSONUtil.getJSONObject(assembleJo, "eval_prices"), carstatus);
                bindPriceRangeByCarStastus(JSONUtil.getJSONObject(assembleJo, "eval_price_ranges"), carstatus);
            }
        });
    }

    /**
     * The JSON "buy" prices fill the dealer-sell tile, "sell" the dealer tile and "private" the
     * private tile, each read under the chosen condition key and suffixed with the ten-thousand
     * unit.
     */
    private void bindPriceByCarStatus(JSONObject eval_prices, String carstatus) {
        JSONObject buyJo = JSONUtil.getJSONObject(eval_prices, "buy");
        dealer_sell_priceT.setText(JSONUtil.getString(buyJo, carstatus) + "万");

        JSONObject sellJo = JSONUtil.getJSONObject(eval_prices, "sell");
        dealer_priceT.setText(JSONUtil.getString(sellJo, carstatus) + "万");

        JSONObject privateJo = JSONUtil.getJSONObject(eval_prices, "private");
        private_priceT.setText(JSONUtil.getString(privateJo, carstatus) + "万");
    }

    /**
     * Fills at most four range values, in order, into the first four children of the range bar. A
     * missing or empty array returns early, leaving the previous labels. Only children 1 and 2 are
     * moved, so each is centred on the one-third and two-thirds marks. Example: bar width 900 and
     * label width 120 give 900/3*1-60 = 240 for index 1 and 540 for index 2 (integer division).
     */
    private void bindPriceRangeByCarStastus(JSONObject eval_price_ranges, String carstatus) {
        JSONArray jsa = JSONUtil.getJSONArray(eval_price_ranges, carstatus);
        if (jsa == null || jsa.length() == 0) {
            return;
        }
        for (int i = 0; i < jsa.length(); i++) {
            if (i == 4) {
                break;
            }
            try {
                String price = jsa.getString(i);
                final TextView text = (TextView) assemble_price_rangeV.getChildAt(i);
                text.setText(price + "万");
                // Copied to a final local so the listener can use the loop index.
                final int index = i;
                if (i == 1 || i == 2) {
                    ViewTreeObserver vto = text.getViewTreeObserver();
                    // The label's measured width is only known at draw time, so the margin is set
                    // in a pre-draw listener, once: setting the margin lays the bar out again.
                    // It returns true so that the frame still draws.
                    vto.addOnPreDrawListener(new OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            text.getViewTreeObserver().removeOnPreDrawListener(this);
                            int width = text.getMeasuredWidth();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
                            params.leftMargin = assemble_price_rangeV.getWidth() / 3 * index - width / 2;
                            text.setLayoutParams(params);
                            return true;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initSellValue() {
        mSellValueNetDataJson = new NetDataJson(new OnStringListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                isValueCompleted = true;
                if (isRecordCompleted && isValueCompleted) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ValueReportActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                try {
                    // Parsed on its own so the raw object is there for bindAssembleView and
                    // bindChartView; if parsing fails, sellJo keeps its previous value.
                    sellJo = new JSONObject(json);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                isValueCompleted = true;
                if (isRecordCompleted && isValueCompleted) {
                    loadingDialog.dismiss();
                }
                // A guest sees the phone dialog unless the "isShowGetPhoneDialog" preference has
                // been saved as false; it defaults to true.
                if (!GPJApplication.getInstance().isLogin()) {
                    boolean isShow = getSharedPreferences("GetPhone", MODE_PRIVATE).getBoolean("isShowGetPhoneDialog",
                            true);

                    if (isShow) {
                        showGetPhoneDialog();
                    }
                }
                // The value section is made visible before the status check, so it also appears
                // when the reply reports failure.
                findViewById(R.id.value_ll).setVisibility(View.VISIBLE);

                Gson gson = new Gson();
                mSellValueBean = gson.fromJson(json, SellerValueBean.class);
                // Only a "success" status fills the tiles, header, range and chart; any other
                // status shows the server message.
                if ("success".equals(mSellValueBean.getStatus())) {
                    bindAssembleView(JSONUtil.getJSONObject(sellJo, "data"));
                    ImageLoad
                            .LoadImage(pic, "http://dalritor.qiniudn.com/img/logo/"
                                            + mSellValueBean.getData().getModel_info().getThumbnail(),
                                    R.drawable.brandnull, R.drawable.brandnull, ValueReportActivity.this);

                    carName.setText(mSellValueBean.getData().getModel_info().getModel_zh() + " "
                            + mSellValueBean.getData().getModel_detail_info().getModel_detail_zh());
                    // Registration date and mileage come from the singleton, not from the reply.
                    mile.setText(ad.getYear() + "年" + ad.getMonth() + "月上牌" + "/" + ad.getMile() + "万公里");
                    price.setText(mSellValueBean.getData().getModel_detail_info().getPrice_bn() + "万");
                    effluent_standard.setText(mSellValueBean.getData().getModel_detail_info().getEmission_standard());

                    // Two equal range ends show one price, e.g. [12.5, 12.5] gives "12.5万".
                    // Different ends show a span, e.g. [12.5, 15.0] gives "12.5万-15.0万". A
                    // one-element range hides the text. Any non-empty range strikes through the
                    // new-car price.
                    if (mSellValueBean.getData().getValue4s_model_range() != null
                            && mSellValueBean.getData().getValue4s_model_range().size() > 0) {
                        price_detail_tv.setVisibility(View.VISIBLE);
                        List<Double> rangePrice = mSellValueBean.getData().getValue4s_model_range();
                        if (rangePrice.size() >= 2) {
                            if (rangePrice.get(0).equals(rangePrice.get(1))) {
                                price_detail_tv.setText(String.valueOf(rangePrice.get(0)) + "万");
                            } else {
                                price_detail_tv.setText(String.valueOf(rangePrice.get(0)) + "万-"
                                        + String.valueOf(rangePrice.get(1)) + "万");
                            }
                        } else {
                            price_detail_tv.setVisibility(View.GONE);
                        }
                        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        price_detail_tv.setVisibility(View.GONE);
                    }

                    // A successful load always returns to the dealer path, which decides the sell
                    // target and the more-row tracking point.
                    isPrivateSell = false;
                    bindChartView();

                } else {
                    Toast.makeText(ValueReportActivity.this, mSellValueBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1);
        // Sell prices are asked for with the full model path, the registration year and month, the
        // city and the mileage.
        mSellValueNetDataJson.setUrl("/mobile/eval/sell-price/");
        mSellValueNetDataJson.addParam("brand", ad.getBrandSlug());
        mSellValueNetDataJson.addParam("model", ad.getModelSlug());
        mSellValueNetDataJson.addParam("model_detail", ad.getModelDetailSlug());
        mSellValueNetDataJson.addParam("year", ad.getYear());
        mSellValueNetDataJson.addParam("month", ad.getMonth());
        mSellValueNetDataJson.addParam("city", ad.getCity());
        mSellValueNetDataJson.addParam("mile", ad.getMile());
        mSellValueNetDataJson.request("get");
        // Shown here first; initSellRecord then skips the show because the dialog is already up.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showGetPhoneDialog() {

        // Built once and reused on later calls; any result the dialog reports finishes this
        // screen.
        if (getPhoneDialog == null) {
            getPhoneDialog = new GetPhoneDialog(this);
            getPhoneDialog.setOnPickResultListener(new GetPhoneDialog.OnPickResultListener() {

                @Override
                public void onResult(int result) {
                    finish();
                }
            });
        }
        // The argument is 180sp converted to pixels for this screen.
        getPhoneDialog.show(DhUtil.sp2px(this, 180.0f));
        MobclickAgent.onEvent(this, "ReckonMobileAlertShow");
    }

    /**
     * Expects value as brand/model/model_detail/year-month/mile. For example "b/m/d/2015-06/3.5"
     * sets year "2015", month "06" and mile "3.5". The brand slug also serves as the brand name,
     * and description and city come from the intent extras. Any exception is swallowed, so fields
     * set before a missing part stay set and the rest keep their old values.
     */
    public void setAssessmentPushData(String value) {
        try {
            String[] datas = value.split("/");
            ad.setBrandSlug(datas[0]);
            ad.setBrandName(datas[0]);
            ad.setModelSlug(datas[1]);
            ad.setModelName("");
            ad.setModelDetailName(getIntent().getStringExtra("description"));
            ad.setModelDetailSlug(datas[2]);
            ad.setMile(datas[4]);
            ad.setCity(getIntent().getStringExtra("city"));
            ad.setStatus("");
            ad.setCar_id("");

            String[] times = datas[3].split("-");
            ad.setYear(times[0]);
            ad.setMonth(times[1]);
        } catch (Exception e) {

        }
    }

    private void bindChartView() {
        // A null list (parse failure) or an empty one hides the chart.
        List<PriceBean> priceBeans = getPriceChangeList(sellJo);
        if (priceBeans == null || priceBeans.size() <= 0) {
            chartView.setVisibility(View.GONE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            chartView.setData(priceBeans);
        }
    }


    /**
     * Builds the chart points: at most four history points from the buy graph, then at most two
     * future private prices. Any exception, such as a missing array, makes the whole result null,
     * so the chart is hidden even if the history part parsed.
     */
    private List<PriceBean> getPriceChangeList(JSONObject jo) {
        JSONObject buy_graph_jo = JSONUtil.getJSONObject(jo, "data.half_year_decrease.buy_graph");
        JSONObject future_prices_jo = JSONUtil.getJSONObject(jo, "data.future_prices");

        List<PriceBean> priceBeans = new ArrayList<>();;
        try {
            JSONArray history = JSONUtil.getJSONArray(buy_graph_jo, "price_point");
            String[] times;
            double price;
            int year, mouth;
            PriceBean priceBean;
            int size = history.length(); // 历史价钱数量
            size = size > 4 ? 4 : size; // 最多拿四个历史价钱数据
            // History is walked from the last of the first four entries down to the first, so the
            // chart gets them in reverse array order.
            for (int i = size - 1; i >= 0; i--) {
                if (i == 4) {
                    break;
                }
                // Each history entry is a [date, price] pair; "2016-03" becomes year 16 and month
                // 3, since the century is dropped by substring(2).
                price = Double.valueOf(history.getJSONArray(i).getString(1));
                times = history.getJSONArray(i).getString(0).split("-");
                year = Integer.parseInt(times[0].substring(2));
                mouth = Integer.parseInt(times[1]);
                priceBean = new PriceBean(price, year, mouth, false, true);
                priceBeans.add(priceBean);
            }
            JSONArray future = JSONUtil.getJSONArray(future_prices_jo, "private");
            size = future.length();
            // 最多拿两个未来价钱数据
            for (int i = 0; i < size; i++) {
                if (i == 2) {
                    break;
                }
                // Each future entry is a [year, price] pair; "2018" becomes 18, with month 0 and
                // the first flag set true to separate it from history points.
                price = Double.valueOf(future.getJSONArray(i).getString(1));
                year = Integer.parseInt(future.getJSONArray(i).getString(0).substring(2));
                priceBean = new PriceBean(price, year, 0, true, true);
                priceBeans.add(priceBean);
            }
        } catch (Exception e) {
            priceBeans = null;
        }
        return priceBeans;
    }

    @Override
    protected void onDestroy() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonResultBack);
        action = "eval_sell";
        // Both requests are cancelled before super.onDestroy; either may still be pending when the
        // screen closes.
        if (mSellValueNetDataJson != null) {
            mSellValueNetDataJson.cancelTask();
        }
        if (mSellRecordNetDataJson != null) {
            mSellRecordNetDataJson.cancelTask();
        }
        super.onDestroy();
    }

    public void assSubmitNEW() {
        // Every tap is logged as a click monitor event with a timestamp, whether or not the user
        // is logged in.
        StepMonitor.getInstance()
                .addMonitor(new Monitor("click", "eval_sell_submit", System.currentTimeMillis(), 1.0f));
        // A logged-in user goes straight to the private or dealer sell screen. Others go to login
        // for a result, and onActivityResult opens the same target after a successful login.
        if (GPJApplication.getInstance().isLogin()) {

            Intent intent;
            if (isPrivateSell) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultPersonTabSell);
                intent = new Intent(this, SellPrivateActivity.class);
            } else {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultDealerTabSell);
                intent = new Intent(this, WantSellCarActivity.class);
            }
            startActivity(intent);
        } else {
            Intent it = new Intent(mySelf, LoginActivity.class);
            startActivityForResult(it, RESULT_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; cancelled or failed results and unknown request
        // codes do nothing.
        if (resultCode == RESULT_OK) {
            Intent intent = null;
            switch (requestCode) {
                case RESULT_CONTACT:
                    intent = getIntent();
                    setResult(RESULT_OK, intent);
                    mySelf.finish();
                    break;
                case RESULT_LOGIN:
                    if (isPrivateSell) {
                        intent = new Intent(this, SellPrivateActivity.class);
                    } else {
                        intent = new Intent(this, WantSellCarActivity.class);
                    }
                    startActivity(intent);
                    break;
                case WANTSELL:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help:
                // The help popup is anchored to the banner layout.
                ValueReportInfoPop pop = new ValueReportInfoPop(mySelf);
                pop.show(findViewById(R.id.bannerLayout));
                break;
            case R.id.feedback:
                // Feedback tap records a tracking point, then opens the accuracy dialog.
                PointRecordManage.getInstance().addPoint(mySelf, Piont.ReckonSellResultFeedbackClick);
                AccurateDialog accurateDialog = new AccurateDialog(this);
                accurateDialog.show();
            default:
                break;
        }

    }
}
