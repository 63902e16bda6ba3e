// Stand-in for the Hyphenate (Huanxin) chat SDK's com.hyphenate.util.PathUtil: where chat files are kept.
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return instance;
    }

    /**
     * The chat image folder in the app's files, created if missing. Needs EMClient.init first.
     */
    public File getImagePath() {
        File dir = new File(EMClient.getInstance().getContext().getFilesDir(), "hyphenate/image");
        dir.mkdirs();
        return dir;
    }
}
