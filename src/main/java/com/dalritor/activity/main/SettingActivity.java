/*
 * Shows the settings screen and wires each row to its action: clearing the Volley and Glide disk
 * caches, choosing a default city, switching push notifications on the server, rating the app in a
 * market, and opening the price-change reminder, about and user-center screens, plus logout.
 * onCreate finds the views, sets their starting state from the application singleton and attaches
 * listeners. Results from the city picker and the user center come back through onActivityResult,
 * told apart by the two request codes. A chosen city is written to CityData, the running main
 * activity, Utils and shared preferences, and the main screen's fragments are told to reload. The
 * push request object is created once, reused for every toggle and cancelled in onDestroy.
 */
package com.dalritor.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.DiskBasedCache;
import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.RemindPriceChangeActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.data.CityData;
import com.dalritor.data.KCookie;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.widget.ConfirmDialog;
import com.dalritor.widget.LoadingDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * 设置界面，包含了默认城市、清空缓存、推送开关、关于公平价以及注销登录选项
 */

public class SettingActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so they
     * must stay distinct (1 for the city picker, 99 for the user center).
     */
    private final int REQUEST_CITY_FRAGMENT = 1;
    private final int REQUEST_USER_CENTER = 99;
    /**
     * Lets the anonymous listeners and handlers below reach the activity, since this inside them
     * refers to the inner object.
     */
    private SettingActivity mySelf = this;
    private CheckBox mSwitchCompat;
    private RelativeLayout score_layoutV, city_layoutV, clear_cache_layout = null,
            aboutRelativeLayout, ed_user, price_change_layout, ip_layoutV;
    private View loginView;
    private LoadingDialog loadingDialog;
    private TextView cityT;
    private UserManager mUserManager = null;
    private CityData mCityData;
    private NetDataJson pushNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so both values are already set when the base class's
        // onCreate runs.
        isSendData = true;
        action = "my_settings";
        super.onCreate(savedInstanceState);
        mCityData = GPJApplication.getInstance().getCityData();
        setContentView(R.layout.activity_setting);
        mUserManager = new UserManager(mySelf);
        // Replaces the fresh manager with the instance returned by LoadUserInfo; delete later
        // calls Logout on this instance.
        mUserManager = mUserManager.LoadUserInfo();
        cityT = (TextView) findViewById(R.id.city);
        cityT.setText(Utils.getCityName(this));
        loginView = findViewById(R.id.unlogin);
        city_layoutV = (RelativeLayout) findViewById(R.id.city_layout);
        setTitle("设置");
        clear_cache_layout = (RelativeLayout) findViewById(R.id.clear_cache_layout);
        clear_cache_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepMonitor.getInstance().addMonitor(
                        new Monitor("click", "clearCache", System.currentTimeMillis(), 1.0F));
                // Volley's disk cache lives in the volley folder under the app cache directory,
                // and clear runs here on the main thread.
                DiskBasedCache cache = new DiskBasedCache(new File(mySelf.getCacheDir(),
                        "volley"));
                cache.clear();
                // Glide's clearDiskCache must not run on the main thread, so it gets its own
                // thread; the toast below appears without waiting for it to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }).start();
                Toast.makeText(mySelf, "缓存已清理", Toast.LENGTH_SHORT).show();
            }
        });
        city_layoutV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StepMonitor.getInstance().addMonitor(
                        new Monitor("click", "defaultCity", System.currentTimeMillis(), 1.0F));
                Intent cityit = new Intent();
                cityit.putExtra("needProvince", false);
                cityit.setClass(SettingActivity.this, CityActivity.class);
                // The picked city comes back through onActivityResult under REQUEST_CITY_FRAGMENT.
                startActivityForResult(cityit, REQUEST_CITY_FRAGMENT);
            }
        });
        ed_user = (RelativeLayout) findViewById(R.id.ed_user);
        ed_user.setOnClickListener(this);
        aboutRelativeLayout = (RelativeLayout) findViewById(R.id.about_layout);
        score_layoutV = (RelativeLayout) findViewById(R.id.score_layout);
        price_change_layout = (RelativeLayout) findViewById(R.id.price_change_layout);
        mSwitchCompat = (CheckBox) findViewById(R.id.switch_id);
        score_layoutV.setOnClickListener(this);
        aboutRelativeLayout.setOnClickListener(this);
        // Logged-in users see the logout view and the user-center row with the divider hidden;
        // otherwise both rows are hidden and the divider is shown.
        if (GPJApplication.getInstance().isLogin()) {
            loginView.setVisibility(View.VISIBLE);
            ed_user.setVisibility(View.VISIBLE);
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
            ed_user.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
        }

        // The box is set before its change listener is attached below, so restoring the saved
        // state sends no request to the server.
        if (GPJApplication.getInstance().accept_pushing) {
            mSwitchCompat.setChecked(true);
        } else {
            mSwitchCompat.setChecked(false);
        }

        // Successful replies are ignored; only failures are shown, as a toast.
        pushNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(SettingActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {

            }
        });
        pushNetDataJson.setUrl("/mobile/record/post-switch-pushing/");
        mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle reuses the same request object with status set to open or close,
                // then posts it; the application flag follows the box at once, without waiting for
                // the reply.
                if (isChecked) {
                    pushNetDataJson.addParam("status", "open");
                    pushNetDataJson.request("post");
                    GPJApplication.getInstance().accept_pushing = true;
                } else {
                    pushNetDataJson.addParam("status", "close");
                    pushNetDataJson.request("post");
                    GPJApplication.getInstance().accept_pushing = false;
                }
            }
        });
        price_change_layout.setOnClickListener(this);
        ip_layoutV = (RelativeLayout) findViewById(R.id.idconfig);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY_FRAGMENT:
                    // A null city from the picker leaves the screen, preferences and main activity
                    // unchanged.
                    String city = data.getExtras().getString("city");
                    if (city != null) {
                        cityT.setText(city);
                        // Spreads the new city to each holder shown here: CityData, the running
                        // MainActivity if there is one, Utils, and the user_city preferences.
                        mCityData.mCurrentCity = city;
                        if (MainActivity.main != null) {
                            MainActivity.main.currentCity = city;
                        }
                        Utils.changeCity(city);
                        SharedPreferences sharedPreferences = getSharedPreferences("user_city", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("city", city);
                        // commit writes synchronously, so the city is stored before the
                        // main-screen fragments reload below.
                        edit.commit();
                        GPJApplication.getInstance().isChangeCity = true;
                        if (MainActivity.main != null) {
                            // The assessment fragment is told only while it exists and is
                            // attached, and the discount list only when it exists, so a partly
                            // built MainActivity is not touched.
                            if (MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()) {
                                MainActivity.main.assessmentFragment.changCity(city);
                            }
                            if (MainActivity.main.mRecomendDiscountFragment != null) {
                                MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
                            }
                            MainActivity.main.getNewCarActivity(city);
                        }
                    }
                    break;
                // A successful return from the user center opens the login screen and closes
                // settings.
                case REQUEST_USER_CENTER:
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushNetDataJson != null){
            pushNetDataJson.cancelTask();
            pushNetDataJson = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The market URI opens the store page; if starting it throws, for example because no app
        // handles the URI, a toast is shown instead, and the click is recorded either way.
        if (v == score_layoutV) {
            try {
                Uri uri = Uri.parse("market://details?id=com.dalritor");
                Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(viewIntent);
            } catch (Exception e) {
                Toast.makeText(this, "尚未安装应用市场", Toast.LENGTH_SHORT).show();
            }
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "rateGpj", System.currentTimeMillis(), 1.0F));
        }
        // These checks compare the clicked view by identity, so at most one branch runs for a
        // click.
        if (v == price_change_layout) {
            Intent intent = new Intent(this, RemindPriceChangeActivity.class);
            startActivity(intent);
        }
        if (v == aboutRelativeLayout) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "aboutUs", System.currentTimeMillis(), 1.0F));
            startActivity(new Intent(this, AboutActivity.class));
        } else if (v == ed_user) {
            Intent intent = new Intent(this, UserCenterActivity.class);
            intent.putExtra("from_setting", true);
            startActivityForResult(intent, REQUEST_USER_CENTER);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    public void delete(View v) {
        // The dialog reports through this handler; only what equal to 1 starts the logout, and any
        // other message does nothing.
        ConfirmDialog dialog = new ConfirmDialog(mySelf, "确定退出该账号吗？", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    loadingDialog = new LoadingDialog(mySelf, "退出账号...");
                    loadingDialog.show();
                    mUserManager.Logout(new UserManager.OnLogoutResponse() {
                        @Override
                        public void onLogoutSuccess() {
                            loadingDialog.dismiss();
                            // On success the login flag is cleared and the stored UserManager and
                            // KCookie objects are removed through PreferenceUtils.
                            GPJApplication.getInstance().setIslogin(false);
                            PreferenceUtils mPreferenceUtils = new PreferenceUtils(mySelf);
                            mPreferenceUtils.clearObject(UserManager.class);
                            mPreferenceUtils.clearObject(KCookie.class);
                            // Main-screen parts that show user-specific data are reloaded only
                            // when MainActivity is still running.
                            if (MainActivity.main != null) {
                                if (MainActivity.main.mRecomendDiscountFragment != null) {
                                    MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
                                }
                                if (MainActivity.main.mUserHomeFragment.isAdded()) {
                                    MainActivity.main.mUserHomeFragment.refresh();
                                }
                                if (MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()) {
                                    MainActivity.main.assessmentFragment.mMainRecomendView.getRecomendCars();
                                    MainActivity.main.assessmentFragment.mMainRecomendView.getBrowseCars();
                                }
                            }
                            // RESULT_OK is set for the caller before finishing, then the login
                            // screen opens with show_back false.
                            setResult(RESULT_OK, new Intent());
                            mySelf.finish();
                            Intent it = new Intent(mySelf, LoginActivity.class);
                            it.putExtra("show_back", false);
                            startActivity(it);

                        }

                        @Override
                        public void onLogoutError(String errorMessage) {
                            // On failure only the loading dialog is closed and the error shown;
                            // the login flag and stored objects stay as they were.
                            loadingDialog.dismiss();
                            Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT)
                                    .show();

                        }
                    });
                }
            }
        });
        dialog.show();
    }
}
