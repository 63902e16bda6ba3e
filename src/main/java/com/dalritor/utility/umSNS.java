/*
 * Wraps the share library's ShareAction: the setters store title, text, link and image in fields,
 * and share builds one action from them, attaches a listener that turns the library's results into
 * OnShareResponse calls, and opens it. openShare offers four platforms, while shareCirle first
 * overwrites the stored text and link.
 */
package com.dalritor.utility;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享：先设置标题、内容、链接和图片，再 openShare 打开分享面板（微信、朋友圈、微博、QQ），
 * 或者 shareCirle 直接分享到微信朋友圈。用户取消时不回调
 */
public class umSNS {

    /**
     * 分享失败时 onShareError 收到的错误码
     */
    public static final int ERROR_SHARE = -1;

    public interface OnShareResponse {
        void onShareSuccess();

        void onShareError(int errorCode);
    }

    private Activity mActivity;
    private String mTitle;
    private String mContent;
    private String mTargetUrl;
    private UMImage mImage;

    public umSNS(Activity activity) {
        mActivity = activity;
    }

    public void setShareTitle(String title) {
        mTitle = title;
    }

    public void setShareContent(String content) {
        mContent = content;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public void setShareImage(UMImage image) {
        mImage = image;
    }

    public void openShare(OnShareResponse callback) {
        share(callback, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ);
    }

    /**
     * 分享到微信朋友圈，标题就用内容
     */
    public void shareCirle(String url, String content, OnShareResponse callback) {
        // These overwrite the fields the setters fill, so a later openShare on the same object
        // reuses this content and url.
        mTitle = content;
        mContent = content;
        mTargetUrl = url;
        share(callback, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    private void share(final OnShareResponse callback, SHARE_MEDIA... platforms) {
        ShareAction action = new ShareAction(mActivity)
                .setDisplayList(platforms)
                .withTitle(mTitle)
                .withText(mContent)
                .withTargetUrl(mTargetUrl);
        // The image is optional; without one only title, text and link are sent.
        if (mImage != null) {
            action.withMedia(mImage);
        }
        // callback may be null. Every failure reports the same ERROR_SHARE code, and the cause
        // goes only to the log.
        action.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (callback != null) {
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Utils.LogE("share " + platform + " error: " + t);
                if (callback != null) {
                    callback.onShareError(ERROR_SHARE);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).open();
    }
}
