/*
 * Sets up the app at process start and holds app-wide state that screens reach through
 * getInstance(). onCreate registers the share platforms, hotfix and analytics. In the main process
 * it then starts push, feedback, location, WeChat, the user agent, the app-info and meta-data
 * requests, the login check and chat. The meta-data answer returns to onDataJsonUpdate, which
 * keeps the meta JSON that getDataFromMeta, getApiUrlFromMeta, getSecert and getUpdateVersion
 * search. It also starts downloads of brand, model, hot brand and city data when the server copy
 * is newer than the cached files initData already loaded. Async outcomes are exposed as public
 * status strings and flags that callers poll or learn of through EventBus.
 */
package com.dalritor.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.ErrorCode;
import com.alibaba.sdk.android.feedback.util.FeedbackErrorCallback;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.AppData;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.DataManager;
import com.dalritor.constant.Const;
import com.dalritor.data.CategoryData;
import com.dalritor.data.CityData;
import com.dalritor.data.ProfileData;
import com.dalritor.data.UserManager;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.EMClientUtils;
import com.dalritor.utility.FileUtils;
import com.dalritor.utility.JSONUtil;
import com.dalritor.utility.ProcessMonitor;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;
import com.google.gson.Gson;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.util.NetUtils;
import com.taobao.hotfix.HotFixManager;
import com.taobao.hotfix.PatchLoadStatusListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application for the app. Hotfix and UM setup run in every process. Push, chat, WeChat, user
 * state and the static data load only in the process named "com.dalritor", so getInstance()
 * stays null in any other process.
 */
public class GPJApplication extends MultiDexApplication implements NetDataJson.OnNetDataJsonListener {

    /**
     * Set only inside the main-process branch of onCreate, so it is the one reference screens and
     * the chat disconnect listener use for this Application.
     */
    private static GPJApplication instance;
    /**
     * Created eagerly so callers get an object before any file or download fills it; initData and
     * the brand, model and hot brand downloads fill this same instance.
     */
    private CategoryData mCategoryData = new CategoryData();
    private CityData mCityData = new CityData();
    /**
     * Local valuation log; after initData it is never null, because a missing file is replaced by
     * an empty log, which addHistoryItem relies on.
     */
    private JSONObject mHistoryJson = null;
    /**
     * Whole meta-data response, kept only when it has a "meta_data" array; stays null until that
     * response arrives, and every meta lookup falls back while it is null.
     */
    private JSONObject mMetaJson = null;
    private JSONArray mBrandJson = null;
    private JSONArray mModelJson = null;
    private JSONArray mCityJson = null;
    private JSONArray mHotBrandJson = null;
    /**
     * Public and written nowhere in this class, so its value depends entirely on outside code.
     */
    public BannerBean mBannerBean;
    /**
     * Parsed app-info response; null until that request succeeds or fails to parse.
     */
    public AppData mAppData;
    private NetDataJson mNetMetaData;
    private CarSource mCarSource;

    public CarSource getCarSource() {
        return mCarSource;
    }

    public void setCarSource(CarSource carSource) {
        this.mCarSource = carSource;
    }

    public String getRootPath() {
        return this.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
    }

    public static GPJApplication getInstance() {
        return instance;
    }

    private boolean isregisterlogin;

    private UserManager mUserManager = null;
    /**
     * Empty means not yet computed; getDeviceCode fills it lazily.
     */
    private String deviceCode = "";
    public String version = "";
    private boolean mIsLogin;

    public String chat_user_id = "";

    /**
     * Public flag with no reader or writer here; outside code owns its meaning.
     */
    public boolean isChangeCity = false;


    public String getData_count() {
        return data_count;
    }

    /**
     * Defaults to "android" until setUser_agent replaces it during main-process startup.
     */
    public String user_agent = "android";

    /**
     * Builds the user-agent and version strings from the package's versionName. For versionName
     * "5.07" on Android release "9" the result is "EquityPrice/5.07 (android;android9)", with
     * app_version "C 5.07".
     */
    private void setUser_agent() {


        String versionName = "";

        // A failed lookup is swallowed, leaving versionName "" and verison_code at 0, so the
        // strings still build, as "EquityPrice/ (android;android9)".
        try {
            String pkName = this.getPackageName();
            versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            verison_code = this.getPackageManager().getPackageInfo(pkName, 0).versionCode;

        } catch (Exception e) {

        }


        StringBuilder sb = new StringBuilder();
        sb.append("EquityPrice/");
        sb.append(versionName);
        sb.append(" (android;android").append(Build.VERSION.RELEASE).append(")");
        this.user_agent = sb.toString();


        // Written only here, so outside the main process app_version stays null and version stays
        // "".
        this.app_version = "C " + versionName;
        this.version = versionName;


    }

