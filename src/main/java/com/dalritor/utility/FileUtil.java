/*
 * Returns the photo directory on external storage, creating it if needed. Returns null when
 * storage is not mounted or the directory cannot be created.
 */
package com.dalritor.utility;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * 拍照文件存放目录（外部存储下的 dalritor/photo/），没有可用的存储卡时返回 null
     */
    public static String getStorageDirectory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "dalritor/photo");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The returned path has no trailing "/".
        return dir.getAbsolutePath();
    }
}
