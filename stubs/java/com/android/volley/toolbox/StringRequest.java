/*
 * Stand-in for the patched Volley's StringRequest (com.android.volley.toolbox): the app used a
 * Volley with StringRequest.setCacheTime(long), which the served com.mcxiaoke.volley:library:1.0.19
 * lacks. This class shadows the jar's StringRequest with the same members plus setCacheTime; the
 * served Volley does the rest.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private Listener<String> mListener;
    private long mCacheTime;

    public StringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public StringRequest(String url, Listener<String> listener, ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /** Keeps the response in the cache for this many milliseconds, whatever its headers say. */
    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        mListener = null;
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        // With the default cache time of 0, the entry comes from the headers as in Volley's
        // StringRequest; a time of, say, 60000 sets ttl and softTtl to now plus one minute, so the
        // cached response is served without a refresh for that minute.
        if (mCacheTime > 0) {
            if (entry == null) {
                // the headers forbid caching
                entry = new Cache.Entry();
                entry.data = response.data;
                entry.responseHeaders = response.headers;
            }
            entry.ttl = System.currentTimeMillis() + mCacheTime;
            entry.softTtl = entry.ttl;
        }
        return Response.success(parsed, entry);
    }
}