    /**
     * Filled by setUser_agent; remains 0 outside the main process or if the package lookup fails.
     */
    public int verison_code;
    public String app_version;//  格式：C 5.07


    /**
     * Undoes the ProcessMonitor.attach made in onCreate; onDataJsonError also calls this method
     * directly after a failed meta request.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        ProcessMonitor.detach(this);
    }

    /**
     * Copied from the meta response's "accept_pushing"; false until meta arrives, and unchanged if
     * that key is missing.
     */
    public boolean accept_pushing;

    /**
     * Steps run in a fixed order. instance is set before the chat listener is registered because
     * that listener passes instance to NetUtils.hasNetwork. initData runs before checkLogin, and
     * both follow setUser_agent.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Utils.LogD("GPJApplication onCreate ");
        // The process name from the current pid decides how much setup runs; a null name returns
        // before hotfix, analytics and every other step.
        String processName = Utils.getProcessName(this, android.os.Process.myPid());

        if (processName == null) {
            //这里一般不可能为null，如果为null要做一些容错。
            return;
        }
        ProcessMonitor.attach(this);
        Utils.LogD("GPJApplication onCreate first");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY","YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");
        initHotfix();
        initUM();
        // Exact match only, so a secondary process of the same app, whose name carries a suffix,
        // skips the whole block.
        boolean isMainProcess = "com.dalritor".equals(processName);
        if (isMainProcess) {

            MiPushClient.registerPush(this, APP_ID, APP_KEY);

            Log.d("push", "------------------------------------" + MiPushClient.getRegId(this));
            initFeedBack();
            channel = Utils.getAppMetaData(this, "UMENG_CHANNEL");
            UserLocation.getInstance().init(getApplicationContext());
            mIsLogin = false;
            instance = this;
            regToWx();
            setUser_agent();
            getAppInfoData();
            initData(new FileUtils());//初始化静态数据
            checkLogin();

            EMClientUtils.initEMSdk(this);

            EaseUI.getInstance().init(this, null);
            // The listener only logs. It tells a removed account, a login on another device and a
            // general drop apart, and splits a general drop by whether any network is present.
            EMClient.getInstance().addConnectionListener(new EMConnectionListener() {

                @Override
                public void onDisconnected(int error) {
                    if (error == EMError.USER_REMOVED) {
                        // 显示帐号已经被移除
                        Utils.LogD("环信聊天 " + "显示帐号已经被移除");
                    } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        // 显示帐号在其他设备登录
                        Utils.LogD("环信聊天 " + "显示帐号在其他设备登录");
                    } else {
                        // With a network present, the drop is taken as the chat server being
                        // unreachable rather than connectivity being down.
                        if (NetUtils.hasNetwork(instance)) {
                            //连接不到聊天服务器
                            Utils.LogD("环信聊天 " + "连接不到聊天服务器");
                        } else {
                            //当前网络不可用，请检查网络设置
                            Utils.LogD("环信聊天 " + "当前网络不可用，请检查网络设置");
                        }
                    }
                }

                @Override
                public void onConnected() {
                    Utils.LogD("环信聊天 " + "onConnected");
                }
            });
            EMClientUtils.registerMessageListener();
            // 注册呼叫事件监听
            EMClientUtils.registerCallListener();
        }
    }

    /**
     * Called in every process that gets past the process-name check, right after initHotfix.
     */
    private void initUM() {
        UMConfigure.init(getApplicationContext(),1,null);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(false);
    }

