/*
 * Each request method builds a fresh NetDataJson with an anonymous listener, adds its parameters,
 * sets the endpoint and sends a get or post; the answer reaches the caller only through the
 * callback. The instance doubles as the stored profile: LoadUserInfo hands back a separate saved
 * copy, and only SaveUserInfo writes one back, so edits through the setters stay in memory until
 * saved. mContext is used only to reach preferences and falls back to the application object when
 * unset. The login paths are the only code that changes fields from a reply; every other method
 * passes the reply, or parts of it, straight to its callback.
 */
package com.dalritor.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalritor.activity.main.MainActivity;
import com.dalritor.api.API;
import com.dalritor.api.ApiSecurity;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user. The profile fields are saved with PreferenceUtils.saveObject (keyed by this
 * class), so a restart stays logged in; the session itself is the server cookie that NetDataJson
 * keeps (KCookie). Login success saves the user and sets GPJApplication.setIslogin(true); logout
 * callers clear the saved user and cookie themselves. is_vip and vip_charge_amount are only changed
 * through their setters (payment result, refund), never from a server reply. Every request answers
 * through its nested On...Response interface, with the server's msg (or NetDataJson's network text)
 * on error.
 */
public class UserManager {

    /**
     * Transient, so the saved copy carries no Context; LoadUserInfo puts the current one back on
     * the copy it returns.
     */
    private transient Context mContext;

    /**
     * Empty means nobody is logged in: CheckLogin skips the server and reports 未登录 when the saved
     * token is empty.
     */
    private String token = "";
    private String phone = "";
    private String user = "";// 昵称
    private String email = "";
    private String avatar = "";
    private String dealer = "";// "y":车商 "n":个人
    private String dealer_name = "";
    private String wx_nickname = "";
    /**
     * Not part of the login reply, so a login keeps whatever value this instance already held and
     * saves it along with the new profile.
     */
    private boolean is_vip = false;
    private int vip_charge_amount = 0;
    /**
     * Like the VIP fields, this flag and the two counts below are never read from a reply; they
     * change only through their setters.
     */
    private boolean buy_car_recommend_flag = false;
    private int cars_amount = 0;
    private int recmd_cars_amount = 0;

    /**
     * Used by LoadUserInfo for a user who never logged in; mContext stays null, so getContext
     * falls back to the application.
     */
    public UserManager() {
    }

    public UserManager(Context activity) {
        mContext = activity;
    }

    /**
     * Replaces the context used for preferences; the profile fields are left as they are.
     */
    public void initUserManager(Activity activity) {
        mContext = activity;
    }

    /**
     * The fallback lets an instance created with no context still load and save the profile.
     */
    private Context getContext() {
        return mContext != null ? mContext : GPJApplication.getInstance();
    }

    /**
     * The saved user, or an empty one (all texts "") when nobody has logged in.
     */
    public UserManager LoadUserInfo() {
        // The loaded object is a new instance, not this one; callers must use the returned copy,
        // and this instance's fields are left unchanged.
        UserManager saved = new PreferenceUtils(getContext()).loadObject(UserManager.class);
        if (saved == null) {
            saved = new UserManager();
        }
        // Restores the context the saved form lacks, so the returned copy can itself load or save.
        saved.mContext = mContext;
        return saved;
    }

    /**
     * Saves the object passed in, which need not be this instance, using this instance's context.
     */
    public void SaveUserInfo(UserManager userManager) {
        new PreferenceUtils(getContext()).saveObject(userManager);
    }

    /**
     * Fills the profile from a login reply; the VIP fields are left as they are.
     */
    private void setUserInfo(JSONObject json) {
        // Read from the reply's top level, except the nickname, which comes from the nested
        // wechat_user object.
        token = JSONUtil.getString(json, "token");
        phone = JSONUtil.getString(json, "phone");
        user = JSONUtil.getString(json, "contact");
        email = JSONUtil.getString(json, "email");
        avatar = JSONUtil.getString(json, "avatar");
        dealer = JSONUtil.getString(json, "dealer");
        dealer_name = JSONUtil.getString(json, "dealer_name");
        wx_nickname = JSONUtil.getString(JSONUtil.getJSONObject(json, "wechat_user"), "nickname");
    }

