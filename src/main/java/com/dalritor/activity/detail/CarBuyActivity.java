/*
 * A portrait car-buying screen lets the user narrow listings by brand or model, price band, car
 * age and city, sort them, and save the current filter as a subscription. The filter and sort
 * state lives in public fields of the hosted CarSourceFragment: each control writes those fields
 * first and then calls onUpdateData so the fragment reloads. Brand and city come back from
 * CategoryActivity and CityActivity through onActivityResult, while price and age come from
 * managed single-choice dialogs. A subscription goes to the server through UserManager when the
 * user is logged in, and otherwise into a local ORMLite table after a duplicate check.
 */
package com.dalritor.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.bean.SubItem;
import com.dalritor.data.CategoryData;
import com.dalritor.data.CityData;
import com.dalritor.data.UserManager;
import com.dalritor.db.DBHelper;
import com.dalritor.global.GPJApplication;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the fragment's listener, so tapping a listing in CarSourceFragment opens its detail
 * page through onCarSourceSelected.
 */
public class CarBuyActivity extends SherlockFragmentActivity implements
        CarSourceFragment.OnCarSourceListener {

    /**
     * Shared category data taken from the application object in onCreate; this class does not read
     * it after that.
     */
    private CategoryData mCategoryData;

    /**
     * Application-wide city state; the current city is read for the menu title and for
     * subscriptions and is overwritten when CityActivity returns a city.
     */
    private CityData mCityData;

    /**
     * Brand filter button; its text shows the chosen model name, or the brand name when there is
     * no model, and it is empty when the filter is unset.
     */
    private TextView mBrandSearch;

    private TextView mPriceSearch;

    private TextView mAgeSearch;

    private TextView mSubButton;

    private TextView mPriceRang;

    private TextView mMileRang;

    private TextView mTimeRang;

    /**
     * Only one of the three indicators is visible at a time; it marks the sort key currently in
     * use.
     */
    private TextView mPriceRangIndicator;

    private TextView mTimeRangIndicator;

    private TextView mMileRangIndicator;

    private ImageView mPriceRangTag;

    /**
     * Toggled on every tap of the price sort controls, so the first tap gives ascending order and
     * the next one descending.
     */
    private boolean mAscePrice = false; // 按价格升序排序

    /**
     * Created in onCreate and attached to R.id.container_car_source. Its brand, model, age, price
     * and sort fields are the single source of truth for the filter.
     */
    private CarSourceFragment mCarSourceFragment;

    private ProgressDialog progressDialog = null; // 提交订阅信息的提示框

    /**
     * Obtained at the end of onCreate and used only by the offline subscription path.
     */
    Dao<SubItem, Integer> subItemDao;
    /**
     * Result code the brand picker may return to clear brand and model, handled beside RESULT_OK
     * for REQUEST_BRAND.
     */
    public static final int RESULT_EMPTY = 0x1c;

    private final int PRICE_CHOICE_DIALOG = 0x01; // 弹出框 选择价格

    private final int AGE_CHOICE_DIALOG = 0x02; // 弹出框 选择车龄

    /**
     * Request codes live in a separate namespace from the dialog ids, so REQUEST_BRAND and
     * PRICE_CHOICE_DIALOG sharing a value does not clash.
     */
    private final int REQUEST_CITY = 0x00;

    private final int REQUEST_BRAND = 0x01;

    // 第一项为 null，表示不限
    private final String[] AGE_CHOICE_LIST = new String[] {
            null, "0-1", "1-3", "3-5", "5-8", "8年以上"
    };

    /**
     * Indexed by the position the user taps in R.array.price_items, so both must keep the same
     * order and length. "50万以上" is not sent as is: the dialog handler maps it to "50-2000".
     */
    private final String[] PRICE_CHOICE_LIST = new String[] {
            null, "0-3", "3-5", "5-8", "8-10", "10-15", "15-20", "20-30", "30-50", "50万以上"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_buy);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar ab = getSherlock().getActionBar();
        ab.setTitle("买车");
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayUseLogoEnabled(false);
        ab.setHomeButtonEnabled(true);
        ab.setIcon(R.drawable.btn_gongneng);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A1E9")));

        // Both objects belong to the application, so changes made here, such as the current city,
        // are seen by other screens.
        mCityData = ((GPJApplication)getApplication()).getCityData();
        mCategoryData = ((GPJApplication)getApplication()).getCategoryData();

        mBrandSearch = (TextView)findViewById(R.id.buy_search_brand);
        mPriceSearch = (TextView)findViewById(R.id.buy_search_price);
        mAgeSearch = (TextView)findViewById(R.id.buy_search_age);
        mSubButton = (TextView)findViewById(R.id.subButton);
        mPriceRangTag = (ImageView)findViewById(R.id.range_price_tag);
        mPriceRangIndicator = (TextView)findViewById(R.id.range_price_indicator);
        mTimeRangIndicator = (TextView)findViewById(R.id.range_time_indicator);
        mMileRangIndicator = (TextView)findViewById(R.id.range_mile_indicator);
        mPriceRang = (TextView)findViewById(R.id.range_price);
        mTimeRang = (TextView)findViewById(R.id.range_time);
        mMileRang = (TextView)findViewById(R.id.range_mile);
        mUserManager=new UserManager(CarBuyActivity.this);
        // Opens the brand and model picker without its detail step; the picked values arrive in
        // onActivityResult under REQUEST_BRAND.
        mBrandSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("isNotNeedDetail", true);
                intent.setClass(CarBuyActivity.this, CategoryActivity.class);
                startActivityForResult(intent, REQUEST_BRAND);
            }
        });

        mPriceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(PRICE_CHOICE_DIALOG);
            }
        });

        mAgeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(AGE_CHOICE_DIALOG);
            }
        });

        // Subscribes to the current filter. At least one of brand, model, age or price must be
        // set, and the city alone does not count.
        mSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCarSourceFragment.mBrandSlug == null
                        && mCarSourceFragment.mModelSlug == null
                        && mCarSourceFragment.mAgeChoice == null
                        && mCarSourceFragment.mPriceChoice == null) {
                    Toast.makeText(CarBuyActivity.this, "请先选择限定条件", Toast.LENGTH_SHORT).show();
                } else {
                    // Logged-in users subscribe remotely. Every null filter field is sent as an
                    // empty string, and the progress dialog is closed in both callbacks.
                    if(GPJApplication.getInstance().isLogin()){
                        progressDialog = ProgressDialog.show(CarBuyActivity.this, "请稍等...",
                                "正在提交您的订阅信息...", true); // 显示提示消息
                        mUserManager.AddUserSub(mCarSourceFragment.mBrandSlug == null ? "" : mCarSourceFragment.mBrandSlug, mCarSourceFragment.mModelSlug == null ? "" : mCarSourceFragment.mModelSlug, mCarSourceFragment.mAgeChoice == null ? "" : mCarSourceFragment.mAgeChoice, mCarSourceFragment.mPriceChoice == null ? "" : mCarSourceFragment.mPriceChoice, GPJApplication.getInstance().getCityData().mCurrentCity,
                                new UserManager.OnAddUserSubResponse() {
                                    @Override
                                    public void onAddSuccess(int sub_id) {
                                        progressDialog.dismiss(); // 删除提示框
                                        Toast.makeText(CarBuyActivity.this, "订阅成功", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onAddError(String errorMessage) {
                                        progressDialog.dismiss(); // 删除提示框
                                        Toast.makeText(CarBuyActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }else{
                        // 未登录时把订阅保存到本地数据库
                        SubItem sub=new SubItem();
                        // Offline path: the subscription is kept in the local table and stores the
                        // display names along with the slugs.
                        sub.setAge(mCarSourceFragment.mAgeChoice == null ? "" : mCarSourceFragment.mAgeChoice);
                        sub.setBrand(mCarSourceFragment.mBrandSlug == null ? "" : mCarSourceFragment.mBrandSlug);
                        sub.setBrand_zh(mCarSourceFragment.mBrandName == null ? "" : mCarSourceFragment.mBrandName);
                        sub.setCity(GPJApplication.getInstance().getCityData().mCurrentCity);
                        sub.setModel(mCarSourceFragment.mModelSlug == null ? "" : mCarSourceFragment.mModelSlug);
                        sub.setModel_zh(mCarSourceFragment.mModelName == null ? "" : mCarSourceFragment.mModelName);
                        sub.setPrice(mCarSourceFragment.mPriceChoice == null ? "" : mCarSourceFragment.mPriceChoice);
                        // The logo URL stays null when no brand in the list has a matching slug,
                        // for example when only age or price is set, because equals(null) is
                        // false.
                        String url=null;
                        List<Map<String,String>> brandList=GPJApplication.getInstance().getCategoryData().mBrandList;
                        for(int j=0;j<brandList.size();j++){
                            if(brandList.get(j).get("slug").equals(mCarSourceFragment.mBrandSlug)){
                                // The logo path is built by joining the host prefix, the
                                // application's logo path setting for "brand_model_logo_img" and
                                // the brand's "logo_img" value.
                                url="http://cdn.example"+GPJApplication.getInstance().getApiUrlFromMeta(
                                        "brand_model_logo_img") + brandList.get(j).get("logo_img");
                                break;
                            }
                        }
                        sub.setUrl(url);
                        try {
                            // Duplicates are matched on age, city, price and the Chinese model and
                            // brand names; slugs and the URL are not compared. Any match shows a
                            // notice and returns before create.
                            List<SubItem> sublist=subItemDao.queryBuilder().where().eq("age", sub.getAge()).and().eq("city", sub.getCity()).and().eq("price", sub.getPrice()).and().eq("model_zh", sub.getModel_zh()).and().eq("brand_zh", sub.getBrand_zh()).query();
                            if(sublist.size()>0){
                                Toast.makeText(CarBuyActivity.this, "您已经订阅过!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            subItemDao.create(sub);
                            Toast.makeText(CarBuyActivity.this, "订阅成功!", Toast.LENGTH_SHORT).show();
                        } catch (SQLException e) {
                            // A database failure is only printed, so no success toast appears in
                            // that case.
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        // The fragment is created after the click listeners are registered. That works because
        // those listeners read mCarSourceFragment only when tapped.
        mCarSourceFragment = new CarSourceFragment();

        // Filters passed in by the launching screen preset the fragment before it is attached. Age
        // and price extras are expected, and an empty string means no filter.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCarSourceFragment.mBrandSlug = bundle.getString("brandSlug");
            mCarSourceFragment.mModelSlug = bundle.getString("modelSlug");
            mCarSourceFragment.mBrandName = bundle.getString("brandName");
            mCarSourceFragment.mModelName = bundle.getString("modelName");
            mCarSourceFragment.mAgeChoice = bundle.getString("age").equals("") ? null
                    : bundle.getString("age");
            mCarSourceFragment.mPriceChoice = bundle.getString("price").equals("") ? null
                    : bundle.getString("price");

            // The button label prefers the model name over the brand name, and "不限" (unrestricted)
            // is treated like no name. For example, brandName "奥迪" with modelName "不限" shows "奥迪".
            if(!TextUtils.isEmpty(mCarSourceFragment.mModelName)&& !mCarSourceFragment.mModelName.equals("不限")){
                mBrandSearch.setText(mCarSourceFragment.mModelName);
                mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
            }
            else if (!TextUtils.isEmpty(mCarSourceFragment.mBrandName)&&!mCarSourceFragment.mBrandName.equals("不限")){
                mBrandSearch.setText(mCarSourceFragment.mBrandName);
                mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
            }else {
                mBrandSearch.setBackgroundResource(R.drawable.pinpai);
            }
            if (mCarSourceFragment.mAgeChoice!=null){
                mAgeSearch.setBackgroundResource(R.drawable.flite_bg);
                mAgeSearch.setText(mCarSourceFragment.mAgeChoice+"年");
            }
            else {
                mAgeSearch.setBackgroundResource(R.drawable.cheling);
                mAgeSearch.setText("");
            }
            if (mCarSourceFragment.mPriceChoice!=null){
                mPriceSearch.setBackgroundResource(R.drawable.flite_bg);
                // The stored price range "50-2000万元" is shown as the open-ended label instead of
                // the raw range.
                if(mCarSourceFragment.mPriceChoice.equals("50-2000万元")){
                    mPriceSearch.setText("50万以上");
                }else{
                    mPriceSearch.setText(mCarSourceFragment.mPriceChoice + "万元");
                }

            }
            else {
                mPriceSearch.setBackgroundResource(R.drawable.jiage);
                mPriceSearch.setText("");
            }
        }

        // Sort values are strings the fragment uses directly, and a leading "-" means descending.
        // Price toggles between "price" and "-price", while time is always "-time" and mileage
        // always "mile".
        View.OnClickListener sortPriceListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAscePrice = !mAscePrice;

                mPriceRangIndicator.setVisibility(View.VISIBLE);
                mTimeRangIndicator.setVisibility(View.INVISIBLE);
                mMileRangIndicator.setVisibility(View.INVISIBLE);

                // After a toggle to true the list sorts by ascending price with the up arrow; the
                // next tap sets false, giving "-price" and the down arrow.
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
        // The price label and its arrow share one listener, so tapping either one flips the same
        // direction flag.
        mPriceRang.setOnClickListener(sortPriceListener);
        mPriceRangTag.setOnClickListener(sortPriceListener);
        mTimeRang.setOnClickListener(sortAgeListener);
        mMileRang.setOnClickListener(sortMileListener);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_car_source, mCarSourceFragment);
        ft.commit();
        // If getDao throws, the error is only printed and subItemDao stays null.
        DBHelper databaseHelper = DBHelper.getInstance();
        try {
            subItemDao=databaseHelper.getDao(SubItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the detail screen for the tapped listing, passing its id as the "id" extra.
     */
    @Override
    public void onCarSourceSelected(String id) {

        Intent intent = new Intent();
        intent.setClass(this, CarDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Always returns true, so every menu item counts as handled here, including the default case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home icon goes through onBackPressed so it plays the same slide-out animation as
            // the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_city:
                Intent intent = new Intent();
                // The city picker is asked to skip province selection; its answer comes back under
                // REQUEST_CITY.
                intent.putExtra("needProvince", false);
                intent.setClass(this, CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Runs again after invalidateOptionsMenu, so the city item always shows the latest
     * mCityData.mCurrentCity.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteItem = menu.findItem(R.id.action_city);
        deleteItem.setTitle(mCityData.mCurrentCity);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Single-choice click listener that remembers the last tapped index; the dialogs below
     * subclass it and do their work after calling super.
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
    Dialog dialog = null;

    /**
     * Called once per id by showDialog. Later showDialog calls reuse the cached dialog because the
     * handlers use dismissDialog rather than removeDialog, so the built listeners live as long as
     * the Activity.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        AlertDialog.Builder builder;
        new ChoiceOnClickListener();

        switch (id) {
            case PRICE_CHOICE_DIALOG:
                builder = new AlertDialog.Builder(this);

                builder.setTitle("选择价格");
                ChoiceOnClickListener priceChoice = new ChoiceOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        super.onClick(dialogInterface, which);
                        // Index 0 of the list is null, so choosing the first row clears the price
                        // filter and resets the button background.
                        if (PRICE_CHOICE_LIST[which] != null) {
                            mPriceSearch.setBackgroundResource(R.drawable.flite_bg);
                            // The open-ended label becomes the range "50-2000" for the fragment,
                            // and the button shows the label without the " 万" suffix.
                            if(PRICE_CHOICE_LIST[which].equals("50万以上")){
                                mCarSourceFragment.mPriceChoice ="50-2000";
                                mPriceSearch.setText(PRICE_CHOICE_LIST[which] );
                            }else{
                                mCarSourceFragment.mPriceChoice = PRICE_CHOICE_LIST[which];
                                mPriceSearch.setText(PRICE_CHOICE_LIST[which]+" 万");
                            }
                        } else {
                            mCarSourceFragment.mPriceChoice = null;
                            mPriceSearch.setBackgroundResource(R.drawable.jiage);
                            mPriceSearch.setText("");
                        }
                        // The fragment is refreshed before the dialog closes, so every tap in the
                        // list triggers a new query, even a tap on the current choice.
                        mCarSourceFragment.onUpdateData();
                        dismissDialog(PRICE_CHOICE_DIALOG);
                    }
                };

                // Row 0 is pre-checked when the dialog is first built. Because the dialog is
                // cached, later openings show whatever was last checked.
                builder.setSingleChoiceItems(R.array.price_items, 0, priceChoice);

                dialog = builder.create();
                break;

            case AGE_CHOICE_DIALOG:
                builder = new AlertDialog.Builder(this);

                builder.setTitle("选择车龄");
                ChoiceOnClickListener ageChoice = new ChoiceOnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        super.onClick(dialogInterface, which);
                        if (AGE_CHOICE_LIST[which] != null) {
                            mAgeSearch.setBackgroundResource(R.drawable.flite_bg);
                            mAgeSearch.setText(AGE_CHOICE_LIST[which] + " 年");
                            // Any age label containing "以上" ("and above") becomes the range
                            // "8-100"; other labels such as "1-3" pass through unchanged.
                            if(AGE_CHOICE_LIST[which].contains("以上"))
                                mCarSourceFragment.mAgeChoice = "8-100";
                            else
                                mCarSourceFragment.mAgeChoice = AGE_CHOICE_LIST[which];
                        } else {
                            mCarSourceFragment.mAgeChoice = null;
                            mAgeSearch.setBackgroundResource(R.drawable.cheling);
                            mAgeSearch.setText("");
                        }
                        mCarSourceFragment.onUpdateData();
                        dismissDialog(AGE_CHOICE_DIALOG);
                    }
                };
                builder.setSingleChoiceItems(R.array.age_items, 0, ageChoice);
                dialog = builder.create();

                break;
            default:
                break;
        }
        this.dialog = dialog;
        return dialog;
    }

    /**
     * invalidateOptionsMenu needs a newer API level than the minimum, so lint is suppressed for
     * this method.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CITY:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A missing "city" extra leaves the current city and menu title as they
                        // are, but the list is still refreshed.
                        String city = data.getExtras().getString("city");
                        if (city != null) {
                            mCityData.mCurrentCity = city;
                            invalidateOptionsMenu();
                        }
                        mCarSourceFragment.onUpdateData();
                        break;
                    default:
                        break;
                }
                break;
            case REQUEST_BRAND:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Bundle bundle = data.getExtras();

                        // All four brand and model fields are replaced, including with null, so a
                        // pick that has no model drops any model chosen earlier.
                        mCarSourceFragment.mBrandSlug = bundle.getString("brandSlug");
                        mCarSourceFragment.mModelSlug = bundle.getString("modelSlug");
                        mCarSourceFragment.mBrandName = bundle.getString("brandName");
                        mCarSourceFragment.mModelName = bundle.getString("modelName");
                        mCarSourceFragment.onUpdateData();
                        mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
                        // The label follows the same rule as in onCreate, model first and then
                        // brand; with neither name the default brand background returns.
                        if (bundle.getString("modelName")!=null) {
                            mBrandSearch.setText(bundle.getString("modelName"));

                        } else if(bundle.getString("brandName")!=null){
                            mBrandSearch.setText(bundle.getString("brandName"));
                        }else{
                            mBrandSearch.setBackgroundResource(R.drawable.pinpai);
                            mBrandSearch.setText("");
                        }
                        break;
                    // Clears the whole brand and model filter, resets the button and reloads the
                    // list.
                    case RESULT_EMPTY:
                        mCarSourceFragment.mBrandSlug = null;
                        mCarSourceFragment.mModelSlug = null;
                        mCarSourceFragment.mBrandName = null;
                        mCarSourceFragment.mModelName = null;
                        mBrandSearch.setBackgroundResource(R.drawable.flite_bg);
                        mBrandSearch.setBackgroundResource(R.drawable.pinpai);
                        mBrandSearch.setText("");
                        mCarSourceFragment.onUpdateData();
                        break;
                    default:
                        break;
                }
                break;
        }

        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                break;
        }
    }

    /**
     * Analytics sessions are paired: onResume starts the page timing and onPause ends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created in onCreate and used only for the remote subscription request.
     */
    private UserManager mUserManager=null;

    /**
     * Calls finish before overridePendingTransition so the slide-right animation applies to this
     * screen's exit.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }
}
