/*
 * Third step of a private car sale: two AddMaintainView widgets gather maintenance-record photos
 * and insurance-claim photos, each capped via setMaxNum(3), and their photo lists are kept on the
 * shared SellPrivateCarBean singleton. A camera capture comes back under the widget's own request
 * code and is sent on to PhotoUtil with a crop code; the crop result is passed to the widget.
 * Album picks come back under code 1004 with the widget id in an "id" extra. Both step3 (both
 * photo lists required) and jump (both sent as "[]") finish in gotoSellCar, which posts every bean
 * field and opens the success screen on a reply.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.constant.Const;
import com.dalritor.data.SellPrivateCarBean;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.AddMaintainView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellPrivateStepActivity3 extends BaseActivity {


    private SellPrivateCarBean mSellPrivateCarBean;
    private AddMaintainView baoyangView;
    private AddMaintainView chuxiangView;
    /**
     * The capture codes 100/101 also serve as the widgets' view ids, which is how album results
     * are matched back to a widget; each capture code leads to crop code 22 or 23.
     */
    private final static int REQUEST_CAMERA_BAOYANG = 100;
    private final static int REQUEST_CAMERA_CHUXIAN = 101;

    private final static int REQUEST_CROP_CAMERA_BAOYANG = 22;
    private final static int REQUEST_CROP_CAMERA_CHUXIAN = 23;

    private NetDataJson mNetDataJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "sell_pubCarSource_maintainImage";
        super.onCreate(savedInstanceState);
        // The bean is shared with the earlier steps, so brand, price, contact and the earlier
        // image fields read in gotoSellCar come from those screens.
        mSellPrivateCarBean = SellPrivateCarBean.getInstance();
        setContentView(R.layout.sell_car_step3);
        setTitle("个人卖车");
        initView();
        initNoknow();
    }


    private void initNoknow() {
        View view=findViewById(R.id.no_know);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SellPrivateStepActivity3.this,WebViewActivity.class);
                i.putExtra("url", Const.maiche);
                i.putExtra("content","过户6大证件");
                startActivity(i);
            }
        });
    }


    private void initView() {
        baoyangView = (AddMaintainView) findViewById(R.id.maintain);
        chuxiangView = (AddMaintainView) findViewById(R.id.chuxian);
        baoyangView.setTitle("最近保养记录");
        chuxiangView.setTitle("最近出险记录");
        baoyangView.setMaxNum(3);
        chuxiangView.setMaxNum(3);

        baoyangView.setId(REQUEST_CAMERA_BAOYANG);
        chuxiangView.setId(REQUEST_CAMERA_CHUXIAN);

        // Photos already on the bean, for example from an earlier visit to this step, are restored
        // into the widgets by a runnable posted 200 ms later rather than set at once.
        if (mSellPrivateCarBean.maintancesPhotoModels != null) {
            baoyangView.postDelayed(new Runnable() {
                @Override
                public void run() { baoyangView.setData(mSellPrivateCarBean.maintancesPhotoModels); }
            }, 200);
        }
        if (mSellPrivateCarBean.insurancePhotoModels != null) {
            chuxiangView.postDelayed(new Runnable() {
                @Override
                public void run() { chuxiangView.setData(mSellPrivateCarBean.insurancePhotoModels); }
            }, 200);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves both widgets and the bean unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // After a crop, the bean takes the widget's photos list so the pictures are restored
            // on a later visit.
            case REQUEST_CROP_CAMERA_BAOYANG:
                baoyangView.cameraCallback();
                mSellPrivateCarBean.maintancesPhotoModels = baoyangView.photos;
                return;

            case REQUEST_CROP_CAMERA_CHUXIAN:
                chuxiangView.cameraCallback();
                mSellPrivateCarBean.insurancePhotoModels = chuxiangView.photos;
                return;

            // photo picked from the album
            case 1004:
                // The "id" extra defaults to 0, which matches neither widget id, so a result
                // without it changes nothing.
                if (data.getIntExtra("id", 0) == REQUEST_CAMERA_BAOYANG) {
                    baoyangView.photoCallBack(data);
                    mSellPrivateCarBean.maintancesPhotoModels = baoyangView.photos;
                }
                if (data.getIntExtra("id", 0) == REQUEST_CAMERA_CHUXIAN) {
                    chuxiangView.photoCallBack(data);
                    mSellPrivateCarBean.insurancePhotoModels = chuxiangView.photos;
                }
                return;

            // A finished capture starts the crop step; its result returns under code 22 and is
            // handled by the first case above.
            case REQUEST_CAMERA_BAOYANG:
                PhotoUtil.onPhotoFromCamera(this, REQUEST_CROP_CAMERA_BAOYANG, baoyangView.camearPath,
                        3, 2, 2000);
                return;
            case REQUEST_CAMERA_CHUXIAN:
                PhotoUtil.onPhotoFromCamera(this, REQUEST_CROP_CAMERA_CHUXIAN, chuxiangView.camearPath,
                        3, 2, 2000);
                return;
        }
    }


    /**
     * Skips the photo requirement: both image fields are posted as an empty JSON array, and a
     * "jump" monitor event is recorded first.
     */
    public void jump(View v) {
        StepMonitor.getInstance().addMonitor(new Monitor("jump", "sell_pubCarSource_maintainImage", System.currentTimeMillis(), 1));
        mSellPrivateCarBean.maintenance_images = "[]";
        mSellPrivateCarBean.insurance_images = "[]";
        gotoSellCar();
    }


    /**
     * Maintenance photos are checked before insurance photos; with 2 maintenance URLs and 0
     * insurance URLs the second prompt is shown and nothing is posted.
     */
    public void step3(View v) {
        JSONArray baoyangJsonArray = null;
        JSONArray chuxiangJsonArray = null;
        try {
            baoyangJsonArray = baoyangView.getUrls();
            if (baoyangJsonArray.length() == 0) {
                Toast.makeText(this, "请上传保养图片", Toast.LENGTH_SHORT).show();
                return;
            }
            chuxiangJsonArray = chuxiangView.getUrls();
            if (chuxiangJsonArray.length() == 0) {
                Toast.makeText(this, "请上传出险图片", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
        }

        // Both arrays are stored as JSON text, the same form jump uses for its empty arrays.
        mSellPrivateCarBean.maintenance_images = baoyangJsonArray.toString();
        mSellPrivateCarBean.insurance_images = chuxiangJsonArray.toString();

        gotoSellCar();

    }

    /**
     * The request object and its listener are built once and then reused; the URL and every
     * parameter are set again on each submission.
     */
    private void gotoSellCar() {
        if (mNetDataJson == null) {
            mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    hidenProgressDialog();
                    Toast.makeText(SellPrivateStepActivity3.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    // On a reply the success screen opens on top of this one, which is not
                    // finished.
                    hidenProgressDialog();
                    startActivity(new Intent(SellPrivateStepActivity3.this, SellPrivateSuccessActivity.class));
                }
            });
        }
        mNetDataJson.setUrl("/mobile/sell/car/post-pub-personal-car/");
        mNetDataJson.addParam("brand", mSellPrivateCarBean.brandSlug);
        mNetDataJson.addParam("model", mSellPrivateCarBean.modelSlug);
        mNetDataJson.addParam("model_detail", mSellPrivateCarBean.modelDetailSlug);
        mNetDataJson.addParam("year", mSellPrivateCarBean.year);
        mNetDataJson.addParam("month", mSellPrivateCarBean.month);
        mNetDataJson.addParam("mile", mSellPrivateCarBean.mile);
        mNetDataJson.addParam("city", mSellPrivateCarBean.city);
        mNetDataJson.addParam("price", mSellPrivateCarBean.maxPrice);
        mNetDataJson.addParam("region", mSellPrivateCarBean.address);
        mNetDataJson.addParam("phone", mSellPrivateCarBean.phone);
        mNetDataJson.addParam("contact", mSellPrivateCarBean.contract);
        mNetDataJson.addParam("images", mSellPrivateCarBean.images);
        mNetDataJson.addParam("identify_images", mSellPrivateCarBean.identify_image);
        mNetDataJson.addParam("maintenance_images", mSellPrivateCarBean.maintenance_images);
        mNetDataJson.addParam("insurance_images", mSellPrivateCarBean.insurance_images);

        // Both listener callbacks hide the progress dialog shown here.
        mNetDataJson.request("post");
        showProgressDialog("加载中...");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request object, if one was made, and drops the reference.
        if (mNetDataJson != null) {
            mNetDataJson.cancelTask();
            mNetDataJson = null;
        }
        // Empties the two image strings on the shared bean; the photo lists on it are left as they
        // are.
        mSellPrivateCarBean.maintenance_images = "";
        mSellPrivateCarBean.insurance_images = "";

    }
}
