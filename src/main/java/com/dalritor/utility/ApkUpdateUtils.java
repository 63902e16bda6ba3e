/*
 * Starts an update download. For a forced update it then blocks the screen with a progress dialog
 * that cannot be cancelled; otherwise it shows a short toast.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 下载新版本安装包，下载完成后由 DownloadReceiver 打开安装界面
 */
public class ApkUpdateUtils {

    /**
     * @param isForce 强制更新：下载期间显示不能取消的对话框，直到下载完成
     */
    public static void download(Activity activity, String url, String title, boolean isForce) {
        FileDownloadManager manager = FileDownloadManager.getInstance(activity);
        // The download id returned by startDownload is not kept.
        manager.startDownload(url, title, "正在下载新版本", title + ".apk");
        if (isForce) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage("正在下载新版本，请稍候...");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Stored in the shared FileDownloadManager so the download-complete handler can
            // dismiss it; nothing in this method closes it.
            manager.setDialog(dialog);
        } else {
            Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
