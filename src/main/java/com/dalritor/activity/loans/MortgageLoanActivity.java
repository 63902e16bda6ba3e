/*
 * Runs a car-loan estimate form. The user picks a city, a model through CategoryActivity and a
 * registration year and month from a DatePickerDialog, and types a mileage in the units shown by
 * the mile_type label. Text watchers on the four fields recolor them and call isClick, which
 * enables submit only when a model and a date are set and the mileage parses into 0 to 100.
 * Submitting, after a login round trip if one is needed, copies the fields into the shared
 * AssessmentData, posts them to a history endpoint, saves them in AssPerfence and opens
 * EstimatedLoanAmountActivity. intAssHistory restores the saved form on start. An evaluation
 * picked from history comes back through onActivityResult, which then asks the server for its year
 * range.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.activity.sell.FreeSellCarActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.DataManager;
import com.dalritor.constant.Const;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AssPerfence;
import com.dalritor.utility.Utils;
import com.dalritor.view.DatePickerDialog;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MortgageLoanActivity extends BaseActivity implements View.OnClickListener {
    private TextView cityT, mTxtBrand, mTxtDate, submitT, historyT, mileTypeTextView;
    private EditText mEdtMile;
    private DatePickerDialog dateDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so every
     * value must stay distinct.
     */
    private final int REQUEST_CITY_FRAGMENT = 1;
    private final int REQUEST_BRAND = 2;
    private static final int REQUEST_LOAN = 3;
    private static final int HISTROY_LOGIN = 4;
    private static final int EVAL_HISTORY = 5;
    private static final int FINISH = 6;

    /**
     * Registration year bounds kept as strings. While maxyear is null, the date field refuses to
     * open the picker and shows a loading toast.
     */
    private String maxyear = null, minyear = null;

    /**
     * Current model selection. The slugs are sent to the server, and the names are joined for
     * display in mTxtBrand.
     */
    private String mBrandSlug, mBrandName, mModelSlug, mModelName,
            mModelDetailName, mModelDetailSlug, mModelThumbnail;

    /**
     * Normalised by isClick from the typed text, so "7" is stored as "7.0".
     */
    private String mMile;
    /**
     * mMonth and mYear are set by a picker callback or restored from saved or history data, and
     * are read by submit.
     */
    private String mMonth;
    private String mYear;
    /**
     * Replaced on each submit, so onDestroy only reaches the latest history post.
     */
    private NetDataJson addHistoryNet;
    /**
     * Created lazily once and reused for every year-range query.
     */
    private NetDataJson mNetModelDetail;
    private boolean isHistory = false;//是否填写非true默认false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortgage_loan);
        initView();
    }

    private void initView() {
        PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageMainView);
        setTitle("车抵贷");
        AssPerfence assPerfence = AssPerfence.getInstance();
        assPerfence.load();
        mTxtBrand = (TextView) findViewById(R.id.txt_model);
        mTxtDate = (TextView) findViewById(R.id.txt_year);
        mEdtMile = (EditText) findViewById(R.id.editText);
        cityT = (TextView) findViewById(R.id.txt_city);
        mileTypeTextView = (TextView) findViewById(R.id.mile_type);
        submitT = (TextView) findViewById(R.id.submit);
        historyT = (TextView) findViewById(R.id.history);

        mTxtBrand.setOnClickListener(this);
        mTxtDate.setOnClickListener(this);
        cityT.setOnClickListener(this);
        submitT.setOnClickListener(this);
        historyT.setOnClickListener(this);
        // Watchers are attached before the city and the saved form are written below, so those
        // setText calls already recolor the fields and run isClick.
        initListener();

        // Starts from the application's current city. intAssHistory overwrites it when a saved
        // form exists.
        cityT.setText(((GPJApplication) getApplication()).getCityData().mCurrentCity);
        intAssHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Utils.addPointByPhone(mySelf, "mortgage_eval");
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageMainEval);
                // Without a login, LoginActivity is started under REQUEST_LOAN, and submit() runs
                // only if it returns RESULT_OK.
                if (GPJApplication.getInstance().isLogin()) {
                    submit();
                } else {
                    Intent intent = new Intent();//是否登录
                    intent.setClass(mySelf, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOAN);
                }
                break;
            case R.id.history:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.MortgageMainHistory);
                // Same login gate for the history list: HISTROY_LOGIN opens FreeSellCarActivity
                // after a successful login.
                if (!GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(mySelf, LoginActivity.class);
                    startActivityForResult(intent, HISTROY_LOGIN);
                } else {
                    Intent intent = new Intent(mySelf, FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                }
                break;
            case R.id.txt_model:
                // The model picker opens only after DataManager reports its data loaded. The
                // current selection is passed so the picker can start from it.
                if (DataManager.getInstance().getLoadingDataSuccess()) {
                    Intent intent = new Intent();
                    intent.setClass(mySelf, CategoryActivity.class);
                    intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
                    intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
                    intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
                    intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
                    intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
                    intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
                    intent.putExtra("needModelDetailFragment", true);
                    startActivityForResult(intent, REQUEST_BRAND);

                } else {
                    Toast.makeText(mySelf, "数据未加载成功,请检查网络是否连接!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_year:
                // The date needs a model first, because the year range depends on the chosen
                // model.
                if (TextUtils.isEmpty(mTxtBrand.getText().toString()) || mTxtBrand.getText().toString().equals("请选择您的爱车型号")) {
                    Toast.makeText(mySelf, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
                } else if (dateDialog == null || maxyear == null) {
                    Toast.makeText(mySelf, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                } else {
                    dateDialog.show();
                }
                break;
            case R.id.txt_city:
                Intent intent = new Intent();
                // City picker is asked not to offer provinces.
                intent.putExtra("needProvince", false);
                intent.setClass(mySelf, CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY_FRAGMENT);

                break;
            default:
                break;
        }
    }

    /**
     * Disables submit first, so every early exit leaves it disabled unless all the checks below
     * pass.
     */
    private void isClick() {
        submitT.setEnabled(false);
        submitT.setBackgroundResource(R.color.text_grey);
        // Model and date texts must be neither empty nor one of their prompt strings.
        if (!TextUtils.isEmpty(mTxtBrand.getText().toString()) && !mTxtBrand.getText().toString().equals("请选择") && !mTxtBrand.getText().toString().equals("请选择您的爱车型号")
                && !TextUtils.isEmpty(mTxtDate.getText().toString()) && !"请选择".equals(mTxtDate.getText().toString()) && !"上牌时间".equals(mTxtDate.getText().toString())) {
            mMile = mEdtMile.getText().toString();
            Double mile = -1d;
            // An empty mileage leaves submit disabled without a toast.
            if (!TextUtils.isEmpty(mMile)) {
                // Text longer than five characters is rejected before parsing. "99.99" passes this
                // check, while "123.45" shows the toast.
                if (mMile.length() > 5) {
                    Toast.makeText(mySelf, "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        mile = Double.valueOf(mMile);
                    } catch (NumberFormatException e) {
                        Toast.makeText(mySelf, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Range check in the label's units. "12.5" parses to 12.5 and enables submit,
                    // while "150" shows the toast and keeps it disabled.
                    if (mile < 0 || mile > 100) {
                        Toast.makeText(mySelf, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stores the parsed double's text, so "7" becomes "7.0" and "12.50"
                        // becomes "12.5".
                        mMile = mile + "";
                        submitT.setEnabled(true);
                        submitT.setBackgroundResource(R.color.blue_3fbbff);
                    }
                }
            }

        }
    }


    /**
     * Runs only with a logged-in user, either directly from the click or after LoginActivity
     * returns under REQUEST_LOAN.
     */
    private void submit() {
        AssessmentData data = AssessmentData.getInstance();//提交数据
        // Cleared before filling so fields from an earlier evaluation can't remain in the shared
        // object.
        data.clear();
        data.setBrandName(mBrandName);
        data.setBrandSlug(mBrandSlug);
        data.setMile(mMile);
        data.setModelDetailName(mModelDetailName);
        data.setModelDetailSlug(mModelDetailSlug);
        data.setModelName(mModelName);
        data.setModelSlug(mModelSlug);
        data.setModelThumbnail(mModelThumbnail);
        data.setMonth(mMonth);
        data.setCity(cityT.getText().toString());
        data.setCar_id("");
        data.setYear(mYear);
        // The history post is sent before the form is saved locally. Its response is ignored, so
        // navigation never waits for it.
        initAddHistory(data);
        AssPerfence per = AssPerfence.getInstance();//填写历史
        per.setBrandName(mBrandName);
        per.setBrandSlug(mBrandSlug);
        per.setMile(mMile);
        per.setModelDetailName(mModelDetailName);
        per.setModelDetailSlug(mModelDetailSlug);
        per.setModelName(mModelName);
        per.setModelSlug(mModelSlug);
        per.setModelThumbnail(mModelThumbnail);
        per.setMonth(mMonth);
        per.setYear(mYear);
        // Year bounds are saved so intAssHistory can rebuild the picker range without a server
        // query.
        per.setMaxyear(maxyear);
        per.setMinyear(minyear);
        per.setCity(cityT.getText().toString());
        per.commit();
        isHistory = true;
        // Lets the sell-car fragment in the running MainActivity reread the assessment data, but
        // only while that fragment is attached.
        if (MainActivity.main.sellCarFragment != null && MainActivity.main.sellCarFragment.isAdded()) {
            MainActivity.main.sellCarFragment.fromAssessData();
        }
        Intent it = new Intent(mySelf, EstimatedLoanAmountActivity.class);
        // Under FINISH, a RESULT_OK from the estimate screen closes this activity too.
        startActivityForResult(it, FINISH);

    }

    private void initAddHistory(AssessmentData assessmentData) {
        // Both callbacks are empty, so success or failure of this post changes nothing on screen.
        addHistoryNet = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {

            }

            @Override
            public void onDataJsonError(String errorMessage) {

            }
        });
        addHistoryNet.setUrl("/mobile/record/add-eval-buy/");
        addHistoryNet.addParam("brand", assessmentData.getBrandSlug());
        addHistoryNet.addParam("model", assessmentData.getModelSlug());
        addHistoryNet.addParam("model_detail", assessmentData.getModelDetailSlug());
        addHistoryNet.addParam("year", assessmentData.getYear());
        addHistoryNet.addParam("month", assessmentData.getMonth());
        addHistoryNet.addParam("mile", assessmentData.getMile());
        addHistoryNet.addParam("city", assessmentData.getCity());
        addHistoryNet.request("post");
    }

    /**
     * Restores the last submitted form. It runs only when a brand name was saved. In that case the
     * saved mile, and a saved minyear and maxyear, must parse as numbers, otherwise parsing throws.
     */
    public void intAssHistory() {
        AssPerfence assPerfence = AssPerfence.getInstance();
        assPerfence.load();
        if (!TextUtils.isEmpty(assPerfence.getBrandName())) {
            isHistory = true;
            mBrandSlug = assPerfence.getBrandSlug();
            mBrandName = assPerfence.getBrandName();
            mModelSlug = assPerfence.getModelSlug();
            mModelName = assPerfence.getModelName();
            mModelDetailName = assPerfence.getModelDetailName();
            mModelDetailSlug = assPerfence.getModelDetailSlug();
            mModelThumbnail = assPerfence.getModelThumbnail();
            // A null detail name shows only the model name. Otherwise both names are joined with a
            // space.
            if (mModelDetailName == null) {
                mTxtBrand.setText(mModelName);
            } else {
                mTxtBrand.setText(mModelName + " " + mModelDetailName);
            }
            mYear = assPerfence.getYear();
            mMonth = assPerfence.getMonth();
            // A saved empty month shows only the year.
            if (TextUtils.isEmpty(mMonth)) {
                mTxtDate.setText(mYear + "年");
            } else {
                mTxtDate.setText(mYear + "年" + mMonth + "月");
            }
            cityT.setText(assPerfence.getCity());
            double m = Double.parseDouble(assPerfence.getMile());
            // Whole numbers lose their decimal part: a saved "3.0" shows as "3", while "2.5" shows
            // unchanged.
            if (m % 1 == 0) {
                mEdtMile.setText("" + (int) m);
            } else mEdtMile.setText(assPerfence.getMile());
            mileTypeTextView.setText("万公里");
            // Rebuilds the picker with months 1 to 12. The year range is applied only when both
            // saved bounds are non-empty; otherwise the dialog keeps its own range.
            dateDialog = new DatePickerDialog(mySelf);
            dateDialog.setMinMonth(1);
            dateDialog.setMaxMonth(12);
            dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
                @Override
                public void onSelectResult(String year, String month, String day) {
                    mYear = year;
                    mMonth = month;
                    if (TextUtils.isEmpty(month)) {
                        mTxtDate.setText(year + "年");
                    } else {
                        mTxtDate.setText(year + "年" + month + "月");
                    }
                }
            });
            maxyear = assPerfence.getMaxyear();
            minyear = assPerfence.getMinyear();
            dateDialog.setMonthPickerVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
                dateDialog.setMinYear(Integer.parseInt(minyear));
                dateDialog.setMaxYear(Integer.parseInt(maxyear));
            }
        }
    }


    private void initListener() {
        mTxtBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grey for empty or prompt text, dark otherwise. Every watcher then calls isClick
                // so submit tracks each edit.
                if (TextUtils.isEmpty(mTxtBrand.getText().toString()) || "请选择您的爱车型号".equals(mTxtBrand.getText().toString())) {
                    mTxtBrand.setTextColor(Color.parseColor("#999999"));
                } else {
                    mTxtBrand.setTextColor(Color.parseColor("#333333"));
                }
                isClick();
            }
        });
        mTxtDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mTxtDate.getText().toString()) || "上牌时间".equals(mTxtDate.getText().toString()) || "请选择".equals(mTxtDate.getText().toString())) {
                    mTxtDate.setTextColor(Color.parseColor("#999999"));
                } else {
                    mTxtDate.setTextColor(Color.parseColor("#333333"));
                }
                isClick();
            }
        });
        mEdtMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty mileage switches the label to its prompt text, and any input switches
                // it to the unit text.
                if (TextUtils.isEmpty(mEdtMile.getText().toString())) {
                    mEdtMile.setTextColor(Color.parseColor("#999999"));
                    mileTypeTextView.setTextColor(Color.parseColor("#999999"));
                    mileTypeTextView.setText("行驶里程");
                } else {
                    mEdtMile.setTextColor(Color.parseColor("#333333"));
                    mileTypeTextView.setTextColor(Color.parseColor("#333333"));
                    mileTypeTextView.setText("万公里");
                }
                isClick();
            }
        });
        cityT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // City text isn't checked by isClick, but a change still runs it.
                if (TextUtils.isEmpty(cityT.getText().toString()) || "上牌城市".equals(cityT.getText().toString())) {
                    cityT.setTextColor(Color.parseColor("#999999"));
                } else {
                    cityT.setTextColor(Color.parseColor("#333333"));
                }
                isClick();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored, so a cancelled login neither submits nor opens history.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY_FRAGMENT:
                    // Under RESULT_OK the city picker is expected to return an extras bundle. An
                    // empty city keeps the current text.
                    String city = data.getExtras().getString("city");
                    if (!TextUtils.isEmpty(city)) {
                        cityT.setText(city);
                    }
                    break;
                case REQUEST_BRAND:
                    Bundle bundle = data.getExtras();
                    onBrandSelceted(bundle);
                    break;

                case REQUEST_LOAN:
                    submit();
                    break;
                case HISTROY_LOGIN:
                    Intent intent = new Intent(mySelf, FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                    break;
                case EVAL_HISTORY:
                    // FreeSellCarActivity leaves the chosen evaluation in the AssessmentData
                    // singleton, which is read back field by field here.
                    AssessmentData mAssessData = AssessmentData.getInstance();
                    mBrandSlug = mAssessData.getBrandSlug();
                    mBrandName = mAssessData.getBrandName();
                    mModelSlug = mAssessData.getModelSlug();
                    mModelName = mAssessData.getModelName();
                    mModelDetailSlug = mAssessData.getModelDetailSlug();
                    mModelDetailName = mAssessData.getModelDetailName();
                    mTxtBrand.setText(mAssessData.getModelName() + " " + mAssessData.getModelDetailName());
                    mTxtDate.setText(mAssessData.getYear() + "年" + mAssessData.getMonth() + "月");
                    mYear = mAssessData.getYear();
                    mMonth = mAssessData.getMonth();
                    // The year range isn't in AssessmentData, so it is fetched. Until the response
                    // arrives, the previous dateDialog and bounds stay in place.
                    getMaxMinYear();
                    // Mileage that doesn't parse falls back to 0 and is shown as "0.0".
                    double mile = 0;
                    try {
                        mile = Double.parseDouble(mAssessData.getMile());
                    } catch (NumberFormatException e) {
                    }
                    // Rounds half-up to one decimal: "12.35" gives 12.35 and shows "12.4", and "7"
                    // gives "7.0".
                    BigDecimal bd = new BigDecimal(mile + "").setScale(1, BigDecimal.ROUND_HALF_UP);
                    mEdtMile.setText(bd.toString());
                    // Puts the cursor at the end of the filled mileage.
                    mEdtMile.setSelection(bd.toString().length());
                    cityT.setText(mAssessData.getCity());
                    break;
                case FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Queries the detail models for the current brand and model. The detail slug is matched on the
     * client when the response arrives.
     */
    private void getMaxMinYear() {
        if (mNetModelDetail == null) {
            mNetModelDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    if (json != null) {
                        try {
                            // The first entry whose detail_model_slug equals mModelDetailSlug,
                            // read at response time, sets both bounds. Without a match, the old
                            // bounds stay.
                            JSONArray detail = json.getJSONArray("detail_model");
                            if (detail == null) {
                                return;
                            }
                            JSONObject jo;
                            for (int i = 0; i < detail.length(); i++) {
                                jo = detail.getJSONObject(i);
                                if (jo == null) {
                                    continue;
                                }
                                if (jo.getString("detail_model_slug").equals(mModelDetailSlug)) {
                                    minyear = jo.getString("min_reg_year");
                                    maxyear = jo.getString("max_reg_year");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                        }
                        // Each non-null response replaces the picker, which is how the date field
                        // becomes usable after a history pick.
                        dateDialog = new DatePickerDialog(mySelf);
                        dateDialog.setMinMonth(1);
                        dateDialog.setMaxMonth(12);
                        dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
                            @Override
                            public void onSelectResult(String year, String month, String day) {
                                mYear = year;
                                mMonth = month;
                                if (TextUtils.isEmpty(month)) {
                                    mTxtDate.setText(year + "年");
                                } else {
                                    mTxtDate.setText(year + "年" + month + "月");
                                }
                            }
                        });
                        dateDialog.setMonthPickerVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
                            dateDialog.setMinYear(Integer.parseInt(minyear));
                            dateDialog.setMaxYear(Integer.parseInt(maxyear));
                        }
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
        }
        // URL and parameters are set again on the reused instance before each GET.
        mNetModelDetail.setUrl("/mobile/api/detail-model-query/");
        mNetModelDetail.addParam("brand", mBrandSlug);
        mNetModelDetail.addParam("model", mModelSlug);
        mNetModelDetail.request("get");
    }

    /**
     * Handles the model picker's result bundle: it stores the selection, rebuilds the date picker
     * for the new range and opens it at once when a range exists.
     */
    public void onBrandSelceted(Bundle bundle) {
        // Bounds are cleared first so a range from the previous model can't carry over when the
        // bundle has none.
        maxyear = null;
        minyear = null;
        mBrandSlug = bundle.getString("brandSlug");
        mBrandName = bundle.getString("brandName");
        mModelSlug = bundle.getString("modelSlug");
        mModelName = bundle.getString("modelName");
        mModelDetailName = bundle.getString("modelDetailName");
        mModelDetailSlug = bundle.getString("modelDetailSlug");
        mModelThumbnail = bundle.getString("modelThumbnail");
        if (mModelDetailName == null) {
            mTxtBrand.setText(mModelName);
        } else {
            mTxtBrand.setText(mModelName + " " + mModelDetailName);
        }
        // Resetting the date to a prompt makes its watcher run isClick, which disables submit
        // until a new date is picked.
        mTxtDate.setText("请选择");
        dateDialog = new DatePickerDialog(mySelf);
        dateDialog.setMinMonth(1);
        dateDialog.setMaxMonth(12);
        dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
            @Override
            public void onSelectResult(String year, String month, String day) {
                mYear = year;
                mMonth = month;
                if (TextUtils.isEmpty(month)) {
                    mTxtDate.setText(year + "年");
                } else {
                    mTxtDate.setText(year + "年" + month + "月");
                }
            }
        });
        // Bounds come from the picker's bundle. A missing maxyear means the model offers no
        // registration years.
        maxyear = bundle.getString("maxyear");
        minyear = bundle.getString("minyear");
        dateDialog.setMonthPickerVisibility(View.VISIBLE);
        if (minyear != null && maxyear != null) {
            dateDialog.setMinYear(Integer.parseInt(minyear));
            dateDialog.setMaxYear(Integer.parseInt(maxyear));
        }
        if (maxyear == null) {
            Toast.makeText(mySelf, "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing the mileage fires its watcher, which restores the prompt label and keeps
            // submit disabled.
            mEdtMile.setText(null);
            if (TextUtils.isEmpty(mTxtBrand.getText().toString()) ||
                    mTxtBrand.getText().toString().equals("请选择您的爱车型号")) {
                Toast.makeText(mySelf, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            } else if (dateDialog == null || maxyear == null) {
                Toast.makeText(mySelf, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
            } else {
                // Opens the date picker right away so the user picks a registration date straight
                // after the model.
                dateDialog.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still held and drops the reference, for both the history post and
        // the year query.
        if (addHistoryNet != null) {
            addHistoryNet.cancelTask();
            addHistoryNet = null;
        }
        if (mNetModelDetail != null) {
            mNetModelDetail.cancelTask();
            mNetModelDetail = null;
        }
    }
}
