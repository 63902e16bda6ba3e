/*
 * Sends Volley string requests and reports each outcome to one of two listener interfaces. A
 * caller sets a relative url, adds parameters and calls request. request turns the parameters into
 * a query string and passes it to requestData. requestData adds SERVER_DOMAIN, picks the HTTP
 * method, and queues the request on NetUtils' shared queue, tagged with its URL. Responses are
 * re-decoded and logged; for type 0 they are checked for status "success" before delivery, and
 * session cookies from responses are stored through NetUtils and sent back in later request
 * headers.
 */
package com.dalritor.network;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalritor.data.KCookie;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.CRequest;
import com.dalritor.utility.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get json data from server
 */
public class NetDataJson {

    public static final String LOAN_SERVER_DOMAIN = "http://loan.service.example";
    public static final String INSTALMENT_DOMAIN = "http://instalment.service.example";
    /**
     * Not final, unlike the other domains, and read at request time by getDomain and NetWork, so a
     * reassignment redirects every later relative request.
     */
    public static String SERVER_DOMAIN = "http://api8.service.example";
    public static final String NEWCAR_SERVER_DOMAIN = "http://tesla.service.example";
    public static final String SMS_SERVER_DOMAIN = "http://sms.service.example";
    public static final String errString = "数据异常，请检查网络连接或稍后重试。";

    /**
     * Appended as vip_buy_type only to POSTs that resolve to the recommend-filter endpoint.
     */
    public String postType = "ambiguous";

    public OnNetDataJsonListener mListener;

    public OnStringListener stringListener;

    /**
     * 0 sends parsed JSON to mListener and 1 sends the raw string to stringListener; any other
     * value delivers no callback. It must match the listener the chosen constructor set, because
     * the other listener stays null.
     */
    private int type = 0;

    private String url;

    public boolean addDeviceCode = true;

    /**
     * Kept across calls until clearMap. Its entries go into the query string and, for POST and
     * PUT, also into the form body through getParams.
     */
    private Map<String, Object> paramsMap;

    private StringRequest stringRequest;

    private long cacheTime;

    public NetDataJson(OnNetDataJsonListener listener) {
        mListener = listener;
        paramsMap = new HashMap<>();
    }

    public NetDataJson(OnStringListener listener, int mType) {
        stringListener = listener;
        type = mType;
        paramsMap = new HashMap<>();
    }

    /**
     * 20 second timeout and zero retries, so a slow request fails once with TimeoutError instead
     * of being sent again.
     */
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(20000, 0, 1.0f);

    /**
     * When true, requestData treats its first argument as a complete URL rather than a path after
     * SERVER_DOMAIN.
     */
    private boolean useOtherDomain = false;