    /**
     * Shared by the three login paths so they all leave the same state: profile fields from the
     * reply, a saved copy, and the login flag set; isRefreshDiscountCar lets a caller skip the
     * list refresh.
     */
    private void onLogin(JSONObject json, boolean isRefreshDiscountCar) {
        // Fields are filled before saving, so the saved copy already holds the new token and
        // phone; the flag is set next, so the discount list refreshes with the app already marked
        // logged in.
        setUserInfo(json);
        SaveUserInfo(this);
        GPJApplication.getInstance().setIslogin(true);
        // 登录后刷新优惠车列表
        if (isRefreshDiscountCar && MainActivity.main != null && MainActivity.main.mRecomendDiscountFragment != null
                && MainActivity.main.mRecomendDiscountFragment.isAdded()) {
            // Reached only when the caller asked for it and the fragment of the static
            // MainActivity.main exists and is attached; otherwise the list is left as it is.
            MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
        }
    }

    /**
     * 密码登录
     */
    public void login(String phone_num, String psw, final boolean isRefreshDiscountCar, final OnLoginResponse callback) {
        // The success branch fills, saves and flags this instance before the caller hears of it.
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // onLogin runs before the callback, so code in onLoginSuccess that reads
                // LoadUserInfo or the login flag already sees the new state.
                onLogin(json, isRefreshDiscountCar);
                callback.onLoginSuccess(UserManager.this);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // The message is passed on unchanged; on failure nothing is saved and the login
                // flag is not touched.
                callback.onLoginError(errorMessage);
            }
        });
        netDataJson.addParam("phone", phone_num);
        netDataJson.addParam("password", psw);
        netDataJson.setUrl("/mobile/account/login/");
        netDataJson.request("post");
    }

    /**
     * 验证码登录。type is the captcha's app_key (mobile_login, mobile_bind); uri is the endpoint, empty
     * for the plain code login (the bind-phone screens pass the wechat/xiaomi bind endpoint).
     */
    public void loginWithVerifyCode(String type, String phone_num, String captcha, final boolean isRefreshDiscountCar,
                                    final OnLoginResponse callback, String uri) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                onLogin(json, isRefreshDiscountCar);
                callback.onLoginSuccess(UserManager.this);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // Failure leaves this instance, the saved copy and the flag as they were.
                callback.onLoginError(errorMessage);
            }
        });
        netDataJson.addParam("phone", phone_num);
        netDataJson.addParam("captcha", captcha);
        netDataJson.addParam("app_key", type);
        // TextUtils.isEmpty is true for both null and "", so either falls back to the plain
        // code-login endpoint; any other value replaces it, with the same phone, captcha and
        // app_key sent.
        netDataJson.setUrl(TextUtils.isEmpty(uri) ? "/mobile/account/captcha-login/" : uri);
        netDataJson.request("post");
    }

    /**
     * 第三方登录（微信、小米）: the OAuth code goes to uri. An account without a phone number must bind
     * one first (onLoginBindPhone), so it is not logged in yet.
     */
    public void loginfromSF(String code, final OnSfLoninResponse callback, final boolean isRefreshDiscountCar, String uri) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // A reply without a phone saves nothing and leaves the login flag as it was, so
                // the user stays logged out until a later login call succeeds.
                if (TextUtils.isEmpty(JSONUtil.getString(json, "phone"))) {
                    callback.onLoginBindPhone();
                } else {
                    onLogin(json, isRefreshDiscountCar);
                    // A bound account takes the same path as a password login, including the
                    // optional list refresh.
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onLoginError(errorMessage);
            }
        });
        // Only the code is sent; no phone or password goes with it.
        netDataJson.addParam("code", code);
        // uri has no default here, unlike loginWithVerifyCode, so the caller must always pass the
        // endpoint.
        netDataJson.setUrl(uri);
        netDataJson.request("post");
    }

    /**
     * Checks the saved session with the server; the login flag follows the answer. Without a saved
     * user nothing is asked.
     */
    public void CheckLogin(final OnCheckLoginResponse callback) {
        // Reads the saved copy, not this instance's token, so an instance that was filled but
        // never saved still counts as logged out.
        if (TextUtils.isEmpty(LoadUserInfo().getToken())) {
            GPJApplication.getInstance().setIslogin(false);
            // Called directly, before this method returns, since no request is made on this path.
            callback.onCheckLoginError("未登录");
            return;
        }
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Any success reply sets the flag; its content is not read and no profile field is
                // refreshed from it.
                GPJApplication.getInstance().setIslogin(true);
                callback.onCheckLoginSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // Every failure, network errors included, clears the flag, so a check made offline
                // marks the user logged out.
                GPJApplication.getInstance().setIslogin(false);
                callback.onCheckLoginError(errorMessage);
            }
        });
        netDataJson.setUrl(API.user_info);
        netDataJson.request("get");
    }

    /**
     * Success or failure goes straight to the callback; this method changes no field, flag or
     * saved copy.
     */
    public void Logout(final OnLogoutResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onLogoutSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onLogoutError(errorMessage);
            }
        });
        netDataJson.setUrl("/mobile/account/logout/");
        netDataJson.request("post");
    }

    /**
     * 注册，type is the captcha's app_key (mobile_register).
     */
    public void Register(String text, String phone_num, String psw, String code, final OnRegistResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Registration does not log in: no field is set, nothing is saved and the flag is
                // unchanged, so a separate login call is needed afterwards.
                callback.onRegistSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onRegistError(errorMessage);
            }
        });
        // The password is sent once; unlike ResetPsw there is no password2.
        netDataJson.addParam("phone", phone_num);
        netDataJson.addParam("password", psw);
        netDataJson.addParam("captcha", code);
        // The argument named text is what goes out as app_key.
        netDataJson.addParam("app_key", text);
        netDataJson.setUrl("/mobile/account/register/");
        netDataJson.request("post");
    }

    /**
     * Short form that passes null for app_key; the other arguments move one place left.
     */
    public void Register(String strAccount, String strPassword, String strCaptcha, OnRegistResponse callback) {
        Register(null, strAccount, strPassword, strCaptcha, callback);
    }

    /**
     * 语音验证码（注册）, the same signed request the login screens send.
     */
    public void GetRegCaptcha(String strPhone, final OnGetRegCaptchaResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // The reply is not read; success only means the code request was accepted.
                callback.onGetRegCaptchaSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetRegCaptchaError(errorMessage);
            }
        });
        // Shares the request with GetPwdCaptcha; only the callback differs, so both purposes send
        // identical parameters.
        requestCaptcha(netDataJson, strPhone);
    }

    /**
     * 语音验证码（找回密码）
     */
    public void GetPwdCaptcha(String strAccount, final OnGetPwdCaptchaResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onGetPwdCaptchaSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetPwdCaptchaError(errorMessage);
            }
        });
        requestCaptcha(netDataJson, strAccount);
    }

    private void requestCaptcha(NetDataJson netDataJson, String phone) {
        netDataJson.addParam("phone", phone);
        // device_code and the secret come from the application object, and sign is computed by
        // ApiSecurity.security from that secret and the phone number being sent.
        netDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        netDataJson.addParam("sign", ApiSecurity.security(GPJApplication.getInstance().getSecert(), phone));
        netDataJson.setUrl("/mobile/api/get-captcha/");
        netDataJson.request("post");
    }

    /**
     * 找回密码第一步：校验手机验证码
     */
    public void RetrievePsw(String strAccount, String strCaptcha, final OnRetrievePswResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onRetrievePswSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onRetrievePswError(errorMessage);
            }
        });
        // Sends only phone and captcha; no password goes out at this step.
        netDataJson.addParam("phone", strAccount);
        netDataJson.addParam("captcha", strCaptcha);
        netDataJson.setUrl("/mobile/account/verify-captcha/");
        netDataJson.request("post");
    }

    /**
     * 重置密码（两次输入）
     */
    public void ResetPsw(String phone, String captcha, String strPassword1, String strPassword2, OnResetPswResponse callback) {
        resetPsw(phone, captcha, strPassword1, strPassword2, null, callback);
    }

    public void NewResetPsw(String phone, String captcha, String strPassword1, OnResetPswResponse callback) {
        resetPsw(phone, captcha, strPassword1, null, null, callback);
    }

    /**
     * type is the captcha's app_key: mobile_forget (忘记密码) or mobile_modify (修改密码).
     */
    public void NewResetPsw(String phone, String verifyNum, String psw, String text, OnResetPswResponse callback) {
        resetPsw(phone, verifyNum, psw, null, text, callback);
    }

    /**
     * All three public reset forms end here and differ only in which of password2 and type is
     * null: ResetPsw fills password2, the four-argument NewResetPsw neither, the five-argument
     * NewResetPsw only type.
     */
    private void resetPsw(String phone, String captcha, String password, String password2, String type,
                          final OnResetPswResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Resetting changes no local state; the saved user and the login flag stay as they
                // were.
                callback.onResetPswSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onResetPswError(errorMessage);
            }
        });
        netDataJson.addParam("phone", phone);
        netDataJson.addParam("captcha", captcha);
        netDataJson.addParam("password", password);
        netDataJson.addParam("password2", password2);
        netDataJson.addParam("app_key", type);
        netDataJson.setUrl(API.forgetPswd);
        netDataJson.request("post");
    }

    public void ModifyPsw(String old_txt, String new_pwd_txt, String confirm_new_pwd_txt, final OnModifyPswResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Changing the password leaves the saved profile and token untouched.
                callback.onModifySuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onModifyError(errorMessage);
            }
        });
        // No phone or captcha is sent, so the request depends on the current session and on
        // old_password alone.
        netDataJson.addParam("old_password", old_txt);
        netDataJson.addParam("password", new_pwd_txt);
        netDataJson.addParam("password2", confirm_new_pwd_txt);
        netDataJson.setUrl("/mobile/account/modify-password/");
        netDataJson.request("post");
    }

    /**
     * Sends the email and phone passed in, not the saved profile's, so they may differ from the
     * logged-in account.
     */
    public void FeedBack(String email, String phone, String content, final OnFeedBackResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onFeedBackSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onFeedBackError(errorMessage);
            }
        });
        netDataJson.addParam("email", email);
        netDataJson.addParam("phone", phone);
        netDataJson.addParam("content", content);
        netDataJson.setUrl("/mobile/api/feedback/");
        netDataJson.request("post");
    }

    /**
     * 收藏车辆，the reply carries the new collect_id.
     */
    public void AddUserCollection(String productId, final OnAddUserCollectionResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // The new id arrives as an int; CancelUserCollection takes such an id as its
                // collect_id argument.
                callback.onAddSuccess(JSONUtil.getInt(json, "collect_id"));
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onAddError(errorMessage);
            }
        });
        netDataJson.addParam("car_id", productId);
        netDataJson.setUrl(API.collectCars);
        netDataJson.request("post");
    }

    /**
     * 取消收藏，productId may hold several car ids joined by "-".
     */
    public void CancelUserCollection(String productId, Object value, final OnCancelUserCollectionResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Only the server record changes; in this class UserFavSub is saved only from
                // GetUserCollectionList.
                callback.onCancelSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onCancelError(errorMessage);
            }
        });
        // Both ids and collect_id are sent on every call, whatever the caller fills; record_type
        // is always like_car.
        netDataJson.addParam("ids", productId);
        netDataJson.addParam("collect_id", value);
        netDataJson.addParam("record_type", "like_car");
        netDataJson.setUrl(API.deleteCollectCar);
        netDataJson.request("post");
    }

    /**
     * 收藏列表；the car ids are also kept locally (UserFavSub).
     */
    public void GetUserCollectionList(String page, final OnGetUserCollectionListResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                JSONArray list = JSONUtil.getJSONArray(json, "collection_list");
                // saveFav runs before the callback, so the local save has happened by the time the
                // caller handles the list.
                UserFavSub.saveFav(list);
                // page_num comes from the reply, not from the page that was sent.
                callback.onGetListSucess(JSONUtil.getInt(json, "page_num"), list);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetListError(errorMessage);
            }
        });
        netDataJson.addParam("page", page);
        netDataJson.setUrl("/mobile/account/get-collection-list/");
        netDataJson.request("get");
    }

    /**
     * 订阅车源，the reply carries the new sub_id.
     */
    public void AddUserSub(String brandSlug, String modelSlug, String ageChoice, String priceChoice, String currentCity,
                           final OnAddUserSubResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // The reply's sub_id is handed back as an int, while CancelUserSub takes a sub id
                // as text.
                callback.onAddSuccess(JSONUtil.getInt(json, "sub_id"));
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onAddError(errorMessage);
            }
        });
        netDataJson.addParam("brand", brandSlug);
        netDataJson.addParam("model", modelSlug);
        netDataJson.addParam("age", ageChoice);
        netDataJson.addParam("price", priceChoice);
        netDataJson.addParam("city", currentCity);
        netDataJson.setUrl("/mobile/account/add-subscription/");
        netDataJson.request("post");
    }

    public void CancelUserSub(String subId, final OnCancelSubResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Only the server record changes; in this class UserFavSub is saved only from
                // GetUserSubList.
                callback.onCancelSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onCancelError(errorMessage);
            }
        });
        netDataJson.addParam("sub_id", subId);
        netDataJson.setUrl("/mobile/account/cancel-subscription/");
        netDataJson.request("post");
    }

    /**
     * 订阅列表；the sub ids are also kept locally (UserFavSub).
     */
    public void GetUserSubList(String page, final OnGetUserSubListResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                JSONArray list = JSONUtil.getJSONArray(json, "sub_list");
                // Saved locally before the callback, in the same order as the collection list.
                UserFavSub.saveSub(list);
                callback.onGetListSuccess(JSONUtil.getInt(json, "page_num"), list);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetListError(errorMessage);
            }
        });
        netDataJson.addParam("page", page);
        netDataJson.setUrl("/mobile/account/get-subscription-list/");
        netDataJson.request("get");
    }

    /**
     * 车商收车条件列表 (car_condition: con_id, condition)
     */
    public void CayBuyConditionList(final OnBuyCarConditionListResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Hands over the whole reply object unparsed.
                callback.onListSuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onListError(errorMessage);
            }
        });
        // No parameters are added, so the request identifies the dealer by the session alone.
        netDataJson.setUrl("/mobile/dealer/get-buy-car-condition/");
        netDataJson.request("get");
    }

    /**
     * 添加收车条件. The three ranges come as query fragments ("&year_range=2011-2014") or null.
     */
    public void AddBuyCarCondition(String prov, String city, String brandSlug, String modelSlug, String price_range,
                                   String year_range, String mileRange, final OnAddBuyCarConditionResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // con_id is returned as text, the form CancelBuyCarCondition sends back.
                callback.onAddSuccess(JSONUtil.getString(json, "con_id"), JSONUtil.getString(json, "condition"));
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onAddError(errorMessage);
            }
        });
        netDataJson.addParam("prov", prov);
        netDataJson.addParam("city", city);
        netDataJson.addParam("brand", brandSlug);
        netDataJson.addParam("model", modelSlug);
        // Each range is a query fragment: substring(1) drops the leading character and split with
        // limit 2 cuts at the first "=", so "&price_range=5-10" becomes the key price_range with
        // value 5-10, and any later "=" stays in the value. A non-null range must contain "="
        // after its first character, otherwise keyValue has one element and keyValue[1] throws.
        for (String range : new String[]{price_range, year_range, mileRange}) {
            if (range != null) {
                String[] keyValue = range.substring(1).split("=", 2);
                netDataJson.addParam(keyValue[0], keyValue[1]);
            }
        }
        netDataJson.setUrl("/mobile/dealer/add-buy-car-condition/");
        netDataJson.request("post");
    }

    /**
     * con_id is the text value that AddBuyCarCondition returned.
     */
    public void CancelBuyCarCondition(String con_id, final OnCancelBuyCarCondition onCancelBuyCarCondition) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                onCancelBuyCarCondition.onCancelSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                onCancelBuyCarCondition.onCancelError(errorMessage);
            }
        });
        netDataJson.addParam("con_id", con_id);
        netDataJson.setUrl("/mobile/dealer/cancel-buy-car-condition/");
        netDataJson.request("post");
    }

    /**
     * 车商信息 (cars_amount, new_recommend_cars_amount, gold_coin)
     */
    public void GetDealerInfo(final OnGetDealerInfoResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Passes the reply on unread; this method does not store cars_amount or the other
                // counts, even though setters for them exist.
                callback.onGetInfoSuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetInfoError(errorMessage);
            }
        });
        netDataJson.setUrl("/mobile/dealer/get-dealer-info/");
        netDataJson.request("get");
    }

    /**
     * 车商的车源列表 (car_list)
     */
    public void GetDealerCarList(String page, final OnGetDealerCarListResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onGetListSuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetListError(errorMessage);
            }
        });
        netDataJson.addParam("page", page);
        netDataJson.setUrl("/mobile/dealer/get-car-list/");
        netDataJson.request("get");
    }

    public void GetDealerCarDetail(String productId, final OnGetDealerCarDetailResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onGetDetailSuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetDetailError(errorMessage);
            }
        });
        // The same car_id key as GetDealerRecmdCarDetail; only the endpoint differs.
        netDataJson.addParam("car_id", productId);
        netDataJson.setUrl("/mobile/dealer/get-car-detail/");
        netDataJson.request("get");
    }

    public void GetDealerRecmdCarDetail(String productId, final OnGetDealerRecmdCarDetailResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onGetDetailSuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGetDetailError(errorMessage);
            }
        });
        netDataJson.addParam("car_id", productId);
        netDataJson.setUrl("/mobile/dealer/get-recommend-car-detail/");
        netDataJson.request("get");
    }

    /**
     * 车商购买推荐车源 (car_data: phone, buy_status)
     */
    public void DealerBuyCar(String carId, final OnDealerBuyCarResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onBuySuccess(json);
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onBuyError(errorMessage);
            }
        });
        // Sent as a post, unlike the get used by the two detail calls; the reply object goes to
        // the callback as is, with no change to this instance.
        netDataJson.addParam("car_id", carId);
        netDataJson.setUrl("/mobile/dealer/buy-recommend-car/");
        netDataJson.request("post");
    }

    /**
     * 车商更新推荐车源的跟进状态、成交价或备注；null values are not sent.
     */
    public void DealerPost(String carId_withStatus, String status, String user_price, String editTextMyNote,
                           final OnDealerPostResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                // Success carries nothing; the reply is not read.
                callback.onPostSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onPostError(errorMessage);
            }
        });
        // The key is ccar_id, spelled so, carrying the id the caller passes as carId_withStatus.
        netDataJson.addParam("ccar_id", carId_withStatus);
        // status, user_price and note are added even when null; what NetDataJson does with a null
        // value decides whether they reach the server.
        netDataJson.addParam("status", status);
        netDataJson.addParam("user_price", user_price);
        netDataJson.addParam("note", editTextMyNote);
        netDataJson.setUrl("/mobile/dealer/post-recommend-car/");
        netDataJson.request("post");
    }

    /**
     * 估值准确
     */
    public void PriceGood(String brandSlug, String modelSlug, Object value, String volume, String year, String evalPrice,
                          String city, String text1, String text2, final OnPriceGoodResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onGoodSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onGoodError(errorMessage);
            }
        });
        netDataJson.addParam("brand", brandSlug);
        netDataJson.addParam("model", modelSlug);
        // value is an Object sent as model_detail as given; text1 goes out as intent and text2 as
        // source.
        netDataJson.addParam("model_detail", value);
        netDataJson.addParam("volume", volume);
        netDataJson.addParam("year", year);
        netDataJson.addParam("eval_price", evalPrice);
        netDataJson.addParam("city", city);
        netDataJson.addParam("intent", text1);
        netDataJson.addParam("source", text2);
        netDataJson.setUrl("/mobile/eval/price-good/");
        netDataJson.request("post");
    }

    /**
     * 估值不准，附用户认为的价格
     */
    public void PriceBad(String brandSlug, String modelSlug, Object value, String volume, String year, String text1,
                         String conditon, String city, String text2, String evalPrice, String userPrice, String text3,
                         final OnPriceBadResponse callback) {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                callback.onBadSuccess();
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                callback.onBadError(errorMessage);
            }
        });
        netDataJson.addParam("brand", brandSlug);
        netDataJson.addParam("model", modelSlug);
        netDataJson.addParam("model_detail", value);
        netDataJson.addParam("volume", volume);
        netDataJson.addParam("year", year);
        // Argument names do not match keys: text1 is sent as mile, text2 as intent, text3 as
        // source, and conditon as condition.
        netDataJson.addParam("mile", text1);
        netDataJson.addParam("condition", conditon);
        netDataJson.addParam("city", city);
        netDataJson.addParam("intent", text2);
        netDataJson.addParam("eval_price", evalPrice);
        netDataJson.addParam("user_price", userPrice);
        netDataJson.addParam("source", text3);
        netDataJson.setUrl("/mobile/eval/price-bad/");
        netDataJson.request("post");
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getUser() {
        return user;
    }

    /**
     * Changes memory only; call SaveUserInfo to keep it across restarts.
     */
    public void setUser(String user) {
        this.user = user;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Changes the in-memory avatar only; it reaches the saved copy after SaveUserInfo.
     */
    public void setAvatar(String uplaodUri) {
        this.avatar = uplaodUri;
    }

    public String getDealer() {
        return dealer;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public String getWx_nickname() {
        return wx_nickname;
    }

    public void setWx_nickname(String name) {
        this.wx_nickname = name;
    }

    /**
     * Reads the in-memory value, so it is current only for an instance loaded or set after the
     * last change.
     */
    public boolean is_vip() {
        return is_vip;
    }

    /**
     * The only way is_vip changes; like the other setters it does not save.
     */
    public void setIs_vip(boolean flag) {
        this.is_vip = flag;
    }

    public int getVip_charge_amount() {
        return vip_charge_amount;
    }

    /**
     * Written only here, never from a reply; save afterwards to keep it.
     */
    public void setVip_charge_amount(int n) {
        this.vip_charge_amount = n;
    }

    public boolean isBuy_car_recommend_flag() {
        return buy_car_recommend_flag;
    }

    public void setBuy_car_recommend_flag(boolean flag) {
        this.buy_car_recommend_flag = flag;
    }

    public void setCars_amount(int cars_amount) {
        this.cars_amount = cars_amount;
    }

    public void setRecmd_cars_amount(int recmd_cars_amount) {
        this.recmd_cars_amount = recmd_cars_amount;
    }

    /**
     * onLoginSuccess receives the instance the request was made on, already filled and saved.
     */
    public interface OnLoginResponse {
        void onLoginSuccess(UserManager user);

        void onLoginError(String msg);
    }

    /**
     * onLoginBindPhone is called instead of onLoginSuccess when the reply has no phone, with
     * nothing saved.
     */
    public interface OnSfLoninResponse {
        void onLoginSuccess();

        void onLoginBindPhone();

        void onLoginError(String errorMessage);
    }

    /**
     * onCheckLoginError also receives 未登录 when no saved token exists, with no request made.
     */
    public interface OnCheckLoginResponse {
        void onCheckLoginSuccess();

        void onCheckLoginError(String errorMessage);
    }

    public interface OnLogoutResponse {
        void onLogoutSuccess();

        void onLogoutError(String errorMessage);
    }

    public interface OnRegistResponse {
        void onRegistSuccess();

        void onRegistError(String errorMessage);
    }

    public interface OnGetRegCaptchaResponse {
        void onGetRegCaptchaSuccess();

        void onGetRegCaptchaError(String errorMessage);
    }

    public interface OnGetPwdCaptchaResponse {
        void onGetPwdCaptchaSuccess();

        void onGetPwdCaptchaError(String errorMessage);
    }

    public interface OnRetrievePswResponse {
        void onRetrievePswSuccess();

        void onRetrievePswError(String errorMessage);
    }

    public interface OnResetPswResponse {
        void onResetPswSuccess();

        void onResetPswError(String errorMessage);
    }

    public interface OnModifyPswResponse {
        void onModifySuccess();

        void onModifyError(String errorMessage);
    }

    public interface OnFeedBackResponse {
        void onFeedBackSuccess();

        void onFeedBackError(String errorMessage);
    }

    /**
     * collection_id is the reply's collect_id read as an int.
     */
    public interface OnAddUserCollectionResponse {
        void onAddSuccess(int collection_id);

        void onAddError(String errorMessage);
    }

    public interface OnCancelUserCollectionResponse {
        void onCancelSuccess();

        void onCancelError(String errorMessage);
    }

    /**
     * page_num is read from the reply; jsonArray is the collection_list already passed to
     * UserFavSub.
     */
    public interface OnGetUserCollectionListResponse {
        void onGetListSucess(int page_num, JSONArray jsonArray);

        void onGetListError(String errorMessage);
    }

    public interface OnAddUserSubResponse {
        void onAddSuccess(int sub_id);

        void onAddError(String errorMessage);
    }

    public interface OnCancelSubResponse {
        void onCancelSuccess();

        void onCancelError(String errorMessage);
    }

    /**
     * Same shape as the collection list callback, carrying the sub_list array.
     */
    public interface OnGetUserSubListResponse {
        void onGetListSuccess(int page_num, JSONArray jsonArray);

        void onGetListError(String errorMessage);
    }

    public interface OnBuyCarConditionListResponse {
        void onListSuccess(JSONObject json);

        void onListError(String errorMessage);
    }

    /**
     * Both values are text taken from the reply's con_id and condition.
     */
    public interface OnAddBuyCarConditionResponse {
        void onAddSuccess(String con_id, String condition);

        void onAddError(String errorMessage);
    }

    public interface OnCancelBuyCarCondition {
        void onCancelSuccess();

        void onCancelError(String errorMessage);
    }

    /**
     * These dealer callbacks receive the raw reply object, so the caller picks the keys itself.
     */
    public interface OnGetDealerInfoResponse {
        void onGetInfoSuccess(JSONObject json);

        void onGetInfoError(String errorMessage);
    }

    public interface OnGetDealerCarListResponse {
        void onGetListSuccess(JSONObject json);

        void onGetListError(String errorMessage);
    }

    public interface OnGetDealerCarDetailResponse {
        void onGetDetailSuccess(JSONObject json);

        void onGetDetailError(String errorMessage);
    }

    public interface OnGetDealerRecmdCarDetailResponse {
        void onGetDetailSuccess(JSONObject json);

        void onGetDetailError(String errorMessage);
    }

    public interface OnDealerBuyCarResponse {
        void onBuySuccess(JSONObject json);

        void onBuyError(String errorMessage);
    }

    public interface OnDealerPostResponse {
        void onPostSuccess();

        void onPostError(String errorMessage);
    }

    public interface OnPriceGoodResponse {
        void onGoodSuccess();

        void onGoodError(String errorMessage);
    }

    public interface OnPriceBadResponse {
        void onBadSuccess();

        void onBadError(String errorMessage);
    }
}
