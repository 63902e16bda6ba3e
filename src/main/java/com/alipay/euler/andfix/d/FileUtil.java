/*
 * Copies one file into another and deletes files or whole directory trees. copyFile moves the
 * whole source in one transferTo call and turns every failure into an IOException after removing
 * dest. delete recurses depth-first, so a directory's contents go before the directory itself.
 */
package com.alipay.euler.andfix.d;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Copies src into dest; dest is deleted again if the copy fails.
     */
    public static void copyFile(File src, File dest) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            if (!dest.exists()) {
                dest.createNewFile();
            }
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dest).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            com.alipay.euler.andfix.a.a.c(TAG, "copyFile(src=" + src + ", dest=" + dest + ")");
        } catch (IOException e) {
            // Removing dest here means a failed copy leaves no partial file behind; IOExceptions
            // are rethrown as they are, while other throwables are wrapped below.
            dest.delete();
            com.alipay.euler.andfix.a.a.e(TAG, e);
            throw e;
        } catch (Throwable t) {
            dest.delete();
            com.alipay.euler.andfix.a.a.e(TAG, t);
            throw new IOException("Failed to copy file[src=" + src.getAbsolutePath()
                    + ", dest=" + dest.getAbsolutePath() + "]", t);
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Deletes a file or a directory with its contents.
     */
    public static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                delete(f);
            }
        }
        // Children's results are ignored, so this is false whenever a child stayed and the
        // directory is still non-empty; a file that is already missing counts as deleted.
        return file.delete();
    }

}
