/*
 * Shows a list of recommended apps fetched from the server. onCreate sets three inherited
 * BaseActivity fields before calling super.onCreate, so they are already in place while the base
 * class's onCreate runs. It then attaches an adapter backed by an empty bean, sends a GET with
 * client=android, and shows a loading dialog. The raw response string is parsed with Gson into
 * AppRecomendBean. A "success" status with items fills the adapter, a "success" status with null
 * or empty data shows the no-data image, and any other status toasts the bean's message. onDestroy
 * cancels the request task and drops the reference.
 */
package com.dalritor.activity.tool;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.AppRecomendAdapter;
import com.dalritor.bean.AppRecomendBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.widget.LoadingDialog;
import com.google.gson.Gson;

/**
 * 应用推荐
 */
public class AppRecommendActivity extends BaseActivity{
    private NetDataJson mNetDataJson;
    private ListView mListView ;
    private AppRecomendBean appRecomendBean ;
    private AppRecomendAdapter mAppRecomendAdapter ;
    private LoadingDialog loadingDialog ;
    private ImageView nodataImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These inherited fields must be set before super.onCreate below, or the base class would
        // see their earlier values.
        isSendData = true ;
        isScrollPage = true ;
        action = "friendApp" ;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_recommend);
        setTitle("应用推荐");
        mListView = (ListView) findViewById(R.id.list_view) ;
        nodataImageView = (ImageView) findViewById(R.id.nodata);
        // An empty bean lets the list be bound straight away; the adapter receives the real bean
        // only when a non-empty successful response arrives.
        appRecomendBean = new AppRecomendBean() ;
        mAppRecomendAdapter = new AppRecomendAdapter(this,appRecomendBean) ;
        mListView.setAdapter(mAppRecomendAdapter);
        loadingDialog = new LoadingDialog(this);
        mNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonUpdate(String json) {
                loadingDialog.dismiss();
                Gson gson = new Gson() ;
                // The field is replaced with the parsed bean on every response; the adapter keeps
                // its old bean unless setData is called below.
                appRecomendBean = gson.fromJson(json,AppRecomendBean.class);
                // Writing the literal first means a missing status compares false and leads to the
                // toast branch instead of throwing.
                if("success".equals(appRecomendBean.getStatus())){
                    if(null == appRecomendBean.getData() || appRecomendBean.getData().size() == 0){
                        nodataImageView.setVisibility(View.VISIBLE);
                    }else{
                        mAppRecomendAdapter.setData(appRecomendBean);
                    }
                }else{
                    // For a non-success status, the server's msg text is shown as is.
                    Toast.makeText(AppRecommendActivity.this,appRecomendBean.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onDataJsonError(String errorMessage) {
                loadingDialog.dismiss();
                Toast.makeText(AppRecommendActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
            }
        }, 1) ;
        mNetDataJson.setUrl("/mobile/api/get-friend-app-list/");
        mNetDataJson.addParam("client", "android");
        mNetDataJson.request("get");
        // The dialog is dismissed in both callbacks, so it stays up only until the request
        // completes or fails.
        loadingDialog.show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make the cancel run at most once per request object.
        if(mNetDataJson!=null){
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
    }
}
