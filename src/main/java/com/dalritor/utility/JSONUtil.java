/*
 * Null-tolerant accessors over org.json. Each getter first asks has whether the object exists, the
 * key is present and the value is not JSON null. If any of these fails, it returns a fixed
 * default: an empty string, 0, false, or null for objects and arrays.
 */
package com.dalritor.utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 不抛异常的 JSON 取值：对象为 null、键不存在或值为 null 时返回默认值
 */
public class JSONUtil {

    private static boolean has(JSONObject jo, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // counts as absent.
        return jo != null && jo.has(key) && !jo.isNull(key);
    }

    public static String getString(JSONObject jo, String key) {
        return getString(jo, key, "");
    }

    public static String getString(JSONObject jo, String key, String defaultValue) {
        // A value of another type, such as a number, is returned in its text form.
        return has(jo, key) ? jo.optString(key, defaultValue) : defaultValue;
    }

    public static int getInt(JSONObject jo, String key) {
        // optInt also accepts numeric text such as "12", and returns 0 for text it cannot parse.
        return has(jo, key) ? jo.optInt(key) : 0;
    }

    public static boolean getBoolean(JSONObject jo, String key) {
        return has(jo, key) && jo.optBoolean(key);
    }

    public static Double getDouble(JSONObject jo, String key) {
        // The boxed result is never null, because both branches yield a number.
        return has(jo, key) ? jo.optDouble(key, 0) : 0d;
    }

    public static Float getFloat(JSONObject jo, String key) {
        // Narrowed from the double, so large or very precise values lose precision.
        return getDouble(jo, key).floatValue();
    }

    /** A dotted key ("data.future_prices") walks down the nested objects. */
    public static JSONObject getJSONObject(JSONObject jo, String key) {
        // For "data.future_prices" the loop first takes jo's "data" object, then that object's
        // "future_prices". Once a step is missing or is not an object, jo becomes null and stays
        // null, because has rejects a null object.
        for (String part : key.split("\\.")) {
            jo = has(jo, part) ? jo.optJSONObject(part) : null;
        }
        return jo;
    }

    public static JSONArray getJSONArray(JSONObject jo, String key) {
        return has(jo, key) ? jo.optJSONArray(key) : null;
    }

    public static JSONObject getJSONObjectAt(JSONArray jsa, int index) {
        // An out-of-range index or an element that is not an object gives null.
        return jsa == null ? null : jsa.optJSONObject(index);
    }
}
