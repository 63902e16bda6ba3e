/*
 * A photo strip widget that lets the user add pictures from the gallery or camera, shows each one
 * as a row with a delete button, and uploads new local pictures as soon as they are added. Taps on
 * the add image open a bottom popup; its two options start PhotoSelectorActivity or the camera,
 * and the host activity must then call photoCallBack or cameraCallback with the result. Both
 * callbacks, like setData, append to photos and call initPhoto, which rebuilds every row and
 * starts one upload per pending local photo. The upload callbacks share a pending counter and a
 * batch list, so that the last success closes the progress dialog and a failure rolls the batch
 * back.
 */
package com.dalritor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.sell.PhotoSelectorActivity;
import com.dalritor.activity.sell.SellPrivateCarDetailActivity;
import com.dalritor.activity.sell.SellPrivateStepActivity3;
import com.dalritor.api.API;
import com.dalritor.bean.PhotoModel;
import com.dalritor.data.SellPrivateCarBean;
import com.dalritor.network.UploadCallBack;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddMaintainView extends FrameLayout implements View.OnClickListener {

    private LinearLayout mLinearLayout;
    private ImageView mImageView;
    /**
     * The constructor casts the context to BaseActivity, so this view can only be inflated inside
     * a BaseActivity; its progress dialog methods are used during uploads.
     */
    private BaseActivity mContext;
    private TextView typeTextView;
    /**
     * The same value is passed to the photo selector and the camera helper, and it decides which
     * SellPrivateCarBean field is updated when a row is deleted.
     */
    private int id; // 上传类型

    private View layout_take_pic;
    private View layout_get_pic;
    private View popupView;
    private PopupWindow mPopupWindow;
    private File dir;

    /**
     * Zero or a negative value means no limit, since every check first tests max > 0.
     */
    private int max;
    /**
     * Set just before the camera starts and read back by cameraCallback, so cameraCallback is only
     * meaningful after a take-picture tap.
     */
    public String camearPath;

    public String car_id = "";
    private List<String> addMaintains;// 上传成功的url信息

    /**
     * Rows and models of the batch being uploaded, kept so that a failed upload can remove exactly
     * this batch.
     */
    private List<View> successViews = new ArrayList<View>();
    private List<PhotoModel> successNums = new ArrayList<PhotoModel>();
    /**
     * Cleared by the first failure so that later uploadImg calls in the same pass skip their
     * upload; initPhoto sets it back to true.
     */
    private boolean uploadImageStatus = true;
    /**
     * Count of uploads still running in the current batch; the success callback that brings it to
     * 0 ends the batch.
     */
    private int photo_need_upload = 0;
    public boolean isEdit = true;// 默认可以编辑
    /**
     * Every photo shown in the strip, both local pictures and ones that already have an uploaded
     * URL.
     */
    public List<PhotoModel> photos;

    public AddMaintainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = (BaseActivity) context;
        initView();
    }

    public AddMaintainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddMaintainView(Context context) {
        this(context, null);
    }

    private void initView() {
        photos = new ArrayList<PhotoModel>();
        addMaintains = new ArrayList<String>();

        // The popup is built once and reused for every tap on the add image.
        popupView = LayoutInflater.from(mContext).inflate(R.layout.add_maintain_popup, null);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Giving the popup a background drawable lets taps outside it and the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        LayoutInflater.from(mContext).inflate(R.layout.add_maintain, this);
        mLinearLayout = (LinearLayout) findViewById(R.id.photo_main);
        mImageView = (ImageView) findViewById(R.id.imgView);
        layout_get_pic = popupView.findViewById(R.id.layout_get_pic);
        layout_take_pic = popupView.findViewById(R.id.layout_take_pic);
        typeTextView = (TextView) findViewById(R.id.type);

        mImageView.setOnClickListener(this);
        layout_get_pic.setOnClickListener(this);
        layout_take_pic.setOnClickListener(this);

        // Camera shots and the square copies made for display and upload are written to this cache
        // folder.
        dir = new File(mContext.getExternalCacheDir(), "gpj");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public void setImgVis() {
        mImageView.setVisibility(View.GONE);
    }

    /**
     * An empty or null title leaves the label as the layout defines it.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        typeTextView.setVisibility(View.VISIBLE);
        typeTextView.setText(title);
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setMaxNum(int max) {
        this.max = max;
    }

    @Override
    public void onClick(View view) {
        if (view == mImageView) {
            // With max 9 and 9 photos shown, a toast reports the limit instead of opening the
            // popup.
            if (max > 0 && photos.size() >= max) {
                Toast.makeText(mContext, "最多上传" + max + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        } else if (view == layout_get_pic) {
            mPopupWindow.dismiss();
            Intent intent = new Intent(mContext, PhotoSelectorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intent.putExtra("id", id);
            if (max > 0) {
                // The selector is told how many more it may return, e.g. max 9 with 3 photos gives
                // key_max 6; with no limit the extra is left out.
                intent.putExtra("key_max", max - photos.size());
            }
            // For this activity the request goes through its fragment so the result reaches the
            // fragment; if that fragment is not added, nothing is started.
            if (mContext instanceof SellPrivateCarDetailActivity) {
                SellPrivateCarDetailActivity activity = (SellPrivateCarDetailActivity) mContext;
                if (activity.mOffSellPrivateCarDetailFragment.isAdded())
                    activity.mOffSellPrivateCarDetailFragment.startActivityForResult(intent, 1004);

            } else {
                mContext.startActivityForResult(intent, 1004);
            }

        } else if (view == layout_take_pic) {
            mPopupWindow.dismiss();
            camearPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
            PhotoUtil.getPhotoFromCamera(mContext, id, camearPath);
        }
    }

    /**
     * Adds the camera file as a local photo that is not yet uploaded, so initPhoto will square it
     * and upload it.
     */
    public void cameraCallback() {
        mContext.showProgressDialog("图片上传中...");
        PhotoModel photoModel = new PhotoModel();
        photoModel.setOriginalPath(camearPath);
        photoModel.setIsLoading(false);
        photos.add(photoModel);
        initPhoto();
    }

    public void photoCallBack(Intent data) {
        mContext.showProgressDialog("图片上传中...");
        List<PhotoModel> datas = null;
        if (data != null && data.getExtras() != null) {
            // The selector returns its choice as a serializable list under "photos"; an empty list
            // shows a toast and closes the progress dialog without a rebuild.
            datas = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (datas != null && !datas.isEmpty()) {
                this.photos.addAll(datas);
                initPhoto();
            } else {
                Toast.makeText(mContext, "没有选择图片!", Toast.LENGTH_SHORT).show();
                mContext.hidenProgressDialog();
            }
        }
    }

    /**
     * Used to show photos that already exist; an empty list returns without rebuilding the strip.
     */
    public void setData(List<PhotoModel> datas) {
        if (datas.size() == 0) {
            return;
        }
        this.photos.addAll(datas);
        initPhoto();
    }

    /**
     * Rebuilds the whole strip from photos and resets all batch state, so rows from earlier passes
     * and their upload bookkeeping are discarded each time.
     */
    private void initPhoto() {
        photo_need_upload = 0;
        uploadImageStatus = true;
        mLinearLayout.removeAllViews();
        addMaintains.clear();
        successViews.clear();
        successNums.clear();

        int photo_count = photos.size();
        for (int i = 0; i < photo_count; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.maintain_item, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.image);
            final ImageView delete = (ImageView) view.findViewById(R.id.delete);
            // The model and its row are stored on the delete button so the shared listener can
            // find what to remove.
            delete.setTag(R.id.tag_obj, photos.get(i));
            delete.setTag(R.id.tag_view, view);

            if (!this.isEdit) {
                delete.setVisibility(View.GONE);
            }
            // A model id of -1 marks a local picture; any other id is shown from its uploaded URL.
            if (photos.get(i).getId() == -1) {//表示本地图片

                // Every local picture gets a fresh square copy on each rebuild, used both for
                // display and as the upload file.
                String newPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                Bitmap btp = PhotoUtil.getLocalImage(new File(photos.get(i).getOriginalPath()));
                PhotoUtil.saveLocalImageSquare(btp, new File(newPhotoPath));
                Bitmap bitmap = PhotoUtil.getLocalImage(new File(newPhotoPath));
                imageView.setImageBitmap(bitmap);
                // Only local photos whose loading flag is still false join the batch. E.g. two
                // remote photos, one local photo already uploaded and two new ones give a counter
                // of 2.
                if (!photos.get(i).isLoading()) {
                    successViews.add(view);
                    successNums.add(photos.get(i));
                    photo_need_upload++;

                    photos.get(i).setNewPath(newPhotoPath);
                }
            } else {
                Glide.with(mContext).load(photos.get(i).getUploadedUrl()).centerCrop().crossFade()
                        .into(imageView);
            }

            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoModel photoModel = (PhotoModel) v.getTag(R.id.tag_obj);
                    View dView = (View) v.getTag(R.id.tag_view);
                    // Deleting removes the model and its row only; for SellPrivateStepActivity3
                    // the shared bean is pointed at the same photos list.
                    photos.remove(photoModel);
                    mLinearLayout.removeView(dView);
                    if (mContext instanceof SellPrivateStepActivity3) {
                        if (id == 100) {
                            SellPrivateCarBean.getInstance().maintancesPhotoModels = photos;
                        } else if (id == 101) {
                            SellPrivateCarBean.getInstance().insurancePhotoModels = photos;
                        }
                    }
                    if (mContext instanceof SellPrivateCarDetailActivity) {
                        SellPrivateCarDetailActivity activity = (SellPrivateCarDetailActivity) mContext;
                        if (activity.mOffSellPrivateCarDetailFragment.isAdded())
                            activity.mOffSellPrivateCarDetailFragment.addImgFromMaintan(id);

                    }
                }
            });
            mLinearLayout.addView(view);

        }
        // Uploads start only after every row is built and the counter is final, so no callback can
        // see a partly counted batch.
        for (int i = 0; i < photo_count; i++) {
            if (photos.get(i).getId() == -1) {
                if (!photos.get(i).isLoading()) {
                    uploadImg(photos.get(i).getNewPath(), photos.get(i));
                }
            }
        }
    }

    /**
     * Builds one {"name": "", "url": ...} object per photo, in strip order, from each model's
     * uploaded URL.
     */
    public JSONArray getUrls() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (PhotoModel model : photos) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "");
            jsonObject.put("url", model.getUploadedUrl());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    private void uploadImg(String path, final PhotoModel photoModel) {
        if (uploadImageStatus) {
            UploadUtils.uploadImage(path, new UploadCallBack() {
                @Override
                public void success(String uri) {
                    // The loading flag set to true marks the photo as uploaded, so later rebuilds
                    // show it without uploading it again.
                    photoModel.setIsLoading(true);
                    photoModel.setUploadedUrl(uri);
                    addMaintains.add(uri);
                    photo_need_upload--;
                    // The counter check and UI work run on the main thread; only the callback that
                    // sees 0 closes the dialog and tells the fragment.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (photo_need_upload == 0) {// 上传完成
                                mContext.hidenProgressDialog();
                                Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
                                if (mContext instanceof SellPrivateCarDetailActivity) {
                                    SellPrivateCarDetailActivity activity = (SellPrivateCarDetailActivity) mContext;
                                    if (activity.mOffSellPrivateCarDetailFragment.isAdded())
                                        activity.mOffSellPrivateCarDetailFragment.addImgFromMaintan(id);
                                }
                                successViews.clear();
                            }
                        }
                    });
                }

                @Override
                public void failure() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure every row and model of the current batch is removed,
                            // including ones that had already uploaded, and the counter is reset
                            // to 0.
                            for (View v : successViews) { // 上传失败,清楚成功图片
                                mLinearLayout.removeView(v);
                            }
                            for (PhotoModel i : successNums) { // 上传失败,清楚成功图片
                                photos.remove(i);
                            }
                            successViews.clear();
                            successNums.clear();
                            uploadImageStatus = false;
                            mContext.hidenProgressDialog();
                            Toast.makeText(mContext, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                            photo_need_upload = 0;
                        }
                    });
                }
            }, API.uploadPic, "");

        }
    }

}
