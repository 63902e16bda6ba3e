/*
 * Starts the update download named by the "url" extra and then stops at once, because the system
 * download manager carries on with the download after the service is gone.
 */
package com.dalritor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalritor.utility.FileDownloadManager;

/**
 * 下载 extra "url" 指向的新版本安装包（交给系统 DownloadManager），下载完成由 DownloadReceiver 打开安装
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (url != null) {
            // The app label serves as both the notification title and the file name, so the file
            // is saved as the label plus ".apk".
            String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
            FileDownloadManager.getInstance(this).startDownload(url, title, "正在下载新版本", title + ".apk");
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
