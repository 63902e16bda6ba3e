// Stand-in for AndFix's obfuscated log class com.alipay.euler.andfix.a.a, which the tree's andfix FileUtil
// calls: c logs at debug level, e logs an error, both through android.util.Log.
package com.alipay.euler.andfix.a;

import android.util.Log;

public class a {

    public static void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
