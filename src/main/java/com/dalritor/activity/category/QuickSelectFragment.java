/*
 * Lets the user pick a car model, a registration year and month, and a mileage, then requests a
 * price valuation and opens a result screen with it. The host activity must implement
 * OnQuickSelectListener. It starts model picking when the model row is tapped and passes the
 * chosen model back through onBrandSelceted. That method also fetches the available years and
 * builds the year dialog. Choosing a year builds and shows a month dialog, and the month choice
 * fills the date text. The confirm button checks the model, date and mileage, sends the price
 * query and forwards the response to DetailAssessmentResultActivity.
 */
package com.dalritor.activity.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.price.DetailAssessmentResultActivity;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickSelectFragment extends Fragment {

    /**
     * Host activity, captured in onCreate, used as the context for both picker dialogs.
     */
    private Context m_ClassContext;
    public CategoryData mCategoryData;
    private OnQuickSelectListener mListener;

    boolean showbuy;
    private String mModelSlug;
    private String mModelName;
    private String mModelDetailSlug;
    private String mModelDetailName;
    private String mModelYear;
    private String mModelThumbnail;
    private String mYear;
    private String mMonth;
    private String mMile;
    private String mBrandSlug;
    private String mBrandName;

    /**
     * Display labels for the pickers; each entry is a number plus a suffix, and the click handlers
     * cut the number back out.
     */
    private String[] mYearArray = null;
    private String[] mMonthArray = null;
    private TextView mtxtBrand;
    private TextView mTxtDate;
    private EditText mEdtMile;
    private NetDataJson network_KBB;
    private RadioButton mRadioBtnSell;
    private Button mBtnSure;
    private ProgressDialog progressDialog;
    private NetDataJson network_historic_price;
    /**
     * Stays null until the year list response arrives, so tapping the date row before then does
     * nothing.
     */
    private AlertDialog yearAlertDialog;
    private AlertDialog monthAlertDialog;

    /**
     * Receives the chosen model from the host. Needs onCreateView to have run, since it writes to
     * the model text view, and an attached activity for the API base URL. Any earlier date is
     * cleared because the year list depends on the model.
     */
    public void onBrandSelceted(Bundle extra) {
        mBrandSlug = extra.getString("brandSlug");
        mBrandName = extra.getString("brandName");
        mModelSlug = extra.getString("modelSlug");
        mModelName = extra.getString("modelName");
        mModelDetailName = extra.getString("modelDetailName");
        mModelDetailSlug = extra.getString("modelDetailSlug");
        mModelYear = extra.getString("modelDetailYear");
        mModelThumbnail = extra.getString("modelThumbnail");

        mtxtBrand.setText(mModelName + " " + mModelDetailName);

        if (!mTxtDate.getText().toString().isEmpty()) {
            mTxtDate.setText("");
            mYearArray = null;
            mMonthArray = null;
        }

        // Clearing year, month and the dialog makes the confirm button refuse until a new date is
        // picked for this model.
        mYear = null;
        mMonth = null;
        yearAlertDialog = null;
        String BaseUrl = ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("get_year_choice");
        String para = "?brand=" + mBrandSlug + "&model=" + mModelSlug + "&d_model=" + mModelDetailSlug;

        network_KBB = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject jsonObject) {
                try {
                    JSONArray tempArray = jsonObject.getJSONArray("years");
                    mYearArray = new String[tempArray.length()];
                    for (int i = 0; i < tempArray.length(); i++) {
                        // Each server year gets a display suffix; the listener below takes the
                        // first four characters back, so "2015 年" gives "2015".
                        mYearArray[i] = tempArray.getString(i) + " 年";
                    }
                    yearAlertDialog = new AlertDialog.Builder(m_ClassContext).setTitle("请选择年份")
                            .setItems(mYearArray, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mYear = mYearArray[which].substring(0, 4);
                                    String currentseletedYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                                    int selectedMonth;
                                    // For the current calendar year only months up to now are
                                    // offered: in June Calendar.MONTH is 5, giving six entries;
                                    // any other year gets twelve.
                                    if (!currentseletedYear.equals(mYear))
                                        selectedMonth = 12;
                                    else
                                        selectedMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                                    mMonthArray = new String[selectedMonth];
                                    for (int i = 0; i < mMonthArray.length; i++) {
                                        mMonthArray[i] = String.valueOf(i + 1) + " 月";
                                    }
                                    monthAlertDialog = new AlertDialog.Builder(m_ClassContext).setTitle("请选择月份")
                                            .setItems(mMonthArray, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    mMonth = mMonthArray[which];
                                                    // Entries are the month number, a space and a
                                                    // one-character suffix, so length 3 means one digit
                                                    // ("3 月" gives "3") and length 4 two digits ("12 月"
                                                    // gives "12").
                                                    if (mMonthArray[which].length() == 3)
                                                        mMonth = mMonthArray[which].substring(0, 1);
                                                    else
                                                        mMonth = mMonthArray[which].substring(0, 2);
                                                    mTxtDate.setText(mYear + "年" + mMonth + "月");
                                                }
                                            }).setNegativeButton("取消", null).create();

                                    // The month dialog is rebuilt from scratch and shown on each
                                    // year tap.
                                    monthAlertDialog.show();
                                }
                            }).setNegativeButton("取消", null).create();
                } catch (JSONException e) {
                    // A malformed response only logs; yearAlertDialog stays null so the date row
                    // will not open a picker.
                    Log.e("json error", e.toString());
                }
            }

            @Override
            public void onDataJsonError(String strErrorMsg) {
                // A network failure only shows a toast; the date stays unselectable until another
                // model is chosen.
                Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        network_KBB.requestData(BaseUrl + para);
    }

    public static QuickSelectFragment newInstance(String param1, String param2) {
        QuickSelectFragment fragment = new QuickSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public QuickSelectFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Category data comes from the application singleton.
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        m_ClassContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View classView = inflater.inflate(R.layout.fragment_quick_select, container, false);

        mBtnSure = (Button) classView.findViewById(R.id.button);
        mtxtBrand = (TextView) classView.findViewById(R.id.txt_model);
        mTxtDate = (TextView) classView.findViewById(R.id.txt_year);
        mEdtMile = (EditText) classView.findViewById(R.id.editText);
        ImageView imgBrand = (ImageView) classView.findViewById(R.id.img_model);
        ImageView imgDate = (ImageView) classView.findViewById(R.id.img_year);
        mRadioBtnSell = (RadioButton) classView.findViewById(R.id.radioSell);
        RadioButton radioBuyB = (RadioButton) classView.findViewById(R.id.radioBuy);
        // Buy option visibility follows MainActivity's static flag; sell is pre-checked, so the
        // request intent defaults to "sell".
        radioBuyB.setVisibility(MainActivity.showBuy ? View.VISIBLE : View.GONE);
        mRadioBtnSell.setChecked(true);

        View.OnClickListener clickListenerBrand = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onBrandSelect();
            }
        };
        View.OnClickListener clickListenerDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date picker requires a model chosen through onBrandSelceted, which sets
                // mModelYear from the "modelDetailYear" extra.
                if (mModelYear == null) {
                    Toast.makeText(getActivity(), "请选择品牌车型", Toast.LENGTH_SHORT).show();
                } else {
                    if (yearAlertDialog != null) {
                        yearAlertDialog.show();
                    }
                }
            }
        };

        imgBrand.setOnClickListener(clickListenerBrand);
        mtxtBrand.setOnClickListener(clickListenerBrand);
        imgDate.setOnClickListener(clickListenerDate);
        mTxtDate.setOnClickListener(clickListenerDate);

        mBtnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order model, date, mileage; the first failure shows a toast and
                // returns before any request is sent.
                if (mBrandSlug == null) {
                    Toast.makeText(getActivity(), "请选择车型名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mYear == null || mMonth == null) {
                    Toast.makeText(getActivity(), "请选择上牌年代", Toast.LENGTH_SHORT).show();
                    return;
                }
                mMile = mEdtMile.getText().toString();
                Double mile = -1.0;
                if (TextUtils.isEmpty(mMile)) {
                    Toast.makeText(getActivity(), "请输入行驶里程!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Mileage is entered in units of ten thousand km; more than five characters is
                // refused before parsing, so "30.00" passes but "123456" does not.
                if (mMile.length() > 5) {
                    Toast.makeText(getActivity(), "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    mile = Double.valueOf(mMile);
                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts 0 to 30 inclusive; for example 12.5 passes and is later sent as
                // 125000.0.
                if (mile < 0 || mile > 30) {
                    Toast.makeText(getActivity(), "请填写正确的行驶里程（0-30万公里）", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is dismissed on success, on a JSON error and on a network
                // error.
                progressDialog = ProgressDialog.show(getActivity(), "请稍等...", "正在连接公平价服务器估值", true);
                String BaseUrl = ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("price_data");
                // City comes from the application's city data; mileage is multiplied by 10000, so
                // an entry of 5 is sent as 50000.0.
                String para = new StringBuilder().append("?brand=").append(mBrandSlug)
                        .append("&model=").append(mModelSlug).append("&d_model=").append(mModelDetailSlug)
                        .append("&year=").append(mYear).append("&month=").append(mMonth)
                        .append("&city=").append(((GPJApplication) getActivity().getApplication()).getCityData().mCurrentCity)
                        .append("&intent=").append(mRadioBtnSell.isChecked() ? "sell" : "buy")
                        .append("&mileage=").append((mile) * 10000d)
                        .toString();

                network_historic_price = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                    @Override
                    public void onDataJsonUpdate(JSONObject jsonObject) {
                        try {
                            // Only the "price_data" object is forwarded, serialized as a string
                            // under "jsonData"; the raw mileage text, not the scaled value, goes
                            // under "mile".
                            JSONObject data = jsonObject.getJSONObject("price_data");
                            Intent intent = new Intent();
                            intent.putExtra("brandSlug", mBrandSlug);
                            intent.putExtra("brandName", mBrandName);
                            intent.putExtra("modelSlug", mModelSlug);
                            intent.putExtra("modelName", mModelName);
                            intent.putExtra("modelThumbnail", mModelThumbnail);
                            intent.putExtra("modelDetailSlug", mModelDetailSlug);
                            intent.putExtra("modelDetailName", mModelDetailName);
                            intent.putExtra("year", mYear);
                            intent.putExtra("month", mMonth);
                            intent.putExtra("mile", mMile);
                            intent.putExtra("intent", mRadioBtnSell.isChecked() ? "sell" : "buy");
                            // The thumbnail is passed a second time under this key for the result
                            // screen.
                            intent.putExtra("logo_img", mModelThumbnail);
                            intent.putExtra("jsonData", data.toString());
                            intent.setClass(getActivity(), DetailAssessmentResultActivity.class);
                            startActivity(intent);
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // If "price_data" is missing the dialog closes and no screen opens,
                            // with no message to the user.
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDataJsonError(String strErrorMsg) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), strErrorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
                // The request method is given as "get".
                network_historic_price.requestData(BaseUrl + para, "get");

            }
        });

        return classView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnQuickSelectListener; otherwise attaching throws a
            // ClassCastException carrying the activity's description.
            mListener = (OnQuickSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that model-row taps after detaching are ignored and do not reach a stale
        // host.
        mListener = null;
    }

    /**
     * Implemented by the host activity to start model picking when the model row is tapped; the
     * choice is expected back through onBrandSelceted.
     */
    public interface OnQuickSelectListener {
        public void onBrandSelect();
    }
}
