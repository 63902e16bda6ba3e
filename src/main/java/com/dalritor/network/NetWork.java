/*
 * Runs JSON requests on an AsyncTask with Apache's DefaultHttpClient instead of Volley, reporting
 * through NetDataJson's listener interface. request builds a query string, then requestData adds
 * NetDataJson.SERVER_DOMAIN and starts GetJsonTask. The task sends GET or POST with the stored
 * session cookie, saves any new sessionid cookie, reads the body and parses it. onPostExecute then
 * applies NetDataJson's status check, with its own error messages.
 */
package com.dalritor.network;

import android.os.AsyncTask;

import com.dalritor.data.KCookie;
import com.dalritor.utility.CRequest;
import com.dalritor.utility.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {
    /**
     * Entries pile up across requests, since nothing in this class removes them.
     */
    private Map<String, Object> paramsMap = new HashMap<String, Object>();

    public NetDataJson.OnNetDataJsonListener mListener;

    private GetJsonTask mTask;

    private String url;

    private int type;
    private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
    private static final int SO_TIMEOUT = 10 * 1000; // 设置等待数据超时时间10秒钟

    public NetWork(NetDataJson.OnNetDataJsonListener listener) {
        mListener = listener;
    }

    public void cancelTask() {
        if (mTask != null) {
            mTask.cancel(true);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addParam(String key, Object value) {
        paramsMap.put(key.trim(), value);
    }

    /**
     * Always appends "?", even with no parameters, so "/a/" becomes "/a/?". Values stay raw: {q="a
     * b"} yields "/a/?q=a b&".
     */
    public void request(String method) {
        String parms = encodeUrl(paramsMap);
        requestData(url + "?" + parms, method);
    }

    /**
     * Unlike NetDataJson's version, this leaves values unencoded; null values are skipped and
     * every pair ends with "&".
     */
    public static String encodeUrl(Map<String, Object> params) {
        String s = "";
        if (params == null || params.size() == 0) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                sb.append(key.trim()).append("=")
                        .append(params.get(key).toString()).append(
                        "&");
            }
        }
        s = sb.toString();
        return s;
    }

    /**
     * Only a second argument equal to "post" sends POST; any other value, or none, sends GET. A
     * new task first cancels this instance's previous one.
     */
    public void requestData(final String... args) {
        try {
            cancelTask();
            mTask = new GetJsonTask();
            Utils.LogD("requestData=" + NetDataJson.SERVER_DOMAIN + args[0]);

            if (args.length > 1) {
                mTask.execute(NetDataJson.SERVER_DOMAIN + args[0], args[1]);
            } else {
                mTask.execute(NetDataJson.SERVER_DOMAIN + args[0]);
            }
        } catch (Exception e) {
            Utils.LogD("获取数据异常：" + e.getMessage());
        }
    }

    private class GetJsonTask extends AsyncTask<String, String, JSONObject> {
        /**
         * Set only for timeouts and the server-error page; other failures leave it null, so
         * onPostExecute uses the generic message.
         */
        private String mError;

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost;
                HttpGet httpget;
                HttpResponse httpResponse = null;
                HttpEntity httpEntity = null;
                StringBuilder builder = new StringBuilder();
                HttpParams httpParam = httpClient.getParams();

                //设置连接超时
                HttpConnectionParams.setConnectionTimeout(httpParam, REQUEST_TIMEOUT);
                //设置等待数据超时
                HttpConnectionParams.setSoTimeout(httpParam, SO_TIMEOUT);

                if (params.length > 1 && params[1].equals("post")) {
                    // 发送post请求
                    String url = CRequest.UrlPage(params[0]);
                    // CRequest splits the URL: UrlPage gives the target and URLRequest the fields,
                    // which are posted as a UTF-8 form body.
                    Map<String, String> mapRequest = CRequest.URLRequest(params[0]);

                    httpPost = new HttpPost(url);
                    // The cookie is sent only when NetUtils holds both its name and value.
                    String session = NetUtils.getInstance().getLocalCookie();
                    if (session != null) {
                        httpPost.addHeader("cookie", session);
                    }
                    List<NameValuePair> paramsPost = new ArrayList<>();
                    for (String strRequestKey : mapRequest.keySet()) {
                        String strRequestValue = mapRequest.get(strRequestKey);
                        paramsPost.add(new BasicNameValuePair(strRequestKey,
                                strRequestValue));
                    }
                    httpPost.setEntity(new UrlEncodedFormEntity(paramsPost,
                            "UTF-8"));
                    httpResponse = httpClient.execute(httpPost);

                } else {
                    // 发送get请求
                    httpget = new HttpGet(params[0]);
                    String session = NetUtils.getInstance().getLocalCookie();
                    if (session != null) {
                        httpget.addHeader("cookie", session);
                    }
                    httpResponse = httpClient.execute(httpget);

                }
                httpEntity = httpResponse.getEntity();

                // Each task makes its own client, so this store holds only cookies from this
                // exchange. Only one named sessionid is saved for later requests.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                if (!cookies.isEmpty()) {
                    for (int i = 0; i < cookies.size(); i++) {
                        if (cookies.get(i).getName() != null && cookies.get(i).getValue() != null) {
                            if (cookies.get(i).getName().equals("sessionid")) {
                                KCookie cookie = new KCookie(cookies.get(i).getName(), cookies.get(i).getValue());
                                NetUtils.getInstance().setLocalCookie(cookie);
                            }
                        }
                    }
                }
                // Lines are joined without separators, which JSON tolerates. No charset is given,
                // so the platform default decodes the body.
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(httpEntity.getContent()));
                String line = br.readLine();
                while (line != null) {
                    builder.append(line);
                    line = br.readLine();
                }
                Utils.LogD("..........http builder = " + builder.toString());
                // A body containing this server error page is reported as a connection timeout and
                // not parsed.
                if (builder.toString().indexOf("Sorry, Server Error!") >= 0) {
                    mError = "网络连接超时，请检查您的网络连接。";
                    return null;
                } else {
                    return new JSONObject(builder.toString());
                }
            } catch (ConnectTimeoutException e) {
                mError = "网络连接超时，请检查您的网络连接。";
                e.printStackTrace();
                return null;
            } catch (SocketTimeoutException e) {
                mError = "获取数据超时，请检查您的网络连接。";
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // null means doInBackground failed: its message if it set one, otherwise the generic
            // one.
            if (result == null) {
                mListener.onDataJsonError(mError != null ? mError : "数据异常，请检查网络连接或稍后重试。");
            } else {
                try {
                    // As in NetDataJson, status must equal "success" or msg is shown; a missing
                    // field gives the no-data message.
                    if (!result.getString("status").equals("success")) {
                        mListener.onDataJsonError(result.getString("msg"));
                    } else {
                        mListener.onDataJsonUpdate(result);
                    }
                } catch (JSONException e) {
                    mListener.onDataJsonError("没有数据，请检查网络连接。");
                    e.printStackTrace();
                }
            }
        }
    }
}
