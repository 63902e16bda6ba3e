/*
 * Stores single values in the fixed "share_data" preferences file. put chooses the typed setter
 * from the value's runtime class, and get chooses the typed getter from the default's class. A key
 * must therefore be read with a default of the same type it was written with.
 */
package com.dalritor.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值存取，值的类型由默认值（get）或值本身（put）决定
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Everything else, including Double and null, is stored as text through
            // String.valueOf. For example, a Double 2.5 becomes "2.5" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes synchronously on the caller's thread.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Boolean) {
            // Reading a key stored under another type makes SharedPreferences throw
            // ClassCastException.
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Strings and every other default end up here. A default that is neither a String nor
        // null, such as a Double, throws on this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static boolean contains(Context context, String key) {
        // True for a key stored under any type.
        return getSp(context).contains(key);
    }
}
