/*
 * Static helpers for car listings. They turn second-based timestamps into relative labels and
 * range strings such as "3-5" into age or mileage captions. They also join car details into one
 * line, pick the loan option whose proportion is "30%", and place a drawable or a popup on a view.
 * No state is shared between calls.
 */
package com.dalritor.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.bean.GoodCarChildBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarUtil {

    /**
     * 把timestamp格式转换为 x小时前
     */
    public static String getTimeByTimestamp(String sourceTime, long currentTime) {
        // sourceTime must be a decimal count of seconds, and non-numeric text throws
        // NumberFormatException. It is multiplied by 1000 to match currentTime, which is in
        // milliseconds.
        long time1 = Long.parseLong(sourceTime);
        time1 = time1 * 1000;
        Calendar sourceDate = Calendar.getInstance();
        sourceDate.setTime(new Date(time1));
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date(currentTime));
        // Only the day-of-year fields are compared. On the same day the gap is cut to whole hours:
        // 9,000,000 ms (2.5 hours) gives "2小时前", and any gap under one hour gives "1小时内".
        if (currentDate.get(Calendar.DAY_OF_YEAR) == sourceDate.get(Calendar.DAY_OF_YEAR)) {
            long minus = currentTime - time1;
            int hour = (int) (minus / (60 * 60 * 1000));
            if (hour == 0) {
                return "1小时内";
            } else {
                return hour + "小时前";
            }
        } else {
            // Moving the source date forward one day, then a second day, tests whether the current
            // day is the next day (昨天) or the one after (前天).
            sourceDate.add(Calendar.DAY_OF_YEAR, 1);
            if (currentDate.get(Calendar.DAY_OF_YEAR) == sourceDate.get(Calendar.DAY_OF_YEAR)) {
                return "昨天";
            } else {
                sourceDate.add(Calendar.DAY_OF_YEAR, 1);
                if (currentDate.get(Calendar.DAY_OF_YEAR) == sourceDate.get(Calendar.DAY_OF_YEAR)) {
                    return "前天";
                } else {
                    // Takes off the two added days so the MM-dd label shows the source day itself.
                    sourceDate.add(Calendar.DAY_OF_YEAR, -2);
                    SimpleDateFormat s = new SimpleDateFormat("MM-dd");
                    return s.format(sourceDate.getTime());
                }
            }
        }

    }

    /**
     * Examples: "3-" splits to ["3"] and gives "3年以上". "-5" splits to ["", "5"] and gives "5年以内".
     * "3-5" gives "3-5年". Null, empty text, text without a hyphen, a lone "-" (which splits to an
     * empty array) and three or more parts all give "车龄不限".
     */
    public static String getLoanAge(String str) {
        String age = "";
        if (!TextUtils.isEmpty(str) && str.contains("-")) {
            String[] years = str.split("-");
            if (years.length == 1) {
                if ((years[0] + "-").equals(str)) {
                    age = years[0] + "年以上";
                } else if (("-" + years[0]).equals(str)) {
                    age = years[0] + "年以内";
                }
            } else if (years.length == 2) {
                if (TextUtils.isEmpty(years[0])) {
                    age = years[1] + "年以内";
                } else if (TextUtils.isEmpty(years[1])) {
                    age = years[0] + "年以上";
                } else {
                    age = str + "年";
                }
            } else {
                age = "车龄不限";
            }
        } else {
            age = "车龄不限";
        }
        return age;
    }

    /**
     * Uses the same parsing as getLoanAge with ten-thousand-kilometre captions: "-8" gives
     * "8万公里以内", "2-" gives "2万公里以上", and ranges it cannot read give "里程不限".
     */
    public static String getLoanMile(String str) {
        String age = "";
        if (!TextUtils.isEmpty(str) && str.contains("-")) {
            String[] years = str.split("-");
            if (years.length == 1) {
                if ((years[0] + "-").equals(str)) {
                    age = years[0] + "万公里以上";
                } else if (("-" + years[0]).equals(str)) {
                    age = years[0] + "万公里以内";
                }
            } else if (years.length == 2) {
                if (TextUtils.isEmpty(years[0])) {
                    age = years[1] + "万公里以内";
                } else if (TextUtils.isEmpty(years[1])) {
                    age = years[0] + "万公里以上";
                } else {
                    age = str + "万公里";
                }
            } else {
                age = "里程不限";
            }
        } else {
            age = "里程不限";
        }
        return age;
    }

    /**
     * Builds a year range that ends at the current year and starts the given number of years
     * earlier. For an argument of 3, the first year is three less than the second.
     */
    public static String getVipCarAge(int str) {
        int endYear;
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(new Date());
        endYear = currentDate.get(Calendar.YEAR);
        return (endYear - str) + "-" + endYear;
    }

    /**
     * Arguments are read by position: year, month, mileage in ten-thousand kilometres, then one
     * free-text item. The result looks like year年month月上牌 | mileage万公里 | item. Arguments after the
     * fourth are ignored, and fewer arguments just end the text sooner.
     */
    public static String getCarDes(String... strs) {
        String str = "";
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                switch (i) {
                    case 0:
                        str = str + strs[i] + "年";
                        break;
                    case 1:
                        str = str + strs[i] + "月上牌";
                        break;
                    case 2:
                        str = str + " | " + strs[i] + "万公里";
                        break;
                    case 3:
                        str = str + " | " + strs[i];
                        break;

                }
            }
        }
        return str;
    }

    /**
     * Returns the first element whose proportion is exactly "30%". Returns null when none matches
     * or when the array is null.
     */
    public static JSONObject getLoanOptions(JSONArray loanOptions) {
        if (loanOptions != null) {
            for (int i = 0; i < loanOptions.length(); i++) {
                JSONObject jsonObject = JSONUtil.getJSONObjectAt(loanOptions, i);
                String proportion = JSONUtil.getString(jsonObject, "proportion");
                if ("30%".equals(proportion)) {
                    return jsonObject;
                }
            }
        }
        return null;
    }

    /**
     * Makes the same choice as the JSONArray overload, but over LoanOptions beans.
     */
    public static GoodCarChildBean.LoanOptions getLoanOptions(ArrayList<GoodCarChildBean.LoanOptions> loanOptions) {
        if (loanOptions != null) {
            for (int i = 0; i < loanOptions.size(); i++) {
                GoodCarChildBean.LoanOptions options = loanOptions.get(i);
                String proportion = options.getProportion();
                if ("30%".equals(proportion)) {
                    return options;
                }
            }
        }
        return null;
    }

    public static void setTextViewImage(Context context, TextView textView, int imageId, int textColorId) {
        Drawable lprice_drawable = context.getResources().getDrawable(imageId);
        // setCompoundDrawables needs the bounds set first, so the drawable gets its minimum width
        // and height. It is placed in the right-hand slot.
        lprice_drawable.setBounds(0, 0, lprice_drawable.getMinimumWidth(), lprice_drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, lprice_drawable, null);
        textView.setTextColor(context.getResources().getColor(textColorId));
    }

    public static void showAsDropDown(View view, PopupWindow pw) {
        // Before API 24 the platform showAsDropDown is used. From API 24 the popup's top is placed
        // at the view's bottom edge in screen coordinates, with x fixed at 0, so the popup starts
        // at the left edge of the screen.
        if (Build.VERSION.SDK_INT < 24) {
            pw.showAsDropDown(view);
        } else {
            // 从 API 24 起手动计算位置，显示在 view 正下方
            int[] a = new int[2];
            view.getLocationOnScreen(a);
            pw.showAtLocation(view, Gravity.NO_GRAVITY, 0, a[1] + view.getHeight());
        }
    }
}
