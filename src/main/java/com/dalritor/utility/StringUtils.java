/*
 * Checks mainland China mobile numbers against a precompiled pattern.
 */
package com.dalritor.utility;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
     */
    public static boolean isChinaPhoneLegal(String phone) {
        // null is rejected before matching. Spaces or a +86 prefix make the match fail.
        return phone != null && CHINA_PHONE.matcher(phone).matches();
    }
}
