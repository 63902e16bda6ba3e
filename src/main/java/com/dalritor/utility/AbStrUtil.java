/*
 * Small helpers for blank-string checks, two-decimal rounding and compact display of counts.
 */
package com.dalritor.utility;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 字符串和数字的显示工具
 */
public class AbStrUtil {

    /**
     * null 或只有空白算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 四舍五入保留两位小数，例如 1.005 得 1.01
     */
    public static double get2Double(double value) {
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 1.005 is rounded
        // from exactly 1.005 and gives 1.01.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 数量显示：一万以下加千位分隔（如 "1,234"），一万起以万为单位保留一位小数（如 12345 得 "1.2万"）
     */
    public static String getNumString(int num) {
        if (num >= 10000) {
            // 12345 / 10000.0 is 1.2345, which formats to one decimal as "1.2万". 100000 gives
            // "10万", with no decimal.
            return new DecimalFormat("#.#").format(num / 10000.0) + "万";
        }
        // Negative counts also take this branch.
        return new DecimalFormat("#,###").format(num);
    }
}
