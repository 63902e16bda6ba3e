/*
 * Stand-in for Inputtips of the AMap search SDK (com.amap.api.services; the served search 9.7.1
 * has other shapes): input suggestions for a keyword. The AMap server can't be reached from here,
 * so every request answers, on the main thread as the SDK does, with no tips and the SDK's
 * network-error code.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    /** The code the SDK reports when its server can't be reached (0 is success). */
    private static final int CODE_NETWORK_ERROR = 27;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }

    private final InputtipsListener mListener;

    public Inputtips(Context context, InputtipsListener listener) {
        mListener = listener;
    }

    /**
     * keyword and city are never used, and no AMapException is ever thrown.
     */
    public void requestInputtips(String keyword, String city) throws AMapException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onGetInputtips(new ArrayList<Tip>(), CODE_NETWORK_ERROR);
            }
        });
    }
}
