/*
 * Splits a URL at its first "?" into the page part and a map of query parameters.
 */
package com.dalritor.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 拆分 "页面?参数" 形式的 URL
 */
public class CRequest {

    /**
     * "?" 之前的部分，没有 "?" 时是整个 URL
     */
    public static String UrlPage(String url) {
        // url must not be null.
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * "?" 之后的参数，"a=1&b=2" 得 {a=1, b=2}；值原样保留，不做解码
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            // Empty pieces, from "&&" or a trailing "&", are skipped.
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                // A bare key such as "a" maps to "".
                params.put(pair, "");
            } else {
                // Splitting at the first "=" keeps any later "=" in the value: "a=b=c" maps a to
                // "b=c". A repeated key keeps its last value.
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