    /**
     * Both callbacks are added before FeedbackAPI.init. Feedback errors show their message as a
     * toast on the given context, and the leave callback only logs and returns null.
     */
    private void initFeedBack() {
        FeedbackAPI.addErrorCallback(new FeedbackErrorCallback() {
            @Override
            public void onError(Context context, String errMsg, ErrorCode errCode) {
                Toast.makeText(context, "ErrMsg is: " + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
        FeedbackAPI.addLeaveCallback(new Callable() {
            @Override
            public Object call() throws Exception {
                Log.d("DemoApplication", "custom leave callback");
                return null;
            }
        });
        FeedbackAPI.init(this, DEFAULT_APPKEY);
    }

    /**
     * Configures and starts patch loading. The app version falls back to "1.0.0" when the package
     * lookup fails.
     */
    private void initHotfix() {
        String appVersion = "1.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }

        HotFixManager hm = HotFixManager.getInstance()
                .setContext(this)
                .setAppVersion(appVersion)
                .setAppId("YOUR_HOTFIX_APP_ID")
                .setAesKey(null)
                .setSupportHotpatch(true)
                .setEnableDebug(true)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onload(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // Only code 13 changes state, by clearing the loaded patches through
                        // cleanPatches(false); 1, 12 and every other code are just logged.
                        if (code == 1) {  // 加载成功
                            Utils.LogD("补丁加载成功");
                        } else if (code == 12) {  // 需要重启
                            Utils.LogD("补丁生效需要重启. 业务方可自行实现逻辑");
                        } else if (code == 13) {  // 引擎加载异常

                            Utils.LogD("内部引擎加载异常");
                            HotFixManager.getInstance().cleanPatches(false);
                        } else {
                            Utils.LogD("code-->" + code);
                        }

                    }
                });


        // initialize is called only after the builder chain has set the version, debug mode and
        // the load listener that reports through onload.
        hm.initialize();


    }

    /**
     * Public and static, so code outside this class can reach the feedback key; the two push
     * values stay private to onCreate.
     */
    public static final String DEFAULT_APPKEY = "YOUR_FEEDBACK_APP_KEY";
    private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

    public IWXAPI wxApi;

    /**
     * Creates the WeChat API object from Const.WX_APP_KEY and registers the same id, leaving wxApi
     * ready for outside callers in the main process only.
     */
    private void regToWx() {
        wxApi = WXAPIFactory.createWXAPI(this, Const.WX_APP_KEY, true);

        // 将应用的appId注册到微信

        wxApi.registerApp(Const.WX_APP_KEY);
    }




    /**
     * Requests the app info once. Success sets getAppdataStatus to "success" and pushes the car
     * source count to the main screen's hot-parameter view, if that screen and its assessment
     * fragment exist and the fragment is added.
     */
    public void getAppInfoData() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonUpdate(String json) {

                Gson gson = new Gson();
                // Parsed with Gson into AppData; mAppData is replaced even when the status is not
                // "success".
                mAppData = gson.fromJson(json, AppData.class);
                if ("success".equals(mAppData.getStatus())) {
                    getAppdataStatus = "success";
                    //批量车源成功
                    if (MainActivity.main != null) {
                        // Each level is checked because the main screen or its fragment may not
                        // exist yet when this early request returns; if any is missing, the count
                        // is stored in mAppData but not shown.
                        if (MainActivity.main.assessmentFragment != null) {
                            if (MainActivity.main.assessmentFragment.isAdded()) {
                                MainActivity.main.assessmentFragment.mHotParamersView.setNums(mAppData.getData().getCar_source_count().getValue());
                            }
                        }
                    }

                } else {
                    getAppdataStatus = "failure";
                }


            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // A transport error and a non-"success" status both end as "failure", so callers
                // cannot tell them apart.
                getAppdataStatus = "failure";
            }
        }, 1);
        // Relative path; NetDataJson is expected to supply the host.
        netDataJson.setUrl("/mobile/api/info-data/");
        netDataJson.request("get");

    }

    /**
     * "" while the request is pending, then "success" or "failure"; callers poll it.
     */
    public String getAppdataStatus = "";
    public String getNotStatus = "";
    /**
     * Same three states as getAppdataStatus, set by checkLogin's callbacks.
     */
    public String checkLoginStatus = "";
    /**
     * Starts true and is only ever cleared, by a null meta response, a JSON error while reading
     * timestamps, or a request error; nothing here sets it back.
     */
    public boolean fileDataStatus = true;

    /**
     * Replaces mUserManager on each call. Both outcomes post the string "checklogin" on EventBus
     * after setting checkLoginStatus, so a subscriber can read the result as soon as the event
     * arrives.
     */
    public void checkLogin() {
        mUserManager = new UserManager(this);
        Utils.LogD("checkLogin begin ");
        mUserManager.CheckLogin(new UserManager.OnCheckLoginResponse() {
            public void onCheckLoginSuccess() {
                checkLoginStatus = "success";
                EventBus.getDefault().post("checklogin");
                Utils.LogD("checkLogin onCheckLoginSuccess ");
            }

            public void onCheckLoginError(String errorMessage) {
                checkLoginStatus = "failure";
                Utils.LogD("checkLogin onCheckLoginError");
                EventBus.getDefault().post("checklogin");
            }
        });
    }

    /**
     * Builds an ID from the device ID, SIM serial and ANDROID_ID. Concatenating with "" turns a
     * null value into the text "null", so a missing value still hashes. The UUID's high half is
     * the ANDROID_ID hash and its low half combines the device-ID hash, shifted left 32 bits, with
     * the serial hash. Any exception, such as a denied permission, is logged and leaves "".
     */
    private String getDevice_Code() {
        String uniqueId = "";
        try {
            final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            UUID deviceUuid = new UUID(androidId.hashCode(), (long) tmDevice.hashCode() << 32 | tmSerial.hashCode());
            uniqueId = deviceUuid.toString();

            Utils.LogD("uniqueId = " + uniqueId);
        } catch (Exception e) {
            Utils.LogE("获取机器码异常：" + e.getMessage());
        }
        return uniqueId;
    }

    //本地静态数据初始化
    public void initData(FileUtils fileUtils) {
        //验证是否更新文件内容
        mNetMetaData = new NetDataJson(this);
        // initData first sends the meta request, whose answer comes to this object's
        // onDataJsonUpdate, then loads whatever cached files exist under getRootPath(). Each file
        // that reads as non-null is handed to its data holder and marked loaded in DataManager; a
        // missing file leaves its flags unchanged for the later download.
        mNetMetaData.setUrl("/mobile/api/meta-data/");
        mNetMetaData.request("get");
        //品牌
        mBrandJson = fileUtils.readFile2JsonArray(this.getRootPath(), "mobile_brands");
        if (mBrandJson != null) {
            mCategoryData.LoadBrandData(mBrandJson);//初始化品牌数据
            DataManager.getInstance().setBrandSuccess(true);
            DataManager.getInstance().setIsBrandloading(false);
        }
        mHotBrandJson = fileUtils.readFile2JsonArray(this.getRootPath(), "mobile_hot_brands");
        if (mHotBrandJson != null) {
            mCategoryData.LoadHotBrandData(mHotBrandJson);//初始化热门品牌数据
            DataManager.getInstance().setHotBrandSuccess(true);
            DataManager.getInstance().setIsHotBrandlaoding(false);
        }
        //车系型号数据初始化
        mModelJson = fileUtils.readFile2JsonArray(this.getRootPath(), "mobile_models");
        if (mModelJson != null) {
            mCategoryData.LoadModelData(mModelJson);
            DataManager.getInstance().setModelSuccess(true);
            DataManager.getInstance().setIsModellaoding(false);
        }
        //城市数据初始化
        mCityJson = fileUtils.readFile2JsonArray(this.getRootPath(), "city");
        // City data feeds both LoadCityData and LoadCityData1 from the same array before it is
        // marked loaded.
        if (mCityJson != null) {
            mCityData.LoadCityData(mCityJson);
            mCityData.LoadCityData1(mCityJson);
            DataManager.getInstance().setCitySuccess(true);
            DataManager.getInstance().setIsCitylaoding(false);
        }
        //查看记录初始化
        mHistoryJson = fileUtils.readFile2JsonObject(this.getRootPath(), "log");
        // A missing or unreadable log becomes {"count":0,"loglist":[]}, so getHistory and
        // addHistoryItem always have a "loglist" to use.
        if (mHistoryJson == null) {
            try {
                mHistoryJson = new JSONObject();
                JSONArray loglist = new JSONArray();
                mHistoryJson.put("count", 0);
                mHistoryJson.put("loglist", loglist);
            } catch (JSONException e) {

            }
        }
    }


    /**
     * Cached after the first non-empty result; an empty result from getDevice_Code is retried on
     * the next call.
     */
    public String getDeviceCode() {
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = getDevice_Code();
        }
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public boolean isLogin() {
        return mIsLogin;
    }

    public void setIslogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    /**
     * Recreates the holder if it was ever set to null, so callers always get an object, though a
     * new one would be empty.
     */
    public CategoryData getCategoryData() {
        if (mCategoryData == null) {
            mCategoryData = new CategoryData();
        }
        return mCategoryData;
    }

    public CityData getCityData() {
        return mCityData;
    }

    /** The local valuation log that initData read from the file "log": "count" and "loglist". */
    public JSONObject getHistory() {
        return mHistoryJson;
    }

    /** Appends a valuation to the log and writes the log back to its file. */
    public void addHistoryItem(JSONObject data) {
        try {
            // put appends to the same array held in mHistoryJson, and count is then set from its
            // length. A log with 2 entries becomes 3 with count 3, and a JSON error skips the
            // count update but the file is still rewritten.
            JSONArray loglist = mHistoryJson.getJSONArray("loglist").put(data);
            mHistoryJson.put("count", loglist.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new FileUtils().write2SDFromBytes(getRootPath(), "log", mHistoryJson.toString().getBytes());
    }

    /** True once the brand, model, hot brand and city data have loaded. */
    public boolean getReady() {
        return DataManager.getInstance().getLoadingDataSuccess();
    }

    /** The meta entry "android"'s "version|line|line..." update note; null before meta arrives. */
    public String getUpdateVersion() {
        return JSONUtil.getString(getDataFromMeta("android"), "extra_data", null);
    }

    private ProfileData mProfileData = new ProfileData();

    public boolean isloadPic() {
        return mProfileData.isloadPic();
    }

    public void setisloadPic(boolean isloadPic) {
        mProfileData.setisloadPic(isloadPic);
    }

    public JSONObject getMeta() {

        return mMetaJson;
    }

    public boolean isIsregisterlogin() {
        return isregisterlogin;
    }

    public void setIsregisterlogin(boolean isregisterlogin) {
        this.isregisterlogin = isregisterlogin;
    }

    public String channel = "";

    /**
     * Returns the "url" of the meta entry whose "name" matches, or "/img/logo/" when meta is
     * absent or nothing matches. The loop does not stop at a match, so with two entries named the
     * same, the later url wins. A JSON error keeps whatever was found before it.
     */
    public String getApiUrlFromMeta(String name) {
        JSONArray meta;
        String url = "/img/logo/";
        if (mMetaJson != null) {
            try {
                meta = mMetaJson.getJSONArray("meta_data");
                for (int i = 0; i < meta.length(); i++) {
                    if (name.equals(meta.getJSONObject(i).getString("name"))) {
                        url = meta.getJSONObject(i).getString("url");
                    }
                }
            } catch (JSONException e) {

            }
        }
        return url;
    }

    /**
     * Returns the whole matching meta entry, or null when meta is absent or no name matches; as in
     * getApiUrlFromMeta, the last match wins.
     */
    public JSONObject getDataFromMeta(String name) {
        if (mMetaJson == null) {
            return null;
        }
        JSONArray meta;
        JSONObject object = null;
        try {
            meta = mMetaJson.getJSONArray("meta_data");
            for (int i = 0; i < meta.length(); i++) {
                if (name.equals(meta.getJSONObject(i).getString("name"))) {
                    object = meta.getJSONObject(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The value is chosen in order: the meta "mobile_captcha_action" extra_data, which is then
     * cached in preferences under "secert"; then a non-empty cached value; then the built-in
     * constant. Before meta arrives, the cache or constant is used.
     */
    public String getSecert() {
        String secert = JSONUtil.getString(getDataFromMeta("mobile_captcha_action"), "extra_data");
        if (TextUtils.isEmpty(secert)) {

            if (SharedPreferencesUtil.contains(getApplicationContext(), "secert")) {
                secert = (String) SharedPreferencesUtil.get(getApplicationContext(), "secert", "");
                if (TextUtils.isEmpty(secert)) {
                    secert = "YOUR_CAPTCHA_SECRET";
                }
            } else {
                secert = "YOUR_CAPTCHA_SECRET";
            }


        } else {
            SharedPreferencesUtil.put(getApplicationContext(), "secert", secert);
        }
        return secert;
    }

    private String data_count = "";

    /**
     * Called with the meta-data response. Only a response holding "meta_data" is kept. data_count
     * and accept_pushing are read from it, and each cached data set is compared with its server
     * timestamp.
     */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        if (json == null) {
            fileDataStatus = false;
        } else {
            if (json.has("meta_data")) {
                mMetaJson = json;
                try {
                    // If either read throws, data_count is reset to "". accept_pushing is read
                    // second, so it keeps its old value when data_count is the missing key.
                    data_count = mMetaJson.getString("data_count");

                    accept_pushing = mMetaJson.getBoolean("accept_pushing");

                } catch (JSONException e) {
                    data_count = "";
                }
                // Local timestamps live in the private "db" preferences, with 0 as the default
                // when a key was never stored, so any positive server timestamp triggers a
                // download.
                SharedPreferences sharedPreferences = getSharedPreferences("db", Context.MODE_PRIVATE);

                JSONObject condition_detail_optionJo = this.getDataFromMeta("condition_detail_option");
                JSONObject condition_detail_itemJo = this.getDataFromMeta("condition_detail_item");

                try {

                    // When both condition timestamps exist, newer server times or a changed
                    // Const.DBVersion rewrite the three stored values. For example, stored version
                    // 2 with DBVersion 3 commits all three even if the times match.
                    if (condition_detail_optionJo != null && condition_detail_itemJo != null) {
                        int optiontime = condition_detail_optionJo.getInt("timestamp");
                        int itemtime = condition_detail_itemJo.getInt("timestamp");
                        int local_option_time = sharedPreferences.getInt("local_option_time", 0);
                        int local_item_time = sharedPreferences.getInt("local_item_time", 0);
                        int version = sharedPreferences.getInt("version", 0);
                        if (local_option_time < optiontime || local_item_time < itemtime || version != Const.DBVersion) {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putInt("local_option_time", optiontime);
                            edit.putInt("local_item_time", itemtime);
                            edit.putInt("version", Const.DBVersion);
                            edit.commit();
                        }
                    }
                    // For brand, model, hot brand and city the pattern is the same: a download is
                    // started only when the server timestamp is strictly newer. With
                    // local_brand_time 0 and brandtime 1500, getBrandData is called with 1500.
                    // This method only reads the local_*_time keys.
                    JSONObject brand_json = this.getDataFromMeta("brand_json");
                    if (brand_json != null) {
                        int brandtime = brand_json.getInt("timestamp");
                        int local_brand_time = sharedPreferences.getInt("local_brand_time", 0);
                        if (local_brand_time < brandtime) {
                            DataManager.getInstance()
                                    .getBrandData(mCategoryData, this.getRootPath(),
                                            this.getApplicationContext(), brandtime);
                        }
                    }

                    JSONObject model_json = this.getDataFromMeta("model_json");
                    if (model_json != null) {
                        int modeltime = model_json.getInt("timestamp");
                        int local_model_time = sharedPreferences.getInt("local_model_time", 0);
                        if (local_model_time < modeltime) {
                            DataManager.getInstance()
                                    .getModelData(mCategoryData, this.getRootPath(),
                                            this.getApplicationContext(), modeltime);
                        }
                    }


                    JSONObject hot_brand = this.getDataFromMeta("hot_brand");
                    if (hot_brand != null) {
                        int hottime = hot_brand.getInt("timestamp");
                        int local_hot_time = sharedPreferences.getInt("local_hot_time", 0);
                        if (local_hot_time < hottime) {
                            DataManager.getInstance()
                                    .getHotBrandData(mCategoryData, this.getRootPath(),
                                            this.getApplicationContext(), hottime);
                        }
                    }

                    JSONObject city_json = this.getDataFromMeta("city_json");
                    if (city_json != null) {
                        int citytime = city_json.getInt("timestamp");
                        int local_city_time = sharedPreferences.getInt("local_city_time", 0);
                        if (local_city_time < citytime) {
                            DataManager.getInstance()
                                    .getCityData(mCityData, this.getRootPath(),
                                            this.getApplicationContext(), citytime);
                        }
                    }
                } catch (JSONException e) {
                    // An entry without an integer "timestamp" stops the remaining checks at that
                    // point; downloads already started keep running.
                    fileDataStatus = false;
                }
            }
        }

    }

    /**
     * A failed meta request clears fileDataStatus, shows the error as a toast, and calls
     * onTerminate, which detaches ProcessMonitor.
     */
    @Override
    public void onDataJsonError(String errorMessage) {
        fileDataStatus = false;
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        onTerminate();
    }
}
