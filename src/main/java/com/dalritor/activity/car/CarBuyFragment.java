/*
 * Builds the car-buying screen: brand, price and age filter buttons, a subscribe button and three
 * sort controls above a hosted CarSourceFragment. The child fragment's public fields hold the
 * filter and sort state, and this class writes them directly, then calls onUpdateData. Filter
 * values arrive from three places: the hosting activity's intent extras when the view is created,
 * the brand picker's reply in onActivityResult, and the single-choice dialogs built by
 * onCreateDialog. Subscribing sends the current filters and the app's current city through
 * UserManager, and only after a login check.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.detail.CarDetailActivity;
import com.dalritor.activity.detail.CarSourceFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.data.CategoryData;
import com.dalritor.data.CityData;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;

public class CarBuyFragment extends Fragment {

    /**
     * Root view from onCreateView; initView looks up every widget through it, so it must be
     * assigned before initView runs.
     */
    View mainV;

    /**
     * Child fragment that owns the filter fields (slugs, names, age, price) and mSort; every
     * filter or sort change in this class goes through these fields followed by onUpdateData.
     */
    private CarSourceFragment mCarSourceFragment;

    private ImageView mPriceRangTag;

    /**
     * Direction of the price sort, flipped on each tap; starting at false means the first tap
     * sorts ascending.
     */
    private boolean mAscePrice = false;

    /**
     * Shown just before a subscription request and dismissed by whichever response callback fires.
     */
    private ProgressDialog progressDialog = null;

    private TextView mBrandSearch;
    private TextView mPriceSearch;
    private TextView mAgeSearch;
    private TextView mSubButton;
    private TextView mPriceRang;
    private TextView mTimeRang;
    private TextView mMileRang;

    /**
     * Exactly one of these three indicators is visible after any sort tap, because each sort
     * listener sets all three.
     */
    private TextView mPriceRangIndicator;
    private TextView mTimeRangIndicator;
    private TextView mMileRangIndicator;

    private CityData mCityData;
    private CategoryData mCategoryData;

    /**
     * Dialog ids accepted by onCreateDialog; any other id yields null.
     */
    private final int PRICE_CHOICE_DIALOG = 1;
    private final int AGE_CHOICE_DIALOG = 2;
    private final int REQUEST_CITY = 0;
    /**
     * Request code for the brand picker; onActivityResult returns early for any other code.
     */
    private final int REQUEST_BRAND = 1;

    /**
     * Result code the brand picker can send back to clear the brand and model filter instead of
     * setting one.
     */
    public static final int RESULT_EMPTY = 28;

    /**
     * Indexed by the row chosen in the age dialog, so its order and length must match
     * R.array.age_items; index 0 is null, meaning the first row clears the age filter.
     */
    private final String[] AGE_CHOICE_LIST = {null, "0-1", "1-3", "3-5", "5-8",
            "8年以上" };

    /**
     * Indexed by the row chosen in the price dialog, so it must stay aligned with
     * R.array.price_items; index 0 is null and clears the price filter.
     */
    private final String[] PRICE_CHOICE_LIST = {null, "0-3", "3-5", "5-8",
            "8-10", "10-15", "15-20", "20-30", "30-50", "50-2000" };

    private UserManager mUserManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // With a null parent the layout's root layout params are not applied; the inflated tree is
        // kept in mainV for initView.
        mainV = inflater.inflate(R.layout.activity_car_buy, null);

        initView();

        return mainV;
    }

    private void initView() {
        mCityData = GPJApplication.getInstance().getCityData();
        mCategoryData = GPJApplication.getInstance().getCategoryData();

        mBrandSearch = (TextView) mainV.findViewById(R.id.buy_search_brand);
        mPriceSearch = (TextView) mainV.findViewById(R.id.buy_search_price);
        mAgeSearch = (TextView) mainV.findViewById(R.id.buy_search_age);
        mSubButton = (TextView) mainV.findViewById(R.id.subButton);
        mPriceRangTag = (ImageView) mainV.findViewById(R.id.range_price_tag);

        mPriceRangIndicator = (TextView) mainV.findViewById(R.id.range_price_indicator);
        mTimeRangIndicator = (TextView) mainV.findViewById(R.id.range_time_indicator);
        mMileRangIndicator = (TextView) mainV.findViewById(R.id.range_mile_indicator);

        mPriceRang = (TextView) mainV.findViewById(R.id.range_price);
        mTimeRang = (TextView) mainV.findViewById(R.id.range_time);
        mMileRang = (TextView) mainV.findViewById(R.id.range_mile);

        // Used only by the subscribe button; it is built with the hosting activity.
        mUserManager = new UserManager(getActivity());

        // Opens CategoryActivity through the fragment's own startActivityForResult, so the reply
        // is delivered to this fragment's onActivityResult under REQUEST_BRAND.
        mBrandSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isNotNeedDetail", true);
                intent.setClass(getActivity(), CategoryActivity.class);
                startActivityForResult(intent, CarBuyFragment.this.REQUEST_BRAND);
            }
        });

        // 设置价格弹窗按钮点击监听器
        mPriceSearch.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        // 设置车龄弹窗按钮点击监听器
        mAgeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 订阅按钮的点击监听
        mSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A subscription needs at least one filter, where null means unset.
                // mCarSourceFragment is assigned further down in initView, but this code only runs
                // on a click, after initView has finished.
                if (mCarSourceFragment.mBrandSlug == null
                        && mCarSourceFragment.mModelSlug == null
                        && mCarSourceFragment.mAgeChoice == null
                        && mCarSourceFragment.mPriceChoice == null) {
                    Toast.makeText(getActivity(), "请先选择限定条件",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (GPJApplication.getInstance().isLogin()) {
                        // Indeterminate dialog with no cancel action; it stays up until
                        // onAddSuccess or onAddError dismisses it.
                        progressDialog = ProgressDialog.show(getActivity(),
                                "请稍等...", "正在提交您的订阅信息...", true);

                        // Unset filters are sent as empty strings rather than null, and the city
                        // is read from the app's city data at tap time, not from mCityData.
                        mUserManager.AddUserSub(
                                mCarSourceFragment.mBrandSlug == null ? ""
                                        : mCarSourceFragment.mBrandSlug,
                                mCarSourceFragment.mModelSlug == null ? ""
                                        : mCarSourceFragment.mModelSlug,
                                mCarSourceFragment.mAgeChoice == null ? ""
                                        : mCarSourceFragment.mAgeChoice,
                                mCarSourceFragment.mPriceChoice == null ? ""
                                        : mCarSourceFragment.mPriceChoice,
                                GPJApplication.getInstance().getCityData().mCurrentCity,
                                new UserManager.OnAddUserSubResponse() {
                                    @Override
                                    public void onAddSuccess(int sub_id) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(), "订阅成功",
                                                Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onAddError(String errorMessage) {
                                        progressDialog.dismiss();
                                        Toast.makeText(getActivity(),
                                                errorMessage, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                    } else {
                        // When logged out the user is sent to LoginActivity; nothing in this
                        // listener resumes the subscription afterwards.
                        Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT)
                                .show();
                        startActivity(new Intent().setClass(getActivity(),
                                LoginActivity.class));
                    }
                }
            }
        });

        // Created here but only attached by the transaction at the end of initView; the listeners
        // above reach it through the field.
        mCarSourceFragment = new CarSourceFragment();

        // A chosen car's id is forwarded to CarDetailActivity under the extra "id".
        mCarSourceFragment.setmListener(new CarSourceFragment.OnCarSourceListener() {
            @Override
            public void onCarSourceSelected(String id) {
                // 点击了车源，跳转
                Intent intent = new Intent();
                intent.setClass(getActivity(), CarDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);

            }
        });

        // Presets the filters from the hosting activity's extras before the child fragment is
        // added, so it starts with them. An empty age or price string becomes null, meaning no
        // filter.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            mCarSourceFragment.mBrandSlug = bundle.getString("brandSlug");
            mCarSourceFragment.mModelSlug = bundle.getString("modelSlug");
            mCarSourceFragment.mBrandName = bundle.getString("brandName");
            mCarSourceFragment.mModelName = bundle.getString("modelName");
            mCarSourceFragment.mAgeChoice = bundle.getString("age")
                    .equals("") ? null : bundle.getString("age");
            mCarSourceFragment.mPriceChoice = bundle.getString("price").equals("") ? null
                    : bundle.getString("price");

            // The brand label changes only when both brand name and slug are present and the name
            // is not "不限". The model name wins unless it is null or "不限"; for example modelName
            // "不限" with a real brandName shows the brand name.
            if (mCarSourceFragment.mBrandName != null
                    && mCarSourceFragment.mBrandSlug != null
                    && !mCarSourceFragment.mBrandName.equals("不限")) {
                mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
                if (mCarSourceFragment.mModelName != null && !mCarSourceFragment.mModelName.equals("不限")) {
                    mBrandSearch.setText(mCarSourceFragment.mModelName);
                } else if (mCarSourceFragment.mBrandName != null) {
                    mBrandSearch.setText(mCarSourceFragment.mBrandName);
                } else {
                    mBrandSearch.setBackgroundResource(R.drawable.pinpai);
                    mBrandSearch.setText("");
                }
            }

            // Age and price labels mirror the stored choice with a unit suffix, or fall back to
            // the default background image and empty text when unset.
            if (mCarSourceFragment.mAgeChoice != null) {
                mAgeSearch.setBackgroundResource(R.drawable.flite_bg);
                mAgeSearch.setText(mCarSourceFragment.mAgeChoice + "年");
            } else {
                mAgeSearch.setBackgroundResource(R.drawable.cheling);
                mAgeSearch.setText("");
            }

            if (mCarSourceFragment.mPriceChoice != null) {
                mPriceSearch.setBackgroundResource(R.drawable.flite_bg);
                mPriceSearch.setText(mCarSourceFragment.mPriceChoice + "万元");
            } else {
                mPriceSearch.setBackgroundResource(R.drawable.jiage);
                mPriceSearch.setText("");
            }

        }

        // Shared by the price text and its arrow image. Trace: first tap flips mAscePrice to true,
        // sets mSort to "price" and shows the up arrow; the second tap sets "-price" and the down
        // arrow.
        View.OnClickListener sortPriceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAscePrice = !mAscePrice;

                mPriceRangIndicator.setVisibility(View.VISIBLE);
                mTimeRangIndicator.setVisibility(View.INVISIBLE);
                mMileRangIndicator.setVisibility(View.INVISIBLE);

                if (mAscePrice) {
                    mCarSourceFragment.mSort = "price";
                    mCarSourceFragment.onUpdateData();
                    mPriceRangTag.setImageResource(R.drawable.jiantoushang);
                } else {
                    mCarSourceFragment.mSort = "-price";
                    mCarSourceFragment.onUpdateData();
                    mPriceRangTag.setImageResource(R.drawable.jiantouxia);
                }
            }
        };

        // Unlike price, the time sort has no direction toggle: every tap re-applies "-time" and
        // refreshes.
        View.OnClickListener sortAgeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                mPriceRangIndicator.setVisibility(View.INVISIBLE);
                mTimeRangIndicator.setVisibility(View.VISIBLE);
                mMileRangIndicator.setVisibility(View.INVISIBLE);

                mCarSourceFragment.mSort = "-time";
                mCarSourceFragment.onUpdateData();
            }
        };

        // Fixed "mile" sort; repeated taps simply refresh with the same order.
        View.OnClickListener sortMileListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPriceRangIndicator.setVisibility(View.INVISIBLE);
                mTimeRangIndicator.setVisibility(View.INVISIBLE);
                mMileRangIndicator.setVisibility(View.VISIBLE);

                mCarSourceFragment.mSort = "mile";
                mCarSourceFragment.onUpdateData();
            }
        };

        mPriceRang.setOnClickListener(sortPriceListener);
        mPriceRangTag.setOnClickListener(sortPriceListener);
        mTimeRang.setOnClickListener(sortAgeListener);
        mMileRang.setOnClickListener(sortMileListener);

        // Uses the activity's fragment manager; commit() is asynchronous, so the child is attached
        // after initView returns.
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container_car_source, mCarSourceFragment);
        transaction.commit();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The brand picker's reply: a brand and model filter the list, RESULT_EMPTY clears them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the brand picker's reply is handled here.
        if (requestCode != REQUEST_BRAND) {
            return;
        }
        // On RESULT_OK all four brand fields are overwritten from the reply, so a missing model
        // clears any earlier model. The label prefers model name, then brand name, and falls back
        // to the default image when both are null.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mCarSourceFragment.mBrandSlug = bundle.getString("brandSlug");
            mCarSourceFragment.mModelSlug = bundle.getString("modelSlug");
            mCarSourceFragment.mBrandName = bundle.getString("brandName");
            mCarSourceFragment.mModelName = bundle.getString("modelName");
            mCarSourceFragment.onUpdateData();
            mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
            if (bundle.getString("modelName") != null) {
                mBrandSearch.setText(bundle.getString("modelName"));
            } else if (bundle.getString("brandName") != null) {
                mBrandSearch.setText(bundle.getString("brandName"));
            } else {
                mBrandSearch.setBackgroundResource(R.drawable.pinpai);
                mBrandSearch.setText("");
            }
        } else if (resultCode == RESULT_EMPTY) {
            mCarSourceFragment.mBrandSlug = null;
            mCarSourceFragment.mModelSlug = null;
            mCarSourceFragment.mBrandName = null;
            mCarSourceFragment.mModelName = null;
            mBrandSearch.setBackgroundResource(R.drawable.pinpai);
            mBrandSearch.setText("");
            mCarSourceFragment.onUpdateData();
        }
    }

    /**
     * Builds a single-choice dialog for price or age; the OK listener maps the remembered row
     * through the matching choice array and refreshes the list.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // One listener per built dialog records the last tapped row. It starts at 0, matching the
        // preselected row, so pressing OK without tapping picks index 0 and clears that filter.
        ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();

        switch (id) {
            case PRICE_CHOICE_DIALOG:

                AlertDialog.Builder builder= new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("选择价格");
                builder.setSingleChoiceItems(R.array.price_items, 0, choiceListener);

                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Trace: tapping row 3 then OK stores PRICE_CHOICE_LIST[3], "5-8", and
                        // labels the button "5-8 万". The cancel button has no listener, so it
                        // changes nothing.
                        int which= choiceListener.getWhich();

                        mCarSourceFragment.mPriceChoice = PRICE_CHOICE_LIST[which];
                        mCarSourceFragment.onUpdateData();

                        if (PRICE_CHOICE_LIST[which] != null) {
                            mPriceSearch.setBackgroundResource(R.drawable.flite_bg);
                            mPriceSearch.setText(PRICE_CHOICE_LIST[which]+" 万");
                        } else {
                            mPriceSearch.setBackgroundResource(R.drawable.jiage);
                            mPriceSearch.setText("");
                        }
                    }
                };
                builder.setPositiveButton("确定", btnListener);
                builder.setNegativeButton("取消", null);

                dialog = builder.create();
                break;
            case AGE_CHOICE_DIALOG:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(
                        getActivity());
                builder2.setTitle("选择车龄");
                builder2.setSingleChoiceItems(R.array.age_items, 0, choiceListener);

                DialogInterface.OnClickListener btnListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Trace: row 2 then OK stores "1-3" and shows "1-3 年"; row 0 stores null
                        // and restores the default age image.
                        int which = choiceListener.getWhich();

                        mCarSourceFragment.mAgeChoice = AGE_CHOICE_LIST[which];
                        mCarSourceFragment.onUpdateData();

                        if (AGE_CHOICE_LIST[which] != null) {
                            mAgeSearch.setBackgroundResource(R.drawable.flite_bg);
                            mAgeSearch.setText(AGE_CHOICE_LIST[which] + " 年");
                        } else {
                            mAgeSearch.setBackgroundResource(R.drawable.cheling);
                            mAgeSearch.setText("");
                        }
                    }
                };
                builder2.setPositiveButton("确定", btnListener2);
                builder2.setNegativeButton("取消", null);

                dialog = builder2.create();
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Row-tap listener whose only job is to remember the last tapped index for the OK button to
     * read.
     */
    private class ChoiceOnClickListener implements DialogInterface.OnClickListener {

        private int which = 0;

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            this.which = which;
        }

        public int getWhich() {
            return which;
        }
    }

}
