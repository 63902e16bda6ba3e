/*
 * Process-wide wrapper around the system DownloadManager that enqueues APK downloads into the
 * public Downloads folder. It also holds the progress dialog of a forced update, which
 * ApkUpdateUtils sets and the download-complete handler reads through getDialog.
 */
package com.dalritor.utility;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 用系统 DownloadManager 下载文件（安装包），下载完成由 DownloadReceiver 处理。
 * 强制更新时下载期间显示的对话框也放在这里，下载完成时 DownloadReceiver 把它关掉
 */
public class FileDownloadManager {

    private static FileDownloadManager instance;

    private DownloadManager mDownloadManager;
    /**
     * Shared across downloads: it keeps the last dialog set, and nothing here clears it.
     */
    private Dialog mDialog;

    private FileDownloadManager(Context context) {
        // Taken from the application context, so the singleton keeps no reference to the Activity
        // first passed in.
        mDownloadManager = (DownloadManager) context.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized FileDownloadManager getInstance(Context context) {
        if (instance == null) {
            // The context is used only on the first call; later calls ignore it.
            instance = new FileDownloadManager(context);
        }
        return instance;
    }

    /**
     * 开始下载到公共下载目录的 fileName，通知栏显示进度，返回下载 id
     */
    public long startDownload(String url, String title, String description, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDescription(description);
        // The APK MIME type lets the finished file be opened with the package installer.
        request.setMimeType("application/vnd.android.package-archive");
        // Shows the notification while downloading and keeps it after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        return mDownloadManager.enqueue(request);
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }
}
