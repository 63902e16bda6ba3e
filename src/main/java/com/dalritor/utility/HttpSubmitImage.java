/*
 * Wraps UploadUtils.uploadImage so that an upload's outcome arrives as a Handler message instead
 * of a callback. Construct it with the target Handler, the upload URL and the local file path,
 * then call start.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dalritor.constant.Const;
import com.dalritor.network.UploadCallBack;

/**
 * 上传一张图片，结果发给 handler：成功时 what 为 Const.UPLOAD_SUCCESS（10000），obj 是服务端给的图片地址；
 * 失败时 what 为 Const.UPLOAD_FAIL（10001）
 */
public class HttpSubmitImage {

    private Handler mHandler;
    private String mUrl;
    private String mPath;

    public HttpSubmitImage(Activity activity, Handler handler, String url, String path) {
        mHandler = handler;
        mUrl = url;
        mPath = path;
    }

    public void start() {
        // The form field name is fixed to "image". The callbacks run on UploadUtils' background
        // thread, and sending through mHandler delivers the result on the Handler's own thread.
        UploadUtils.uploadImage(mPath, new UploadCallBack() {
            @Override
            public void success(String result) {
                // Message.obtain takes a pooled message and stores the returned address in obj.
                mHandler.sendMessage(Message.obtain(mHandler, Const.UPLOAD_SUCCESS, result));
            }

            @Override
            public void failure() {
                mHandler.sendEmptyMessage(Const.UPLOAD_FAIL);
            }
        }, mUrl, "image");
    }
}
