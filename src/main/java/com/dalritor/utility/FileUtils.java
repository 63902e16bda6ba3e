/*
 * Reads and writes files given as a directory ending in "/" plus a file name. Writers create the
 * directory and overwrite the file; readers return the text parsed as JSON, or a decoded bitmap.
 * Every failure is logged and becomes null or a plain return, never an exception.
 */
package com.dalritor.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地文件读写。目录参数都以 "/" 结尾，文件路径是目录加文件名
 */
public class FileUtils {

    public boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * Creates missing parent directories. If mkdirs fails, the later FileOutputStream throws, and
     * the calling method catches that.
     */
    private File createFile(String path, String fileName) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Uses the File(dir, name) form, so here a path without a trailing "/" still works, unlike
        // in the readers.
        return new File(dir, fileName);
    }

    /**
     * 写入整个字节数组，已有的同名文件被覆盖
     */
    public void write2SDFromBytes(String path, String fileName, byte[] bytes) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(createFile(path, fileName));
            // The caller gets no result; on failure the error is only logged.
            output.write(bytes);
        } catch (IOException e) {
            Utils.LogE("write2SDFromBytes " + path + fileName + ": " + e);
        } finally {
            close(output);
        }
    }

    /**
     * 把输入流写到文件，返回写好的文件，出错时返回 null
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        // The file is created before writing. input is read to its end but not closed here, so the
        // caller still owns it.
        File file = createFile(path, fileName);
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks, so the whole stream is never held in memory.
            byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } catch (IOException e) {
            Utils.LogE("write2SDFromInput " + path + fileName + ": " + e);
            close(output);
            // The partly written file is deleted so a failed copy does not leave a truncated file
            // behind.
            file.delete();
            return null;
        }
        close(output);
        return file;
    }

    /**
     * 文件内容的文本，文件不存在或读不了时返回 null
     */
    private String readFile2String(String path, String fileName) {
        // Plain concatenation: path must end with "/" or the wrong file is opened.
        File file = new File(path + fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            // Bytes are decoded as UTF-8, whatever the file's real encoding.
            return output.toString("UTF-8");
        } catch (IOException e) {
            Utils.LogE("readFile " + path + fileName + ": " + e);
            return null;
        } finally {
            close(input);
        }
    }

    /**
     * 文件不存在或内容不是 JSON 数组时返回 null
     */
    public JSONArray readFile2JsonArray(String path, String fileName) {
        String text = readFile2String(path, fileName);
        if (text == null) {
            return null;
        }
        try {
            // Parse errors, including those from an empty file, are caught below and become null.
            return new JSONArray(text);
        } catch (Exception e) {
            Utils.LogE("readFile2JsonArray " + path + fileName + ": " + e);
            return null;
        }
    }

    /**
     * 文件不存在或内容不是 JSON 对象时返回 null
     */
    public JSONObject readFile2JsonObject(String path, String fileName) {
        String text = readFile2String(path, fileName);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            Utils.LogE("readFile2JsonObject " + path + fileName + ": " + e);
            return null;
        }
    }

    /**
     * 文件不存在或解码失败时返回 null
     */
    public Bitmap readFile2Bitmap(String path, String fileName) {
        File file = new File(path + fileName);
        if (!file.exists()) {
            return null;
        }
        // decodeFile also returns null for a file that is not an image.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Close errors are logged and swallowed so that cleanup does not replace the method's result
     * with an exception.
     */
    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Utils.LogE("close: " + e);
            }
        }
    }
}
