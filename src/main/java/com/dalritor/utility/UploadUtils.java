/*
 * Uploads a single file as multipart form data. uploadImage starts a thread that calls upload.
 * upload opens the connection, adds cookie and app headers from NetUtils and GPJApplication,
 * streams the file as one form part and parses the JSON reply. upload folds every error into a
 * null return, and uploadImage maps a null or empty address to failure. Callers therefore only
 * ever see the two callback outcomes.
 */
package com.dalritor.utility;

import android.text.TextUtils;

import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetUtils;
import com.dalritor.network.UploadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 图片上传：在后台线程里把文件以 multipart/form-data POST 到 url，带上登录的 cookie。
 * 服务端回 {"status":"success","url":"图片地址"} 时回调 success(图片地址)，其他情况回调 failure()。
 * 回调在后台线程里执行
 */
public class UploadUtils {

    /**
     * In milliseconds, used for both connect and read.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * @param field 文件的表单字段名，为空时用 "image"
     */
    public static void uploadImage(final String path, final UploadCallBack callback, final String url,
                                   final String field) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null or empty field name falls back to "image".
                String uri = upload(path, url, TextUtils.isEmpty(field) ? "image" : field);
                // An empty url in an otherwise successful reply is also treated as failure.
                if (TextUtils.isEmpty(uri)) {
                    callback.failure();
                } else {
                    callback.success(uri);
                }
            }
        }).start();
    }

    /**
     * 上传文件，返回服务端给的图片地址，失败时返回 null
     */
    static String upload(String path, String url, String field) {
        // A random boundary with the dashes removed. Every delimiter written below must reuse
        // exactly this string.
        String boundary = "----dalritor" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = null;
        try {
            File file = new File(path);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Without a stored cookie, the request goes out with no cookie header.
            String cookie = NetUtils.getInstance().getLocalCookie();
            if (cookie != null) {
                conn.setRequestProperty("cookie", cookie);
            }
            GPJApplication app = GPJApplication.getInstance();
            // User-Agent is always set, while app-version is set only when present.
            conn.setRequestProperty("User-Agent", app.user_agent);
            if (app.app_version != null) {
                conn.setRequestProperty("app-version", app.app_version);
            }

            // Opening the output stream connects, so all request headers must already be set at
            // this point.
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.writeBytes("--" + boundary + "\r\n");
            // Encoded as UTF-8 so that non-ASCII file names survive, since writeBytes keeps only
            // the low byte of each char.
            out.write(("Content-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName()
                    + "\"\r\n").getBytes("UTF-8"));
            // The part is always labelled image/jpeg, whatever the file's actual format.
            out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            // The CRLF ends the file part, and the two trailing dashes mark the closing delimiter.
            out.writeBytes("\r\n--" + boundary + "--\r\n");
            out.flush();
            out.close();

            // Sends the request if needed and reads the status. Only 200 counts, so 201 or a
            // redirect ends in null.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Utils.LogE("upload " + url + " HTTP " + code);
                return null;
            }
            InputStream response = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // buffer and length are reused from the upload loop above.
            while ((length = response.read(buffer)) != -1) {
                body.write(buffer, 0, length);
            }
            response.close();
            // A body that is not JSON throws here and ends in the catch with null.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // status must be exactly "success", and otherwise the server's msg is logged.
            if (!"success".equals(JSONUtil.getString(json, "status"))) {
                Utils.LogE("upload " + url + ": " + JSONUtil.getString(json, "msg"));
                return null;
            }
            // A missing url gives an empty string, which uploadImage treats as failure.
            return JSONUtil.getString(json, "url");
        } catch (Exception e) {
            Utils.LogE("upload " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including errors, to release the connection.
                conn.disconnect();
            }
        }
    }
}
