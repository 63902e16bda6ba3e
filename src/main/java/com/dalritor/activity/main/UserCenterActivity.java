/*
 * Shows the signed-in user's profile and lets them change the nickname and avatar, bind a WeChat
 * account and open the password-change screen. onCreate loads the user record from UserManager,
 * fills the views and keeps the saved nickname and avatar URI as a baseline. The avatar popup
 * leads either to the gallery picker or to the camera and then a crop step, and both paths end in
 * uploadImg, which stores the returned server URI in uplaodUri. save() posts the nickname and
 * uplaodUri and then persists them. WeChat binding starts in sendWxAuthRequest, returns as an
 * AuthBen event in refresh, and finishes in boundWX.
 */
package com.dalritor.activity.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.sell.PhotoSelectorActivity;
import com.dalritor.api.API;
import com.dalritor.bean.AuthBen;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.PhotoModel;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.network.UploadCallBack;
import com.dalritor.utility.PhotoUtil;
import com.dalritor.utility.PreferenceUtils;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.UploadUtils;
import com.dalritor.view.GlideRoundTransform;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the camera, crop and password screens; the gallery picker uses the literal
     * 1001 instead.
     */
    private static final int REQUEST_IMG_TAKE = 8;
    private static final int REQUEST_CROP = 7;
    private static final int REQUEST_FORGET = 88;

    private View modifyView;
    private View weixinView;
    private ImageView mImageView;
    private PopupWindow mPopupWindow;
    private View mGetPicLayout;
    private View mTakePicLayout;
    private ImageView mCloseLayoutImg;

    /**
     * uplaodUri is the avatar URI that save() will send. originalUri and originalName hold the
     * last saved values, and onBackPressed compares against them to detect unsaved edits.
     * localPath is the local file shown after an upload succeeds.
     */
    private String uplaodUri = "";
    private String localPath = "";
    private String originalUri = "";
    private String originalName = "";
    private EditText nickEditText;
    private TextView phoneTextView;
    private TextView saveTextView;
    private TextView wxBindTextView;
    private TextView wxNoBindTextView;
    private UserManager userManager;

    /**
     * Cache subdirectory holding camera shots and the square copies of gallery picks; it is
     * created in onCreate if absent.
     */
    private File dir;

    /**
     * Set when the camera is launched and read again by both the camera and the crop result
     * branches, so both steps refer to the same file.
     */
    private String mPhotoPath;

    /**
     * Each client is created lazily on first use and reused by later saves or binds, with its URL
     * and params set again on each call.
     */
    private NetDataJson modifyNetDataJson;
    private NetDataJson boundNetDataJson;
    /**
     * Read from the launching intent; it decides what happens after a successful password change.
     */
    private boolean fromSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_layout);
        // Registration is needed to receive the AuthBen event in refresh and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        setTitle("个人中心");

        fromSetting = getIntent().getBooleanExtra("from_setting", false);

        dir = new File(getExternalCacheDir(), "gpj");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        saveTextView = (TextView) findViewById(R.id.right);
        saveTextView.setText("保存");
        saveTextView.setVisibility(View.VISIBLE);
        mImageView = (ImageView) findViewById(R.id.image);
        phoneTextView = (TextView) findViewById(R.id.phone);
        nickEditText = (EditText) findViewById(R.id.nick);
        modifyView = findViewById(R.id.modify_psw);
        weixinView = findViewById(R.id.weixin);
        wxBindTextView = (TextView) findViewById(R.id.wx_bind);
        wxNoBindTextView = (TextView) findViewById(R.id.nobind);

        // The popup content is inflated once with its top view hidden. Its close, gallery and
        // camera entries all report to onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.include_popup, null);
        view.findViewById(R.id.topview).setVisibility(View.GONE);
        mCloseLayoutImg = (ImageView) view.findViewById(R.id.imgView_close_layout);
        mGetPicLayout = view.findViewById(R.id.layout_get_pic);
        mTakePicLayout = view.findViewById(R.id.layout_take_pic);
        mCloseLayoutImg.setOnClickListener(this);
        mGetPicLayout.setOnClickListener(this);
        mTakePicLayout.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.PopupMenu);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it on older Android versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        modifyView.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        saveTextView.setOnClickListener(this);
        // If a WeChat nickname is already stored, the row shows the bound state and gets no click
        // listener, so tapping it does nothing. Otherwise a tap starts authorization.
        userManager = new UserManager().LoadUserInfo();
        if (!TextUtils.isEmpty(userManager.getWx_nickname())) {
            wxBindTextView.setVisibility(View.VISIBLE);
            wxBindTextView.setText(userManager.getWx_nickname());
            wxNoBindTextView.setText("已绑定");
            findViewById(R.id.right_go).setVisibility(View.GONE);
        } else {
            weixinView.setOnClickListener(this);
        }
        phoneTextView.setText(userManager.getPhone());
        nickEditText.setText(userManager.getUser());
        originalName = userManager.getUser();
        // With no stored avatar, uplaodUri and originalUri both stay "", so the back check treats
        // the avatar as unchanged until an upload succeeds.
        if (!TextUtils.isEmpty(userManager.getAvatar())) {
            uplaodUri = userManager.getAvatar();
            originalUri = uplaodUri;
            Glide.with(UserCenterActivity.this)
                    .load(userManager.getAvatar())
                    .placeholder(R.drawable.user_img_icon)
                    .centerCrop()
                    .transform(new GlideRoundTransform(UserCenterActivity.this))
                    .into(mImageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every posted Object on the main thread, but only AuthBen events are acted on. An
     * empty code just closes the progress dialog opened by sendWxAuthRequest. A non-empty code
     * keeps that dialog open until boundWX's request reports back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {
        if (o instanceof AuthBen) {
            AuthBen authBen = (AuthBen) o;
            if (TextUtils.isEmpty(authBen.code)) {
                hidenProgressDialog();
            } else {
                boundWX(((AuthBen) o).code);
            }
        }
    }

    /**
     * Sends the auth request only when the WeChat app is installed; otherwise a toast is shown and
     * no dialog is opened.
     */
    private void sendWxAuthRequest() {
        if (GPJApplication.getInstance().wxApi.isWXAppInstalled()) {
            showProgressDialog("加载中...");
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "dalritor_login";
            GPJApplication.getInstance().wxApi.sendReq(req);
        } else {
            Toast.makeText(this, "请安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored references, so only the six registered
        // views reach a branch.
        if (v == weixinView) {
            sendWxAuthRequest();
        } else if (v == modifyView) {
            // Logs a click event with StepMonitor before opening the password screen for a result.
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_modifyPassword", System.currentTimeMillis(), 1.0F));
            startActivityForResult(new Intent(UserCenterActivity.this, ForgetPswActivity.class), REQUEST_FORGET);
        } else if (v == saveTextView) {
            save();
        } else if (v == mImageView) {
            mPopupWindow.showAtLocation(mImageView, Gravity.BOTTOM, 0, 0);
        } else if (v == mGetPicLayout) {
            mPopupWindow.dismiss();
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            // Passes 1 under key_max; the result handler only reads the first returned photo
            // either way.
            intent.putExtra("key_max", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivityForResult(intent, 1001);
        } else if (v == mTakePicLayout) {
            mPopupWindow.dismiss();
            // Uses a timestamped name such as 1700000000000.jpg inside dir, kept in mPhotoPath for
            // the later result handlers.
            mPhotoPath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
            PhotoUtil.getPhotoFromCamera(this, REQUEST_IMG_TAKE, mPhotoPath);
        }
    }

    @Override
    public void initTitleBar() {
        // Routes the title-bar back arrow through onBackPressed, so the unsaved-change prompt
        // applies there too.
        View backV = findViewById(R.id.title_back);
        if (backV != null) {
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only when both the nickname text and uplaodUri equal the last saved
        // values. Otherwise a dialog appears: its positive button does nothing and keeps the user
        // on the screen, and its negative button finishes without saving.
        if (originalName.equals(nickEditText.getText().toString()) && originalUri.equals(uplaodUri)) {
            super.onBackPressed();
        } else {
            AlertDialog.Builder ad = new AlertDialog.Builder(UserCenterActivity.this);
            ad.setTitle("提示");
            ad.setMessage("您有修改未做保留，是否返回？");
            ad.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ad.setNegativeButton("仍然返回", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            ad.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker, camera or crop leaves the avatar state
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_FORGET) {
                // Opened from outside settings, it sends the user to LoginActivity. Opened from
                // settings, it returns RESULT_OK to the caller. In both cases this screen closes.
                if (!fromSetting) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (requestCode == 1001) {
                // The first selected photo is loaded, saved as a square copy under dir, and that
                // copy is uploaded. An empty or missing list shows a toast and closes the dialog.
                showProgressDialog("图片上传中...");
                if (data != null && data.getExtras() != null) {
                    List<PhotoModel> photoModels =
                            (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photoModels != null && !photoModels.isEmpty()) {
                        String path = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                        Bitmap btp = PhotoUtil.getLocalImage(new File(photoModels.get(0).getOriginalPath()));
                        localPath = path;
                        PhotoUtil.saveLocalImageSquare(btp, new File(path));
                        uploadImg(path);
                    } else {
                        Toast.makeText(this, "没有选择图片!", Toast.LENGTH_SHORT).show();
                        hidenProgressDialog();
                    }
                }
            } else if (requestCode == REQUEST_IMG_TAKE) {
                // Hands mPhotoPath to PhotoUtil for the crop step. When REQUEST_CROP comes back,
                // the file at mPhotoPath is what gets uploaded.
                PhotoUtil.onPhotoFromCamera(this, REQUEST_CROP, mPhotoPath, 3, 2, 2000);
            } else if (requestCode == REQUEST_CROP) {
                showProgressDialog("图片上传中...");
                localPath = mPhotoPath;
                uploadImg(mPhotoPath);
            }
        }
    }

    /**
     * Uploads the file to API.uploadPic under the field name "avatar". Callbacks switch to the UI
     * thread before touching views. On success only uplaodUri changes, so the profile is not
     * updated until save(), and the back check now reports an unsaved change.
     */
    private void uploadImg(String path) {
        UploadUtils.uploadImage(path, new UploadCallBack() {
            @Override
            public void success(String uri) {
                uplaodUri = uri;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenProgressDialog();
                        // Shows the local file rather than the returned URI, rounded by
                        // GlideRoundTransform.
                        Glide.with(UserCenterActivity.this)
                                .load(localPath)
                                .transform(new GlideRoundTransform(UserCenterActivity.this))
                                .into(mImageView);
                    }
                });
            }

            @Override
            public void failure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenProgressDialog();
                        Toast.makeText(UserCenterActivity.this, "上传图片失败, 请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, API.uploadPic, "avatar");
    }

    /**
     * Refuses an empty nickname. Otherwise it posts the nickname and the current uplaodUri. On
     * success the baselines are reset so back no longer prompts, and the user record is updated
     * and saved through PreferenceUtils. MainActivity's user home fragment is refreshed only if it
     * exists and is attached.
     */
    private void save() {
        if (TextUtils.isEmpty(nickEditText.getText().toString())) {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        } else {
            showProgressDialog("保存中...");
            if (modifyNetDataJson == null) {
                modifyNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                    @Override
                    public void onDataJsonError(String errorMessage) {
                        hidenProgressDialog();
                        Toast.makeText(UserCenterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDataJsonUpdate(JSONObject json) {
                        hidenProgressDialog();
                        originalUri = uplaodUri;
                        originalName = nickEditText.getText().toString();
                        userManager.setAvatar(uplaodUri);
                        userManager.setUser(nickEditText.getText().toString());
                        PreferenceUtils mPreferenceUtils = new PreferenceUtils(UserCenterActivity.this);
                        mPreferenceUtils.saveObject(userManager);
                        if (MainActivity.main != null && MainActivity.main.mUserHomeFragment != null) {
                            if (MainActivity.main.mUserHomeFragment.isAdded()) {
                                MainActivity.main.mUserHomeFragment.refresh();
                            }
                        }
                        Toast.makeText(UserCenterActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            modifyNetDataJson.setUrl("/mobile/account/post-update-user-profile/");
            // The nickname is sent under the parameter name contact.
            modifyNetDataJson.addParam("contact", nickEditText.getText().toString());
            modifyNetDataJson.addParam("avatar", uplaodUri);
            modifyNetDataJson.request("post");
        }
    }

    /**
     * Posts the WeChat auth code to the bind endpoint. On success it shows the bound nickname,
     * stores it via SaveUserInfo, hides the arrow and removes the row's click listener so binding
     * cannot start again. On error it toasts the server message.
     */
    private void boundWX(String code) {
        if (boundNetDataJson == null) {
            boundNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    hidenProgressDialog();
                    Toast.makeText(UserCenterActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    hidenProgressDialog();
                    Toast.makeText(UserCenterActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    wxBindTextView.setVisibility(View.VISIBLE);
                    String name = "";
                    try {
                        // For {"data":{"wechat_user":{"nickname":"Li"}}} the name becomes "Li". If
                        // any key is missing, a JSONException is thrown and the name stays "",
                        // which is still shown and saved as the bound nickname.
                        name = json.getJSONObject("data").getJSONObject("wechat_user").getString("nickname");
                    } catch (JSONException e) {

                    }
                    wxBindTextView.setText(name);
                    wxNoBindTextView.setText("已绑定");
                    userManager.setWx_nickname(name);
                    userManager.SaveUserInfo(userManager);
                    findViewById(R.id.right_go).setVisibility(View.GONE);
                    weixinView.setOnClickListener(null);
                }
            });
        }
        boundNetDataJson.addParam("code", code);
        boundNetDataJson.setUrl("/mobile/account/wechat-bind/");
        boundNetDataJson.request("post");
    }

}
