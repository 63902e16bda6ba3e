/*
 * Downloads four reference lists (brands, models, hot brands, cities), hands each array to a
 * CategoryData or CityData loader, writes it to a file under the given path and stores the
 * caller's time value in the "db" preferences. Each get*Data method raises its own loading flag
 * and sends a request through NetDataJson. Both listener callbacks lower that flag, and the
 * success flag is set true only after the array was loaded and written. Callers read the combined
 * state through isLoading and getLoadingDataSuccess, and getInstance hands out one shared object
 * holding these flags.
 */
package com.dalritor.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritor.data.CategoryData;
import com.dalritor.data.CityData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    /**
     * Created on the first getInstance call and returned afterwards; the constructor is public, so
     * an object made with new keeps its own separate flags.
     */
    static DataManager dataManager;
    /**
     * All four success flags start false and become true only on the success path of their own
     * request, so a download that was never started keeps getLoadingDataSuccess false.
     */
    private boolean isBrandSuccess;//品牌数据获取是否成功
    private boolean isModelSuccess;//型号数据获取是否成功
    private boolean isHotBrandSuccess;//热门品牌数据获取是否成功
    private boolean isCitySuccess;//城市数据获取是否成功
    /**
     * Loading flags start false; a get*Data call sets its flag before sending, and both listener
     * callbacks set it false again.
     */
    private boolean isBrandloading;//品牌开始加载
    private boolean isModellaoding;//开始模型加载
    private boolean isHotBrandlaoding;//开始热门品牌加载
    private boolean isCitylaoding;//开始城市加载


    public DataManager() {

    }

    /**
     * Setting a success flag false here keeps getLoadingDataSuccess false until that download
     * succeeds again.
     */
    public void setBrandSuccess(boolean brandSuccess) {
        isBrandSuccess = brandSuccess;
    }

    public void setModelSuccess(boolean modelSuccess) {
        isModelSuccess = modelSuccess;
    }

    public void setHotBrandSuccess(boolean hotBrandSuccess) {
        isHotBrandSuccess = hotBrandSuccess;
    }

    public void setCitySuccess(boolean citySuccess) {
        isCitySuccess = citySuccess;
    }

    public void setIsBrandloading(boolean isBrandloading) {
        this.isBrandloading = isBrandloading;
    }

    public void setIsModellaoding(boolean isModellaoding) {
        this.isModellaoding = isModellaoding;
    }

    public void setIsHotBrandlaoding(boolean isHotBrandlaoding) {
        this.isHotBrandlaoding = isHotBrandlaoding;
    }

    public void setIsCitylaoding(boolean isCitylaoding) {
        this.isCitylaoding = isCitylaoding;
    }

    /**
     * All four downloads must have succeeded: if brand, model and hot brand succeed but the city
     * request errors, the result is false.
     */
    public boolean getLoadingDataSuccess() {
        return isBrandSuccess && isModelSuccess && isHotBrandSuccess && isCitySuccess;
    }

    /**
     * True while any flag is raised: with three downloads finished and the city request still
     * waiting, this returns true, and it turns false once each flag has been cleared.
     */
    public boolean isLoading() {
        return isBrandloading || isModellaoding || isHotBrandlaoding || isCitylaoding;
    }

    /**
     * Creates the shared instance lazily on the first call; later calls return that same object
     * and its flags.
     */
    public static DataManager getInstance() {
        if (dataManager == null)
            dataManager = new DataManager();
        return dataManager;
    }

    //获取品牌数据，保存到本地
    public void getBrandData(final CategoryData mCategoryData, final String path, final Context context, final int time) {
        // Set before the request; cleared on the success path, the parse-error path and the
        // network-error path.
        isBrandloading = true;
        // The flags change only inside this listener's two callbacks, one for a parsed response
        // and one for an error.
        NetDataJson mNetBrandData = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(final JSONObject json) {
                try {

                    // getJSONArray throws JSONException when "brand" is missing or is not an
                    // array, which jumps to the catch block, so nothing is loaded, written or
                    // stored in that case.
                    JSONArray mBrandJson = json.getJSONArray("brand");
                    if (null != mBrandJson) {
                        mCategoryData.LoadBrandData(mBrandJson);
                    }
                    FileUtils file = new FileUtils();
                    // Only the array's JSON text is written, as "mobile_brands" under path, not
                    // the whole response object.
                    file.write2SDFromBytes(path, "mobile_brands", mBrandJson.toString().getBytes());

                    // Success is marked before the preference commit and before loading is
                    // cleared, so once isBrandloading reads false the success flag already holds
                    // the outcome.
                    isBrandSuccess = true;


                    // The time argument is stored under "local_brand_time" only after the array
                    // was loaded and written, so the stored value belongs to the last download
                    // that got this far.
                    SharedPreferences sharedPreferences = context.getSharedPreferences("db",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("local_brand_time", time);
                    // commit writes the preference synchronously before the loading flag is
                    // cleared.
                    edit.commit();
                    isBrandloading = false;
                } catch (JSONException e) {
                    // A parse failure leaves any earlier file and stored time as they were.
                    isBrandSuccess = false;
                    isBrandloading = false;
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                // Errors reported by NetDataJson end like a parse failure, with nothing loaded,
                // written or stored.
                isBrandSuccess = false;
                isBrandloading = false;


            }
        });
        // Sets the brand endpoint, then sends the request with the "get" argument; the listener
        // above receives the outcome.
        mNetBrandData.setUrl("/mobile/api/brand-data/");
        mNetBrandData.request("get");
    }

    //获取车型号数据，保存到本地
    public void getModelData(final CategoryData mCategoryData, final String path, final Context context, final int time) {
        // Same flow as getBrandData, for the "model" array, the "mobile_models" file and the
        // "local_model_time" key.
        isModellaoding = true;
        NetDataJson mNetBrandData = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(final JSONObject json) {
                try {


                    JSONArray Json = json.getJSONArray("model");
                    if (null != Json) {
                        mCategoryData.LoadModelData(Json);
                    }
                    FileUtils file = new FileUtils();
                    file.write2SDFromBytes(path, "mobile_models", Json.toString().getBytes());
                    isModelSuccess = true;


                    SharedPreferences sharedPreferences = context.getSharedPreferences("db",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("local_model_time", time);
                    edit.commit();
                    isModellaoding = false;
                } catch (JSONException e) {
                    isModelSuccess = false;
                    isModellaoding = false;
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                isModelSuccess = false;
                isModellaoding = false;


            }
        });
        mNetBrandData.setUrl("/mobile/api/model-data/");
        mNetBrandData.request("get");
    }

    //获取热门品牌数据，保存到本地
    public void getHotBrandData(final CategoryData mCategoryData, final String path, final
    Context context, final int time) {
        // Same flow, for the "hot_brand" array, the "mobile_hot_brands" file and the
        // "local_hot_time" key.
        isHotBrandlaoding = true;

        NetDataJson mNetBrandData = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(final JSONObject json) {
                try {


                    JSONArray Json = json.getJSONArray("hot_brand");
                    if (null != Json) {
                        mCategoryData.LoadHotBrandData(Json);
                    }
                    FileUtils file = new FileUtils();
                    file.write2SDFromBytes(path, "mobile_hot_brands", Json.toString().getBytes());

                    isHotBrandSuccess = true;


                    SharedPreferences sharedPreferences = context.getSharedPreferences("db",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("local_hot_time", time);
                    edit.commit();
                    isHotBrandlaoding = false;
                } catch (JSONException e) {
                    isHotBrandSuccess = false;
                    isHotBrandlaoding = false;
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                isHotBrandSuccess = false;
                isHotBrandlaoding = false;

            }
        });
        mNetBrandData.setUrl("/mobile/api/hot-brand/");
        mNetBrandData.request("get");
    }

    //获取城市数据，保存到本地
    public void getCityData(final CityData mCityData, final String path, final Context context, final int time) {
        // Same flow, for the "cities" array, the "city" file and the "local_city_time" key, loaded
        // into CityData rather than CategoryData.
        isCitylaoding = true;

        NetDataJson mNetBrandData = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonUpdate(final JSONObject json) {
                try {


                    JSONArray Json = json.getJSONArray("cities");
                    if (null != Json) {
                        // Both CityData loaders get the same array, LoadCityData first and then
                        // LoadCityData1.
                        mCityData.LoadCityData(Json);
                        mCityData.LoadCityData1(Json);

                    }


                    FileUtils file = new FileUtils();
                    file.write2SDFromBytes(path, "city", Json.toString().getBytes());


                    isCitySuccess = true;


                    SharedPreferences sharedPreferences = context.getSharedPreferences("db",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("local_city_time", time);
                    edit.commit();
                    isCitylaoding = false;
                } catch (JSONException e) {
                    isCitySuccess = false;
                    isCitylaoding = false;
                }
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                isCitySuccess = false;
                isCitylaoding = false;


            }
        });
        mNetBrandData.setUrl("/mobile/api/city-data/");
        mNetBrandData.request("get");
    }
}