    public void setUseOtherDomain(boolean use) {
        useOtherDomain = use;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDomain() {
        return SERVER_DOMAIN;
    }

    public void clearMap() {
        if (paramsMap != null) {
            paramsMap.clear();
        }
    }

    public void addParam(String key, Object value) {
        paramsMap.put(key.trim(), value);
    }

    /**
     * method becomes requestData's second argument. "post", "delete" and "put" select those verbs,
     * and anything else sends GET. Example: url "/a/" with only device_code X gives
     * "/a/?device_code=X&", where the trailing ampersand comes from encodeUrl.
     */
    public void request(String method) {
        if (addDeviceCode) {
            paramsMap.put("device_code", GPJApplication.getInstance().getDeviceCode());
        }
        String parms = encodeUrl(paramsMap);
        if (TextUtils.isEmpty(parms)) {
            requestData(url, method);
        } else {
            requestData(url + "?" + parms, method);
        }
    }

    /**
     * args[0] is read before the try block, so an empty array throws to the caller instead of
     * being logged.
     */
    public void requestData(final String... args) {
        // Each instance keeps one request in flight, and a cancelled Volley request delivers no
        // callbacks.
        cancelTask();
        String URL = "";
        if (!useOtherDomain) {
            URL = getDomain() + args[0];
        } else {
            URL = args[0];
        }
        // Recorded for NetUtils.cancleAllTask; the same string is set as the tag below, which is
        // what cancelAll matches.
        NetUtils.getInstance().getAllRequsets().add(URL);
        try {
            int mothod;
            String finalURL;
            if (args.length > 1 && args[1].equals("post")) {
                mothod = Request.Method.POST;
                finalURL = CRequest.UrlPage(URL);
                // Matches only when UrlPage yields exactly SERVER_DOMAIN plus this path.
                if (finalURL.equals(SERVER_DOMAIN + "/mobile/buy/post-add-recommend-filter/")) {
                    finalURL += "?vip_buy_type=" + postType;
                }
            } else if (args.length > 1 && args[1].equals("delete")) {
                mothod = Request.Method.DELETE;
                finalURL = URL;
            } else if (args.length > 1 && args[1].equals("put")) {
                mothod = Request.Method.PUT;
                finalURL = URL;
            } else {
                mothod = Request.Method.GET;
                finalURL = URL;
            }
            final String requestUrl = finalURL;
            final int method = mothod;


            stringRequest = new StringRequest(mothod, finalURL, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {

                    Log.d("request", "start--------------------------------");
                    Log.d("request", result);
                    Log.d("request", "URL:" + requestUrl);
                    String s = "";
                    try {
                        // StringRequest decodes with the response charset, falling back to
                        // ISO-8859-1. If the text survives an ISO-8859-1 round trip, every char
                        // fits that range, so its bytes are re-read as UTF-8: bytes C3 A9, first
                        // decoded as "Ã©", become "é". Text with a char above U+00FF was decoded
                        // properly already; the round trip turns that char into '?', so the
                        // original is kept.
                        String newresult = new String(result.getBytes("ISO-8859-1"), "ISO-8859-1");
                        if (result.equals(newresult)) {
                            s = new String(result.getBytes("ISO-8859-1"), "utf-8");
                        } else {
                            s = result;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (method == Request.Method.POST) {
                        Log.d("request", "mothod:POST");
                        Log.d("request", "params:" + paramsMap.toString());
                    } else if (method == Request.Method.PUT) {
                        Log.d("request", "mothod:PUT");
                        Log.d("request", "params:" + paramsMap.toString());
                    } else {
                        Log.d("request", "mothod:GET");
                    }
                    System.out.println("-------->>  " + s.trim().toString());
                    Log.d("request", "result:" + s.trim().toString());
                    Log.d("request", "end-----------------------------------");
                    // Success requires status equal to "success"; otherwise msg is shown. A
                    // missing field or non-JSON body ends in errString through JSONException.
                    if (type == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject == null) {
                                mListener.onDataJsonError(errString);
                            } else if (!jsonObject.getString("status").equals("success")) {
                                mListener.onDataJsonError(jsonObject.getString("msg"));
                            } else {
                                mListener.onDataJsonUpdate(jsonObject);
                            }
                        } catch (JSONException e) {
                            mListener.onDataJsonError(errString);
                        }
                    } else if (type == 1) {
                        stringListener.onDataJsonUpdate(s);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    String error = "";
                    // NoConnectionError is a Volley subclass of NetworkError, so it must be tested
                    // first to get its own message.
                    if (volleyError instanceof TimeoutError) {
                        error = "服务超时,请稍后再试。";
                    } else if (volleyError instanceof NoConnectionError) {
                        error = "无网络,请检查网络连接或稍后再试。";
                    } else if (volleyError instanceof NetworkError) {
                        error = "服务端出错,请检查网络连接或稍后再试。";
                    } else if (volleyError instanceof AuthFailureError) {
                        error = "身份验证出错,请稍后再试。";
                    } else if (volleyError instanceof ServerError) {
                        // The server's body is read as JSON and its detail field becomes the
                        // message; a body without it falls back to the generic server message.
                        Log.d("request", "params:" + paramsMap.toString());
                        byte[] htmlBodyBytes = volleyError.networkResponse.data;
                        String body = new String(htmlBodyBytes);
                        try {
                            error = new JSONObject(body).getString("detail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(error)) {
                            error = "服务器出错,请稍后再试。";
                        }
                    } else {
                        error = volleyError.toString();
                    }
                    if (type == 0) {
                        mListener.onDataJsonError(error);
                    } else if (type == 1) {
                        stringListener.onDataJsonError(error);
                    }
                }

            }) {
                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    // Keep the session cookie sent by the server
                    try {
                        // Only the first name=value pair is kept: "sessionid=abc; Path=/" gives
                        // name sessionid and value abc. A header without "=" throws at
                        // keyValue[1], the catch absorbs it, and nothing is stored; the default
                        // parsing always runs after.
                        String cook = response.headers.get("Set-Cookie");
                        if (!TextUtils.isEmpty(cook)) {
                            String[] sessions = cook.split(";");
                            String session = sessions[0];
                            String[] keyValue = session.split("=");
                            KCookie cookie = new KCookie(keyValue[0], keyValue[1]);
                            NetUtils.getInstance().setLocalCookie(cookie);
                        }
                    } catch (Exception e) {

                    }
                    return super.parseNetworkResponse(response);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Built on every send, so the cookie is whatever NetUtils holds at that
                    // moment, including one saved by an earlier response.
                    Map<String, String> maps = new HashMap<>();
                    maps.put("app-version", GPJApplication.getInstance().app_version);
                    maps.put("User-Agent", GPJApplication.getInstance().user_agent);
                    maps.put("channel", GPJApplication.getInstance().channel);
                    String cookie = NetUtils.getInstance().getLocalCookie();
                    maps.put("cookie", cookie);
                    maps.put("Content-Type", "application/x-www-form-urlencoded");
                    return maps;
                }

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {

                    // Volley uses this as the form body of POST and PUT requests.
                    return postData(paramsMap);
                }
            };
            // cacheTime is read only here, so setCacheTime must come before requestData; zero
            // leaves the cache settings untouched.
            if (cacheTime > 0) {
                stringRequest.setShouldCache(true);
                stringRequest.setCacheTime(cacheTime);
            }

            stringRequest.setTag(URL);
            stringRequest.setRetryPolicy(retryPolicy);
            NetUtils.getInstance().getRequestQueue().add(stringRequest);
        } catch (Exception e) {
            Utils.LogD("获取数据异常：" + e.getMessage());
        }
    }

    public void cancelTask() {
        if (stringRequest != null) {
            stringRequest.cancel();
        }
    }

    /**
     * Joins non-null entries as key=value& with values URL-encoded and keys only trimmed: {a="x
     * y"} yields "a=x+y&". Order follows the HashMap.
     */
    private String encodeUrl(Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                String name = params.get(key).toString();
                sb.append(key.trim()).append("=")
                        .append(URLEncoder.encode(name)).append(
                        "&");
            }
        }
        String s = sb.toString();
        return s;
    }

    /**
     * Returns a new map of the non-null entries with values converted by toString, empty when
     * there are none.
     */
    private Map<String, String> postData(Map<String, Object> params) {
        Map<String, String> datas = new HashMap<>();
        if (params == null || params.size() == 0) {
            return datas;
        }
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                String name = params.get(key).toString();
                datas.put(key, name);
            }
        }
        return datas;
    }

    /**
     * Type 0 callbacks: the update gets the whole object after the status check, and the error
     * gets a display message.
     */
    public interface OnNetDataJsonListener {
        public void onDataJsonUpdate(JSONObject result);

        public void onDataJsonError(String error);
    }

    /**
     * Type 1 callbacks: the decoded body arrives unparsed, with no status check.
     */
    public interface OnStringListener {
        public void onDataJsonUpdate(String result);

        public void onDataJsonError(String error);
    }

    public void setCacheTime(long time) {
        this.cacheTime = time;
    }
}
