/*
 * Second step of a private car sale form. The user fills two rows of photo slots, car photos in
 * photoV and identity documents in zmPhotoV, and the resulting URLs are written into the shared
 * SellPrivateCarBean singleton before SellPrivateStepActivity3 starts. Tapping a slot stores its
 * position in index and opens a popup for gallery (request 1001) or camera (REQUEST_IMG_TAKE, then
 * REQUEST_CROP). topview's visibility in that popup marks the row being filled: visible for the
 * car row, gone for the identity row. onActivityResult shows the local bitmap tagged "uploading"
 * and uploads it; the callback replaces the tag with a type key and URL, and step2 reads those
 * tags back as JSON.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.api.API;
import com.dalritor.bean.PhotoModel;
import com.dalritor.constant.Const;
import com.dalritor.data.SellPrivateCarBean;
import com.dalritor.network.UploadCallBack;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.UploadUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellPrivateStepActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Each row child is a LinearLayout holding a FrameLayout (photo ImageView, then delete
     * ImageView) followed by a TextView whose tag is the slot's key. Every method here walks that
     * fixed structure by child index.
     */
    private LinearLayout photoV, zmPhotoV, topview;
    private PopupWindow mPopupWindow;
    private ImageView mCloseLayoutImg;
    private View mGetPicLayout, mTakePicLayout;
    private File dir;
    /**
     * Successful uploads in the current batch; compared with uploadPhotoCount, the batch size, to
     * decide when to hide the progress dialog.
     */
    private int uploadedCount = 0;
    private String mPhotoPath;
    private static final int REQUEST_CROP = 7;
    private static final int REQUEST_IMG_TAKE = 8;
    private int uploadPhotoCount = 0;

    private SellPrivateCarBean mSellPrivateCarBean;
    /**
     * Position of the slot last tapped or cleared; the next photo result is bound to this
     * position.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isSendData = true;
        isScrollPage = true;
        action = "sell_pubCarSource_carImage";
        super.onCreate(savedInstanceState);
        mSellPrivateCarBean = SellPrivateCarBean.getInstance();
        setContentView(R.layout.sell_car_step2);
        setTitle("个人卖车");

        // Camera shots and resized gallery copies are written to a "gpj" folder under the external
        // cache directory, created on first use.
        dir = new File(getExternalCacheDir(), "gpj");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        initView();
        initPhotoView();
        initNoknow();
    }

    private void initNoknow() {
        View view = findViewById(R.id.no_know);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellPrivateStepActivity2.this, WebViewActivity.class);
                intent.putExtra("url", Const.maiche);
                intent.putExtra("content", "过户6大证件");
                startActivity(intent);
            }
        });
    }

    /**
     * Its View parameter matches the signature of a layout onClick handler. The car row must hold
     * at least one finished photo, but the identity row may be empty and is then stored as "[]".
     * For example, two finished car slots and one still uploading give an array of length 2.
     */
    public void step2(View v) {
        JSONArray jsonArray = null;
        JSONArray identifyArray = null;
        try {
            jsonArray = getPhotoPath(photoV);
            if (jsonArray.length() == 0) {
                Toast.makeText(this, "请上传车源图片", Toast.LENGTH_SHORT).show();
                return;
            }
            identifyArray = getPhotoPath(zmPhotoV);
        } catch (JSONException e) {
        }
        // The bean holds both rows as JSON strings for the later steps; onDestroy clears these two
        // fields again.
        mSellPrivateCarBean.images = jsonArray.toString();
        mSellPrivateCarBean.identify_image = identifyArray.toString();
        startActivity(new Intent(this, SellPrivateStepActivity3.class));
    }

    private void initView() {
        photoV = (LinearLayout) findViewById(R.id.photo_layout);
        zmPhotoV = (LinearLayout) findViewById(R.id.zm_layout);

        // The popup is built once and reused for both rows. Setting a background drawable is what
        // lets touches outside it dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.include_popup, null);
        topview = (LinearLayout) view.findViewById(R.id.topview);
        mCloseLayoutImg = (ImageView) view.findViewById(R.id.imgView_close_layout);
        mGetPicLayout = view.findViewById(R.id.layout_get_pic);
        mTakePicLayout = view.findViewById(R.id.layout_take_pic);
        mCloseLayoutImg.setOnClickListener(this);
        mGetPicLayout.setOnClickListener(this);
        mTakePicLayout.setOnClickListener(this);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_get_pic:
                mPopupWindow.dismiss();
                // A timestamped path is prepared here, but gallery results are copied to their own
                // new files in onActivityResult. key_max is set to 1 for the selector.
                mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                Intent intent = new Intent(this, PhotoSelectorActivity.class);
                intent.putExtra("key_max", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 1001);
                break;
            case R.id.layout_take_pic:
                mPopupWindow.dismiss();
                // Each shot gets a new timestamped file, and the camera result continues in
                // onActivityResult under REQUEST_IMG_TAKE.
                mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                PhotoUtil.getPhotoFromCamera(this, REQUEST_IMG_TAKE, mPhotoPath);
                break;
            case R.id.imgView_close_layout:
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                break;
        }
    }

    private void initPhotoView() {
        // For each car slot this wires the tap and delete handlers and restores any URL already
        // kept in hashImages under the TextView's tag, so a slot uploaded earlier appears filled
        // again.
        for (int i = 0; i < photoV.getChildCount(); i++) {
            final int child_index = i;
            LinearLayout linearChild = (LinearLayout) photoV.getChildAt(i);
            final FrameLayout child = (FrameLayout) linearChild.getChildAt(0);
            final ImageView imageView = (ImageView) child.getChildAt(0);
            final TextView textView = (TextView) linearChild.getChildAt(1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Showing topview marks the car row as the target of the coming photo result.
                    index = child_index;
                    topview.setVisibility(View.VISIBLE);
                    mPopupWindow.showAtLocation(child, Gravity.BOTTOM, 0, 0);
                }
            });

            final ImageView deleteI = (ImageView) child.getChildAt(1);

            // A restored slot gets its key and URL tags directly, so getPhotoPath includes it
            // without a new upload.
            if (mSellPrivateCarBean.hashImages != null) {
                String uri = mSellPrivateCarBean.hashImages.get(textView.getTag());
                if (!TextUtils.isEmpty(uri)) {
                    Glide.with(this).load(uri).placeholder(R.drawable.photo_add).centerCrop().into(imageView);
                    deleteI.setVisibility(View.VISIBLE);
                    imageView.setTag(R.id.tag_imagekey, textView.getTag());
                    imageView.setTag(R.id.tag_imagepath, uri);
                }
            }

            deleteI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Delete removes the slot's entry from the bean map and resets it to the add
                    // placeholder with empty tags, which getPhotoPath then skips.
                    if (mSellPrivateCarBean.hashImages != null) {
                        if (mSellPrivateCarBean.hashImages.containsKey(textView.getTag())) {
                            mSellPrivateCarBean.hashImages.remove(textView.getTag());
                        }
                    }
                    index = child_index;
                    imageView.setImageResource(R.drawable.photo_add);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    deleteI.setVisibility(View.GONE);
                    imageView.setTag(R.id.tag_imagekey, "");
                    imageView.setTag(R.id.tag_imagepath, "");
                }
            });

        }

        // The identity row uses the same wiring with hashIdentifyImage, but its tap hides topview
        // to mark that row instead.
        for (int i = 0; i < zmPhotoV.getChildCount(); i++) {
            final int child_index = i;
            LinearLayout linearChild = (LinearLayout) zmPhotoV.getChildAt(i);
            final FrameLayout child = (FrameLayout) linearChild.getChildAt(0);
            final ImageView imageView = (ImageView) child.getChildAt(0);
            final TextView textView = (TextView) linearChild.getChildAt(1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    index = child_index;
                    topview.setVisibility(View.GONE);
                    mPopupWindow.showAtLocation(child, Gravity.BOTTOM, 0, 0);
                }
            });

            final ImageView deleteI = (ImageView) child.getChildAt(1);

            if (mSellPrivateCarBean.hashIdentifyImage != null) {
                String uri = mSellPrivateCarBean.hashIdentifyImage.get(textView.getTag());
                if (!TextUtils.isEmpty(uri)) {
                    Glide.with(this).load(uri).placeholder(R.drawable.photo_add).centerCrop().into(imageView);
                    deleteI.setVisibility(View.VISIBLE);
                    imageView.setTag(R.id.tag_imagekey, textView.getTag());
                    imageView.setTag(R.id.tag_imagepath, uri);
                }
            }

            deleteI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mSellPrivateCarBean.hashIdentifyImage != null) {
                        if (mSellPrivateCarBean.hashIdentifyImage.containsKey(textView.getTag())) {
                            mSellPrivateCarBean.hashIdentifyImage.remove(textView.getTag());
                        }
                    }
                    index = child_index;
                    imageView.setImageResource(R.drawable.photo_add);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    deleteI.setVisibility(View.GONE);
                    imageView.setTag(R.id.tag_imagekey, "");
                    imageView.setTag(R.id.tag_imagepath, "");
                }
            });
        }
    }

    /**
     * The local file is shown at once and tagged "uploading", so step2 ignores the slot until the
     * server URL replaces that tag. The upload then starts.
     */
    private void bindBitmap(int index, String newPhotoPath, LinearLayout viewGroup) {
        Bitmap bitmap = PhotoUtil.getLocalImage(new File(newPhotoPath));
        LinearLayout linearChild = (LinearLayout) viewGroup.getChildAt(index);
        FrameLayout view = (FrameLayout) linearChild.getChildAt(0);
        ImageView imageView = (ImageView) view.getChildAt(0);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageView deleteI = (ImageView) view.getChildAt(1);
        imageView.setTag(R.id.tag_imagekey, "uploading");
        deleteI.setVisibility(View.VISIBLE);
        uploadImg(newPhotoPath, index);
    }

    /**
     * This single-argument form always resets a slot in the car row.
     */
    private void unBindding(int index) {
        unBindding(index, photoV);
    }

    /**
     * Resets one slot to the add placeholder with empty tags, like the delete button, but leaves
     * the bean's hash maps untouched.
     */
    private void unBindding(int index, LinearLayout viewGroup) {
        LinearLayout linearChild = (LinearLayout) viewGroup.getChildAt(index);
        FrameLayout view = (FrameLayout) linearChild.getChildAt(0);
        ImageView imageView = (ImageView) view.getChildAt(0);
        ImageView deleteI = (ImageView) view.getChildAt(1);
        imageView.setImageResource(R.drawable.photo_add);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        deleteI.setVisibility(View.GONE);
        imageView.setTag(R.id.tag_imagekey, "");
        imageView.setTag(R.id.tag_imagepath, "");
    }

    /**
     * Callbacks are moved onto the UI thread before views are touched. The row is chosen by
     * topview's visibility when the upload starts.
     */
    private void uploadImg(String path, final int index) {
        // The row is held in a final local, so a later change of topview, such as a tap on the
        // other row, does not redirect this upload's result.
        final boolean carRow = topview.getVisibility() == View.VISIBLE;
        UploadUtils.uploadImage(path, new UploadCallBack() {
            @Override
            public void success(final String uri) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When the count reaches the batch size the dialog is hidden and the
                        // counter is reset. For example, a gallery batch of 3 sets
                        // uploadPhotoCount to 3, and the third success closes the dialog; a
                        // cropped camera shot sets it to 1.
                        uploadedCount++;
                        if (carRow) {
                            setPhotoPath(index, uri, photoV);
                            if (mSellPrivateCarBean.hashImages != null) {
                                // The slot position selects the type key from Const.CarTypes, so
                                // the number of car slots must not exceed that array's length.
                                mSellPrivateCarBean.hashImages.put(Const.CarTypes[index], uri);
                            }
                        } else {
                            setPhotoPath(index, uri, zmPhotoV);
                            if (mSellPrivateCarBean.hashIdentifyImage != null) {
                                mSellPrivateCarBean.hashIdentifyImage.put(Const.IndTypes[index], uri);
                            }
                        }

                        if (uploadPhotoCount == uploadedCount) {
                            hidenProgressDialog();
                            Toast.makeText(SellPrivateStepActivity2.this, "上传成功", Toast.LENGTH_SHORT).show();
                            uploadedCount = 0;
                        }

                    }
                });
            }

            @Override
            public void failure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed upload clears only its own slot, using the row captured at
                        // start; it resets the counter and hides the dialog, and the bean maps
                        // stay as they were.
                        unBindding(index, carRow ? photoV : zmPhotoV);
                        hidenProgressDialog();
                        uploadedCount = 0;
                    }
                });
            }
        }, API.uploadPic, "");
    }

    /**
     * Replaces the "uploading" tag with the type key for this position and stores the server URL
     * as the path, which makes the slot visible to getPhotoPath.
     */
    private void setPhotoPath(int index, String path, LinearLayout viewgroup) {
        LinearLayout linearChild = (LinearLayout) viewgroup.getChildAt(index);
        FrameLayout child = (FrameLayout) linearChild.getChildAt(0);
        ImageView imageView = (ImageView) child.getChildAt(0);
        if (viewgroup == photoV) {
            imageView.setTag(R.id.tag_imagekey, Const.CarTypes[index]);
        } else {
            imageView.setTag(R.id.tag_imagekey, Const.IndTypes[index]);
        }
        imageView.setTag(R.id.tag_imagepath, path);
    }

    /**
     * Builds [{"name":key,"url":path}] in slot order. Slots with no key set (getTag returns null)
     * or an empty key are skipped, as are slots still tagged "uploading".
     */
    private JSONArray getPhotoPath(LinearLayout v) throws JSONException {
        JSONArray jsa = new JSONArray();
        for (int i = 0; i < v.getChildCount(); i++) {
            LinearLayout linearChild = (LinearLayout) v.getChildAt(i);
            FrameLayout child = (FrameLayout) linearChild.getChildAt(0);
            ImageView imageView = (ImageView) child.getChildAt(0);
            String key = (String) imageView.getTag(R.id.tag_imagekey);
            if (!TextUtils.isEmpty(key) && !key.equals("uploading")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", key);
                jsonObject.put("url", imageView.getTag(R.id.tag_imagepath));
                jsa.put(jsonObject);
            }
        }
        return jsa;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMG_TAKE:
                    // The raw camera file is passed to PhotoUtil's crop step, which reports back
                    // to this method as REQUEST_CROP.
                    PhotoUtil.onPhotoFromCamera(this, REQUEST_CROP, mPhotoPath, 3, 2, 2000);
                    break;
                case REQUEST_CROP:
                    showProgressDialog("图片上传中...");
                    // A cropped camera shot is a batch of one, bound to the tapped slot in the row
                    // chosen by topview.
                    uploadPhotoCount = 1;
                    if (topview.getVisibility() == View.VISIBLE) {
                        bindBitmap(index, mPhotoPath, photoV);
                    } else {
                        bindBitmap(index, mPhotoPath, zmPhotoV);
                    }
                    break;
                case 1001:
                    showProgressDialog("图片上传中...");
                    if (data != null && data.getExtras() != null) {
                        // Each chosen photo is copied as a square image into a new file in dir
                        // before binding. All photos target the same index, so with several photos
                        // each one replaces the previous one in that slot.
                        List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (photos != null && !photos.isEmpty()) {
                            uploadPhotoCount = photos.size();
                            for (int i = 0; i < photos.size(); i++) {
                                String newPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                                Bitmap btp = PhotoUtil.getLocalImage(new File(photos.get(i).getOriginalPath()));
                                PhotoUtil.saveLocalImageSquare(btp, new File(newPhotoPath));

                                if (topview.getVisibility() == View.VISIBLE) {
                                    bindBitmap(index, newPhotoPath, photoV);
                                } else {
                                    bindBitmap(index, newPhotoPath, zmPhotoV);
                                }
                            }
                        } else {
                            // An empty selection shows a toast and closes the dialog opened above.
                            Toast.makeText(this, "没有选择图片!", Toast.LENGTH_SHORT).show();
                            hidenProgressDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the JSON strings on the singleton are cleared here. The hash maps keep their URLs,
        // and initPhotoView uses them to restore the slots when this step is opened again.
        super.onDestroy();
        mSellPrivateCarBean.images = "";
        mSellPrivateCarBean.identify_image = "";
    }

}
