/*
 * Collects two loan-certificate photos, the front (slot 0) and the back (slot 1), uploads each
 * one, and then submits both returned URIs in a single PUT request. Tapping either image records
 * the slot in current_type and opens a shared popup, which offers the gallery (request 1001) or
 * the camera (REQUEST_IMG_TAKE). A gallery pick is squared and uploaded straight away. A camera
 * shot first goes through a crop step (REQUEST_CROP) and is uploaded when that step returns.
 * Submit stays disabled until both slots hold a URI. A successful submit stores the loan data,
 * navigates onward, posts LoanFinishEB and closes the screen.
 */
package com.dalritor.activity.loans;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.sell.PhotoSelectorActivity;
import com.dalritor.api.API;
import com.dalritor.api.Piont;
import com.dalritor.bean.LoanFinishEB;
import com.dalritor.bean.PhotoModel;
import com.dalritor.constant.Const;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.UploadCallBack;
import com.dalritor.utility.LoanUtil;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.UploadUtils;
import com.dalritor.view.GlideRoundTransform;
import com.dalritor.view.YToXImageView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 放款凭证
 */
public class LoanCertificateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Folder under external storage that receives camera captures and the squared or cropped
     * copies; initView creates it if it is missing.
     */
    private File dir;

    /**
     * onActivityResult dispatches on these request codes; the gallery picker uses the literal 1001
     * instead.
     */
    private static final int REQUEST_CROP = 7;
    private static final int REQUEST_IMG_TAKE = 8;

    /**
     * Server URIs returned by the upload for slot 0 and slot 1. Both start empty and must be
     * non-empty before submit is enabled.
     */
    private String uplaodUri_0 = "";
    private String uplaodUri_1 = "";
    /**
     * Path of the image most recently prepared for upload. The upload success callback reads it to
     * display the picture, so it must be set before uploadImg runs.
     */
    private String localPath = "";
    /**
     * File the camera writes into. It is chosen just before the camera launches and is handed to
     * the crop step afterwards.
     */
    private String mPhotoPath;
    // 0: 正面, 1: 反面
    private int current_type = 0;

    private YToXImageView img_f;
    private YToXImageView img_n;

    private TextView submitT;
    private ImageView helpV;


    private View mTakePicLayout;
    private View mGetPicLayout;
    private PopupWindow mPopupWindow;
    private ImageView mCloseLayoutImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_certificate);
        initView();
    }

    private void initView() {
        setTitle("获取放款凭证");
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanCardView);
        img_f = (YToXImageView) findViewById(R.id.img_f);
        img_n = (YToXImageView) findViewById(R.id.img_n);
        submitT = (TextView) findViewById(R.id.submit);
        helpV = (ImageView) findViewById(R.id.help);

        img_f.setOnClickListener(this);
        img_n.setOnClickListener(this);
        submitT.setOnClickListener(this);
        helpV.setOnClickListener(this);

        // Creates the gpj folder under external storage plus Const.DM_TARGET_FOLDER if it does not
        // exist yet.
        dir = new File(Environment.getExternalStorageDirectory() + Const.DM_TARGET_FOLDER, "gpj");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Submit starts grey and disabled; only a successful upload can enable it.
        submitT.setBackgroundResource(R.color.text_grey_dark);
        submitT.setEnabled(false);

        // The popup is built once and reused by both image taps.
        initPop();
    }

    private void initPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.include_popup, null);

        contentView.findViewById(R.id.topview).setVisibility(View.GONE);
        mGetPicLayout = contentView.findViewById(R.id.layout_get_pic);
        mTakePicLayout = contentView.findViewById(R.id.layout_take_pic);
        mGetPicLayout.setOnClickListener(this);
        mTakePicLayout.setOnClickListener(this);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu);
        // Focusable and outside-touchable with a background drawable, so a tap outside the popup
        // dismisses it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.help:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanCardTip);
                Intent it = new Intent(mySelf, CertificateDemoActivity.class);
                startActivity(it);
                break;
            case R.id.img_f:
                // The slot is recorded before the popup opens so the later result lands in the
                // right place.
                current_type = 0;
                mPopupWindow.showAtLocation(img_f, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_n:
                current_type = 1;
                mPopupWindow.showAtLocation(img_n, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.layout_get_pic:
                mPopupWindow.dismiss();
                Intent intent = new Intent(this, PhotoSelectorActivity.class);
                intent.putExtra("key_max", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 1001);
                break;
            case R.id.layout_take_pic:
                mPopupWindow.dismiss();
                // Files are named by the current milliseconds, so each capture gets a new file in
                // dir.
                mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                PhotoUtil.getPhotoFromCamera(this, REQUEST_IMG_TAKE, mPhotoPath);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                showProgressDialog("图片上传中...");
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // Only the first returned photo is used. It is copied as a square image into a new
                // file in dir, and that copy, not the original, is uploaded.
                List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                if (photos != null && !photos.isEmpty()) {

                    String newPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                    Bitmap btp = PhotoUtil.getLocalImage(new File(photos.get(0).getOriginalPath()));
                    localPath = newPhotoPath;
                    PhotoUtil.saveLocalImageSquare(btp, new File(newPhotoPath));

                    uploadImg(newPhotoPath);

                } else {
                    Toast.makeText(this, "没有选择图片!", Toast.LENGTH_SHORT).show();
                    hidenProgressDialog();
                }

            } else if (requestCode == REQUEST_IMG_TAKE) {
                String newtakePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();

                // The camera result is not uploaded here. onPhotoFromCamera starts the crop with
                // REQUEST_CROP, and the returned path is kept so the crop branch can upload it.
                String path = PhotoUtil.onPhotoFromCamera(this, REQUEST_CROP, mPhotoPath, 3, 2, 300, newtakePath);
                localPath = path;

            } else if (requestCode == REQUEST_CROP) {
                showProgressDialog("图片上传中...");
                // Uploads the path stored by the camera branch, so the order is always camera,
                // then crop, then upload.
                uploadImg(localPath);
            }
        }
    }


    private void uploadImg(String path) {
        Log.d("aa", "222222222222222222222");
        UploadUtils.uploadImage(path, new UploadCallBack() {
            @Override
            public void success(final String uri) {
                // Both callbacks switch to the UI thread before touching the dialog or views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenProgressDialog();
                        if (current_type == 0) {
                            uplaodUri_0 = uri;
                            Glide.with(mySelf).load(localPath)
                                    .transform(new GlideRoundTransform(mySelf))
                                    .into(img_f);
                        } else {
                            uplaodUri_1 = uri;
                            Glide.with(mySelf).load(localPath)
                                    .transform(new GlideRoundTransform(mySelf))
                                    .into(img_n);
                        }
                        // The button is enabled only once both slots are filled. For example,
                        // after the front succeeds it stays grey, and after the back succeeds it
                        // turns blue. Nothing in this class disables it again.
                        if (TextUtils.isEmpty(uplaodUri_0) == false && TextUtils.isEmpty(uplaodUri_1) == false) {
                            submitT.setBackgroundResource(R.color.blue_3fbbff);
                            submitT.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void failure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenProgressDialog();
                        // A failure leaves that slot's earlier URI unchanged, so the user can
                        // simply retry.
                        Toast.makeText(mySelf, "上传图片失败, 请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, API.uploadHeadPic, "image");
    }

    /**
     * 提交
     */
    private void submit() {
        // Sends a PUT with step uploadIDCard and both stored URIs; the server reply decides
        // whether the screen closes.
        showProgressDialog();
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                hidenProgressDialog();
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                hidenProgressDialog();
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo != null) {
                        // Status "error" shows the server msg. Any other status treats the whole
                        // body as loan data.
                        if ("error".equals(jo.getString("status"))) {
                            Toast.makeText(mySelf, jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            LoanUtil.toLoanData(json);
                            LoanUtil.goToPerfect(mySelf);
                            // Notifies subscribers that the loan flow finished, then closes this
                            // screen.
                            EventBus.getDefault().post(new LoanFinishEB());
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 1);
        netDataJson.setUrl("https://loan.usedcars.example/api/v2/loan/evaluations/?source=chefenqi-android");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("step", "uploadIDCard");
        netDataJson.addParam("photo_front", uplaodUri_0);
        netDataJson.addParam("photo_back", uplaodUri_1);
        netDataJson.request("put");
    }

    @Override
    public void finish() {
        super.finish();
        // Records the LoanCardBack point on every finish, including the one after a successful
        // submit.
        PointRecordManage.getInstance().addPoint(mySelf, Piont.LoanCardBack);
    }
}
