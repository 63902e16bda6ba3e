/*
 * Converts between dp, sp and pixels using the device's display metrics, and turns scroll depth
 * into screens viewed. It also maps Chinese color names to color ints, and maps a car's
 * registration year and mileage to the bucket strings used for loans.
 */
package com.dalritor.utility;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 尺寸换算和车辆信息的显示转换
 */
public class DhUtil {

    /**
     * getColor 对不认识的颜色名返回的值
     */
    public static final int NO_COLOR = -10000;

    /**
     * Keys must match the color text exactly; any other spelling, such as one with extra spaces,
     * gives NO_COLOR.
     */
    private static final Map<String, Integer> COLORS = new HashMap<String, Integer>();

    static {
        COLORS.put("黑色", Color.BLACK);
        COLORS.put("白色", Color.WHITE);
        COLORS.put("银色", Color.rgb(192, 192, 192));
        COLORS.put("银灰色", Color.rgb(170, 170, 170));
        COLORS.put("灰色", Color.GRAY);
        COLORS.put("深灰色", Color.DKGRAY);
        COLORS.put("红色", Color.RED);
        COLORS.put("蓝色", Color.BLUE);
        COLORS.put("绿色", Color.rgb(0, 160, 0));
        COLORS.put("黄色", Color.YELLOW);
        COLORS.put("橙色", Color.rgb(255, 140, 0));
        COLORS.put("紫色", Color.rgb(128, 0, 128));
        COLORS.put("棕色", Color.rgb(139, 69, 19));
        COLORS.put("咖啡色", Color.rgb(111, 78, 55));
        COLORS.put("香槟色", Color.rgb(247, 231, 206));
        COLORS.put("金色", Color.rgb(255, 215, 0));
        COLORS.put("粉色", Color.rgb(255, 192, 203));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: 11 dp
        // at density 1.5 is 16.5, so 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static float px2sp(Context context, float pxValue) {
        // Not rounded, unlike the two conversions above.
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 滚动深度换算成看过的屏数：没滚动时是 1 屏，每滚过一个屏幕高度加 1
     */
    public static float getRollPages(Context context, int scrollHeight) {
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The float cast avoids integer division: 960 px scrolled on a 1920 px screen gives 1.5.
        return 1 + (float) scrollHeight / screenHeight;
    }

    /**
     * 颜色名对应的颜色值，不认识的返回 NO_COLOR（-10000）
     */
    public static int getColor(String color) {
        // A null name is treated as unknown instead of being looked up.
        Integer value = color == null ? null : COLORS.get(color);
        return value == null ? NO_COLOR : value;
    }

    /**
     * 车龄区间的显示文字，"1-3" 得 "1-3年"，"-1" 得 "1年以内"，"5-" 得 "5年以上"
     */
    public static String getLoanAge(String year) {
        return CarUtil.getLoanAge(year);
    }

    /**
     * 里程区间的显示文字，"1-3" 得 "1-3万公里"
     */
    public static String getLoanMile(String mile) {
        return CarUtil.getLoanMile(mile);
    }

    /**
     * 车源的上牌年份（year_string 里的第一个四位数）换算成贷款用的车龄区间：
     * 1 年以内 "-1"，1-3 年 "1-3"，3-5 年 "3-5"，5-8 年 "5-8"，8 年以上 "8-"；取不到年份时返回 ""
     */
    public static String getYearFromDetail(String year_string) {
        if (TextUtils.isEmpty(year_string)) {
            return "";
        }
        // Takes the first four-digit run anywhere in the text, so text holding two such numbers
        // uses the earlier one.
        Matcher matcher = Pattern.compile("\\d{4}").matcher(year_string);
        if (!matcher.find()) {
            return "";
        }
        // Age is the difference in calendar years only, with months ignored. A year later than the
        // current one gives a negative age, and so "-1".
        int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(matcher.group());
        // Each bound is inclusive: an age of exactly 3 gives "1-3", and exactly 8 gives "5-8".
        if (age <= 1) {
            return "-1";
        } else if (age <= 3) {
            return "1-3";
        } else if (age <= 5) {
            return "3-5";
        } else if (age <= 8) {
            return "5-8";
        }
        return "8-";
    }

    /**
     * 车源里程（万公里）换算成贷款用的里程区间：
     * 1 万以内 "-1"，1-3 万 "1-3"，3-6 万 "3-6"，6-10 万 "6-10"，10 万以上 "10-"；不是数字时返回 ""
     */
    public static String getMileFromDetail(String mile) {
        double value;
        try {
            // null and non-numeric text both throw here and give "".
            value = Double.parseDouble(mile);
        } catch (Exception e) {
            return "";
        }
        // Bounds are inclusive: 3 gives "1-3", 3.5 gives "3-6" and 10 gives "6-10".
        if (value <= 1) {
            return "-1";
        } else if (value <= 3) {
            return "1-3";
        } else if (value <= 6) {
            return "3-6";
        } else if (value <= 10) {
            return "6-10";
        }
        return "10-";
    }
}
