/*
 * Process-wide holder of the shared Volley queue, the set of request URLs used as cancel tags, and
 * the persisted session cookie. NetDataJson and NetWork reach it through getInstance. The queue
 * and preferences are built when the singleton is first created, so the application instance must
 * exist by then.
 */
package com.dalritor.network;

import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalritor.data.KCookie;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.OkHttpStack;
import com.dalritor.utility.PreferenceUtils;
import com.squareup.okhttp.OkHttpClient;

import java.util.HashSet;
import java.util.Set;

public class NetUtils {
    /**
     * NetDataJson adds each request URL here, and that URL is also the request's tag, so
     * cancleAllTask can cancel them all.
     */
    private Set<String> tagUrls = new HashSet<>();

    public Set<String> getAllRequsets() {
        return tagUrls;
    }

    public void cancleAllTask() {
        if (requestQuene != null) {
            for (String tag : tagUrls) {
                if (!TextUtils.isEmpty(tag)) {
                    requestQuene.cancelAll(tag);
                }
            }
        }
    }

    private NetUtils() {
    }

    private static NetUtils instance = null;

    /**
     * Volley runs over OkHttp through OkHttpStack.
     */
    private RequestQueue requestQuene = Volley.newRequestQueue(GPJApplication.getInstance(), new OkHttpStack(new OkHttpClient()));

    private PreferenceUtils mPreferenceUtils = new PreferenceUtils(GPJApplication.getInstance());

    public static NetUtils getInstance() {
        if (instance == null) {
            synchronized (NetUtils.class) {
                if (instance == null) {
                    instance = new NetUtils();
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQuene;
    }

    public void setLocalCookie(KCookie cookie) {
        mPreferenceUtils.saveObject(cookie);
    }

    /**
     * Formats the stored cookie as the name=value string for the cookie header, or null when
     * either part is missing.
     */
    public String getLocalCookie() {
        KCookie cookie = mPreferenceUtils.loadObject(KCookie.class);
        if (cookie.name != null && cookie.value != null) {
            return cookie.name + "=" + cookie.value;
        } else {
            return null;
        }
    }
}
