/*
 * Account screen that shows the user's avatar, phone and current city. From here the user can pick
 * a city, open the password change screen, or log out after a confirm dialog. The activity adds
 * itself to ActivityTack in onCreate and removes itself in onDestroy. A successful logout clears
 * the login flag and the stored user and cookie objects, refreshes whatever fragments
 * MainActivity.main currently holds, returns RESULT_OK and finishes. A chosen city is written into
 * the shared CityData and the main assessment fragment, and is also saved to preferences.
 */
package com.dalritor.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.data.CityData;
import com.dalritor.data.KCookie;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.task.ActivityTack;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.widget.ConfirmDialog;
import com.dalritor.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends BaseActivity {

    /**
     * Lets the anonymous listeners and handlers below refer to the activity, since this inside
     * them is the inner object.
     */
    private AccountActivity mySelf = this;//自身
    private LoadingDialog loadingDialog;

    private Button mBackImg = null;//返回按钮
    private CityData mCityData;
    private TextView top_title = null;//标题

    /**
     * Request code sent with the CityActivity launch and matched again in onActivityResult.
     */
    private final int REQUEST_CITY = 1;

    private ImageView avatar_iv;
    private TextView name_txt;
    private TextView account_txt;
    private TextView ass_count_txt;//评估次数
    private TextView sell_count_txt;

    private RelativeLayout ass_layout;
    private RelativeLayout sell_layout;

    private RelativeLayout location_layout;
    private TextView location_txt;
    private Button update_pwd_btn;
    private Button exit_btn;

    private UserManager mUserManager = null;//用户管理器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        ActivityTack.getInstanse().addActivity(this);
        mUserManager = new UserManager(mySelf);
        // The instance returned by LoadUserInfo replaces the one just built, and every later read
        // uses it.
        mUserManager = mUserManager.LoadUserInfo();

        setTitle("账号");

        avatar_iv = (ImageView) findViewById(R.id.avatar_iv);

        // A dealer flag of "n" shows the person icon and "y" shows the business icon. Any other
        // value leaves the layout's own image in place.
        if ("n".equals(mUserManager.getDealer())) {
            avatar_iv.setImageResource(R.drawable.my_person);
        } else if ("y".equals(mUserManager.getDealer())) {
            avatar_iv.setImageResource(R.drawable.my_business);
        }

        name_txt = (TextView) findViewById(R.id.name_txt);
        name_txt.setText("公平价用户");

        account_txt = (TextView) findViewById(R.id.account_txt);
        account_txt.setText(mUserManager.getPhone());

        ass_layout = (RelativeLayout) findViewById(R.id.ass_layout);
        ass_count_txt = (TextView) findViewById(R.id.ass_count_txt);

        sell_layout = (RelativeLayout) findViewById(R.id.sell_layout);
        sell_count_txt = (TextView) findViewById(R.id.sell_count_txt);

        ass_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        // The application-wide CityData is shared, so writing mCurrentCity in onActivityResult
        // changes it for the rest of the app.
        mCityData = ((GPJApplication) getApplication()).getCityData();
        //地区
        location_txt = (TextView) findViewById(R.id.location_txt);
        location_txt.setText(mCityData.mCurrentCity);
        location_layout = (RelativeLayout) findViewById(R.id.location_layout);
        location_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("needProvince", false);
                intent.setClass(mySelf, CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY);
            }
        });
        //修改密码
        update_pwd_btn = (Button) findViewById(R.id.update_pwd_btn);
        update_pwd_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mySelf, ModifyPasswdActivity.class);

                startActivity(intent);
            }
        });

        exit_btn = (Button) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The confirm dialog reports back through this Handler. Only a message with what
                // == 1 starts the logout, and any other value leaves the account as it is.
                ConfirmDialog dialog = new ConfirmDialog(mySelf, "确定退出该账号吗？", new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            // A new loading dialog is made for each confirmation, and both logout
                            // callbacks dismiss it.
                            loadingDialog = new LoadingDialog(mySelf, "退出账号...");
                            loadingDialog.show();
                            mUserManager.Logout(new UserManager.OnLogoutResponse() {

                                @Override
                                public void onLogoutSuccess() {
                                    loadingDialog.dismiss();

                                    // The login flag and the stored UserManager and KCookie
                                    // objects are cleared before the main activity's fragments
                                    // refresh. That way any refresh that reads them runs after
                                    // they are gone.
                                    GPJApplication.getInstance().setIslogin(false);
                                    PreferenceUtils mPreferenceUtils = new PreferenceUtils(mySelf);
                                    mPreferenceUtils.clearObject(UserManager.class);
                                    mPreferenceUtils.clearObject(KCookie.class);

                                    // MainActivity.main is a static reference that may be null
                                    // when the main screen is gone, in which case no fragment is
                                    // refreshed.
                                    if (MainActivity.main != null) {
                                        if (MainActivity.main.mRecomendDiscountFragment != null) {
                                            MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
                                        }
                                        if (MainActivity.main.mUserHomeFragment.isAdded()) {
                                            MainActivity.main.mUserHomeFragment.refresh();
                                        }
                                        if (MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()) {
                                            MainActivity.main.assessmentFragment.mMainRecomendView.getRecomendCars();
                                        }
                                    }
                                    // The caller that started this activity for a result receives
                                    // RESULT_OK with an empty intent, and then this screen closes.
                                    setResult(RESULT_OK, new Intent());
                                    mySelf.finish();

                                }

                                @Override
                                public void onLogoutError(String message) {
                                    // On failure the user stays logged in and on this screen, and
                                    // only the error message is shown.
                                    loadingDialog.dismiss();
                                    Toast.makeText(mySelf, message, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTack.getInstanse().removeActivity(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CITY is handled. Every other request code, and any result code other than
        // RESULT_OK, falls through without effect.
        switch (requestCode) {
            case REQUEST_CITY:
                switch (resultCode) {
                    case RESULT_OK:
                        // On RESULT_OK the data intent and its extras are expected to be present.
                        // A null "city" leaves the shared data, the preferences and the label
                        // unchanged.
                        Bundle extend = data.getExtras();
                        String city = extend.getString("city");
                        if (city != null) {
                            mCityData.mCurrentCity = city;

                            if (MainActivity.main != null
                                    && MainActivity.main.assessmentFragment != null) {

                                MainActivity.main.assessmentFragment.changCity(city);
                            }
                            // The city is stored under the key "city" in the "user_city"
                            // preferences, and commit() writes it before returning.
                            SharedPreferences sp = getSharedPreferences("user_city",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("city", city);
                            editor.commit();
                            // The on-screen label is refreshed only on API level 11 and above. On
                            // older devices it keeps the old name even though CityData was
                            // updated.
                            if (Build.VERSION.SDK_INT >= 11) {
                                location_txt.setText(mCityData.mCurrentCity);
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                switch (resultCode) {

                    default:
                        break;
                }
                break;
        }

    }

    public void onPause() {
        super.onPause();
        // Paired with the onResume call below so the analytics agent sees when this screen is in
        // the foreground.
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
