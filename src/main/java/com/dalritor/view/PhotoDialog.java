/*
 * Shows a bottom panel that slides up when attached to the window and lets the user either take a
 * new photo with the camera or pick one from the gallery. Both choices start another activity
 * through the hosting Activity with startActivityForResult, so results return to that Activity's
 * onActivityResult under CAMERA_WITH_DATA or PHOTO_PICKED_WITH_DATA, not to this dialog. For the
 * camera path, a file named from the current time is chosen and its path is handed to
 * OnPhotoResultListener before the camera starts. The back area and the cancel button play a
 * slide-down animation that dismisses the dialog when it ends.
 */
package com.dalritor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.FileUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;

/**
 * 选择 照片的 对话框
 */
public class PhotoDialog extends AlertDialog {

    /**
     * Request codes the host Activity must match in onActivityResult: camera captures come back
     * with 1001, gallery picks with 1002.
     */
    public static final int CAMERA_WITH_DATA = 1001;
    public static final int PHOTO_PICKED_WITH_DATA = 1002;
    /**
     * Name and file of the pending camera capture, replaced on each doTakePhoto call that finds a
     * storage directory.
     */
    private String mFileName;
    private File mCurrentPhotoFile;

    Activity context;

    OnPhotoResultListener onPhotoResultListener;

    public PhotoDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity, since this cast throws otherwise and both
        // result-producing intents are started through it.
        this.context = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_photo_layout);
        // Views looked up in initView exist only after the layout above is set, so this call must
        // follow setContentView.
        initView();
    }

    View contentV;

    private void initView() {
        contentV = findViewById(R.id.contentview);
        Button photographButton = (Button) findViewById(R.id.photographButton);
        Button getPhototImageButton = (Button) findViewById(R.id.getPhototImageButton);
        Button cancleButton = (Button) findViewById(R.id.cancleButton);
        View backV = findViewById(R.id.back);
        backV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PhotoDialog.this.downAnim();
            }
        });
        photographButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes at once, without the slide-down animation, before storage is
                // checked and the camera launched.
                dismiss();
                doPickPhotoAction();
            }
        });
        getPhototImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
                // 从相册取图片
                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                context.startActivityForResult(pickIntent, PHOTO_PICKED_WITH_DATA);
            }
        });
        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                downAnim();
            }
        });
    }

    private void doPickPhotoAction() {
        // Only a mounted external storage counts; any other state, read-only included, shows the
        // no-card toast and starts no camera.
        final boolean canTakePhoto = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (canTakePhoto) {
            doTakePhoto();
        } else {
            Toast.makeText(context, "没有可用的存储卡", Toast.LENGTH_SHORT).show();
        }
    }

    /** 保存文件的地址 */
    private File PHOTO_DIR = null;

    protected void doTakePhoto() {
        try {
            // Launch camera to take photo
            String photo_dir = FileUtil.getStorageDirectory();
            // An empty storage path ends the flow with the same no-card toast, so mFileName and
            // mCurrentPhotoFile keep their previous values.
            if (AbStrUtil.isEmpty(photo_dir)) {
                Toast.makeText(context, "没有可用的存储卡", Toast.LENGTH_SHORT).show();
                return;
            } else {
                PHOTO_DIR = new File(photo_dir);
            }
            // Naming by the current millisecond keeps successive captures from overwriting each
            // other unless two fall in the same millisecond.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

            // The listener gets the path before the camera has written anything, so the file may
            // not exist yet; it is the location passed as EXTRA_OUTPUT below.
            if (onPhotoResultListener != null) {
                onPhotoResultListener.result(mCurrentPhotoFile.getPath());
            }

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            context.startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            Toast.makeText(context, "未找到系统相机程序", Toast.LENGTH_SHORT).show();
        }
    }

    long animduring = 150;// 所有的动画速度
    int direction = 1;// 起始方向 1正 -1负
    /**
     * Set while the slide-up runs so a repeated upAnim call is ignored until it ends; downAnim
     * does not check it.
     */
    Boolean isanimn = false;

    public void upAnim() {
        if (!isanimn) {
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator translationAnim = ObjectAnimator
                    .ofFloat(contentV, "translationY", direction * 350, 0).setDuration(animduring * 2);

            translationAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    isanimn = true;
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    isanimn = false;
                }

                @Override
                public void onAnimationCancel(Animator arg0) {

                }
            });

            animatorSet.play(translationAnim);
            animatorSet.start();
        }

    }

    public void downAnim() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translationAnim = ObjectAnimator
                .ofFloat(contentV, "translationY", 0, 450).setDuration(animduring * 2);

        translationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                PhotoDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        animatorSet.play(translationAnim);
        animatorSet.start();
    }

    @SuppressLint("NewApi")
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The slide-up runs on each attach to the window, which happens each time the dialog is
        // shown.
        upAnim();
    }

    public OnPhotoResultListener getOnPhotoResultListener() {
        return onPhotoResultListener;
    }

    public void setOnPhotoResultListener(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * Receives the file path the camera is asked to write the photo to.
     */
    public interface OnPhotoResultListener {
        void result(String path);
    }

}
