/*
 * Static, stateless helpers used across the app: logging under one tag, text and colour work,
 * keyboard and dialer calls, city and cache lookups, and fixed lists for filters and car
 * condition. The time helpers share one path: parseTime turns a timestamp or a text of digit
 * groups into a Calendar, dayDiff counts calendar days between two of them, and getTodayorNot,
 * getTodayorNot1 and getParseDay label or format the result. The city is read from the "user_city"
 * preferences, and changeCity only informs the server without writing those preferences.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalritor.api.API;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 通用工具：日志、文字颜色、时间、城市、键盘、手机号和车况说明
 */
public class Utils {

    /**
     * One tag for LogD, LogE and debug, so all of the app's log output can be filtered together.
     */
    private static final String TAG = "dalritor";

    /**
     * 客服电话
     */
    private static final String KEFU_PHONE = "4000000000";

    /**
     * Logs at debug level; debug does exactly the same. String.valueOf turns a null message into
     * the text "null" rather than passing null to Log.
     */
    public static void LogD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void LogE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * null、空串或文本 "null" 都算空
     */
    public static boolean isStringNull(String str) {
        // The "null" check is case-sensitive and nothing is trimmed, so "NULL" or " " count as not
        // empty.
        return TextUtils.isEmpty(str) || "null".equals(str);
    }

    /**
     * 价格是不是零，例如 "0"、"0.00"；不是数字时返回 false
     */
    public static boolean isLing(String price) {
        try {
            // A null price makes parseDouble throw, which also ends in false; "-0" and "0e3" count
            // as zero because they parse to 0.
            return Double.parseDouble(price) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidMobilePhoneNumber(String phone) {
        return StringUtils.isChinaPhoneLegal(phone);
    }

    /**
     * text 中 [start, end) 的文字用 colorRes 的颜色显示
     */
    public static CharSequence changeColor(Context context, String text, int start, int end, int colorRes) {
        // start and end must lie within text with start not past end, otherwise setSpan throws;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted later at
        // either edge.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 文字右边放图片 drawableRes，文字用 colorRes 的颜色
     */
    public static void setTextViewImage(Context context, TextView textView, int drawableRes, int colorRes) {
        CarUtil.setTextViewImage(context, textView, drawableRes, colorRes);
    }

    /**
     * 在 anchor 正下方显示弹窗
     */
    public static void showAsDropDown(View anchor, PopupWindow popupWindow) {
        CarUtil.showAsDropDown(anchor, popupWindow);
    }

    public static double getTextWidth(Paint paint, String text) {
        // Width in pixels for the paint's current text size and typeface.
        return paint.measureText(text);
    }

    /**
     * alpha（0 到 1）作为 color 的透明度
     */
    public static int getColorWithAlpha(float alpha, int color) {
        // Scales alpha to 0..255 and clamps it, so out-of-range input saturates: 0.5 gives 127
        // (0x7F), 1.2 gives 255 and a negative value gives 0.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        // Drops the old alpha byte of color and puts the new one on top, e.g. 0.5 with 0xFF336699
        // gives 0x7F336699.
        return (a << 24) | (color & 0x00ffffff);
    }

    public static void autoCloseKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // view only supplies the window token, so any view in the same window works; a detached
        // view has no token and nothing is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void callKefu(Context context) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed and the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + KEFU_PHONE));
        // Starting an activity from a non-Activity context such as the application requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 按用户手机号记录一次行为（服务端的操作记录，和友盟的打点分开）。没有登录时没有手机号，不记录
     */
    public static void addPointByPhone(Context context, String action) {
        if (GPJApplication.getInstance().isLogin()) {
            StepRecord.recordStep(context, action, "");
        }
    }

    /**
     * 当前城市：用户选过的城市（"user_city" 里的 "city"），没选过时用定位到的城市，都没有时是 "北京"
     */
    public static String getCityName(Context context) {
        String city = context.getSharedPreferences("user_city", Context.MODE_PRIVATE).getString("city", "");
        // A saved city always wins; the located city is used only when nothing was saved and
        // UserLocation reports a fix through isIslocation.
        if (TextUtils.isEmpty(city) && UserLocation.getInstance().isIslocation()) {
            city = UserLocation.getInstance().getCity();
        }
        // An empty or null located city also falls back to "北京", so the result is never null or
        // empty.
        return TextUtils.isEmpty(city) ? "北京" : city;
    }

    /**
     * 把新的默认城市告诉服务端
     */
    public static void changeCity(String city) {
        // Both outcomes are only logged, so callers get no feedback, and the local preference read
        // by getCityName is not written here.
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {
                LogD("changeCity success");
            }

            @Override
            public void onDataJsonError(String errorMessage) {
                LogD("changeCity error: " + errorMessage);
            }
        });
        // URL and parameter are set before request, which sends the city as a single "city" field
        // by POST.
        netDataJson.setUrl(API.changeCity);
        netDataJson.addParam("city", city);
        netDataJson.request("post");
    }

    /**
     * manifest 里 meta-data 的值，没有时返回 ""
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; values may be
            // numbers or booleans, which toString turns into text, e.g. an integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogE("getAppMetaData: " + e);
        }
        return "";
    }

    /**
     * pid 对应的进程名，找不到时返回 null
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null, hence the check; the list is scanned in order
        // and the first entry with a matching pid wins.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * 图片缓存目录：优先外部存储的缓存目录，目录建不出来时抛 IOException
     */
    public static String getCacheDir() throws IOException {
        Context context = GPJApplication.getInstance();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache folder is the fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir = new File(dir, "images");
        // The exists check skips mkdirs when the "images" folder is already there; only a missing
        // folder that mkdirs cannot create raises the IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir.getAbsolutePath();
    }

    /**
     * URL 的 MD5（十六进制），用作缓存文件名
     */
    public static String hashUrl(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte is masked to 0..255 and printed as two lowercase hex digits, so
                // the name is always 32 characters, e.g. byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the decimal String.hashCode is used instead, which
            // may start with "-".
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 以 RGB_565 解码资源图片，省内存
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel, so
        // transparency in the resource is dropped.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, opt);
    }

    /**
     * 让 ViewPager 翻页动画持续 duration 毫秒
     */
    public static void flySetViewPagerDuration(ViewPager viewPager, final int duration) {
        try {
            // Reads ViewPager's private fields by reflection; if mScroller or sInterpolator cannot
            // be found, the error is logged and the pager keeps its normal speed.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is static, so get(null) reads it; reusing it keeps ViewPager's easing
            // and only the length changes, because the override replaces every duration the pager
            // asks for, including short snaps.
            Scroller scroller = new Scroller(viewPager.getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            // Replaces the pager's scroller for the rest of that pager's life.
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            LogE("flySetViewPagerDuration: " + e);
        }
    }

    /**
     * 倒计时文字，参数是剩余秒数，例如 90061 得 "1天01时01分01秒"
     */
    public static String dateDiff(long seconds) {
        // Hours are taken after whole days, so they stay below 24; e.g. 3725 gives day 0, hour 1,
        // minute 2, second 5, so no day prefix and "01时02分05秒".
        long day = seconds / (24 * 3600);
        long hour = seconds % (24 * 3600) / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        String time = String.format("%02d时%02d分%02d秒", hour, minute, second);
        return day > 0 ? day + "天" + time : time;
    }

    /**
     * 解析服务端的时间：秒或毫秒时间戳，或 "2017-03-05 12:30:00"、"2017/03/05" 这样以年开头的文字，
     * 或 "03/05" 这样只有月日的文字（年份取 year）。解析不了时返回 null
     */
    private static Calendar parseTime(String time, int year) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        String text = time.trim();
        // Only all-digit input of 10 to 13 digits counts as a timestamp: exactly 10 digits is
        // seconds and is multiplied by 1000, any other length is read as milliseconds.
        if (text.matches("\\d{10,13}")) {
            long value = Long.parseLong(text);
            calendar.setTimeInMillis(text.length() == 10 ? value * 1000 : value);
            return calendar;
        }
        List<Integer> numbers = new ArrayList<Integer>();
        // Every run of digits becomes one number, so separators can be anything: "-", "/", ":" or
        // "年月日" between the same digits give the same list.
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        while (matcher.find()) {
            numbers.add(Integer.parseInt(matcher.group()));
        }
        // clear resets every field, so parts the text lacks (time of day, seconds, milliseconds)
        // end up zero instead of taking the current clock.
        calendar.clear();
        // A first number of 1000 or more marks a year-first text; the month is reduced by one
        // because Calendar months start at 0, and hour and minute are set only when both are
        // present.
        if (numbers.size() >= 3 && numbers.get(0) >= 1000) {
            calendar.set(numbers.get(0), numbers.get(1) - 1, numbers.get(2));
            if (numbers.size() >= 5) {
                calendar.set(Calendar.HOUR_OF_DAY, numbers.get(3));
                calendar.set(Calendar.MINUTE, numbers.get(4));
            }
            if (numbers.size() >= 6) {
                calendar.set(Calendar.SECOND, numbers.get(5));
            }
            return calendar;
        } else if (numbers.size() >= 2 && numbers.get(0) <= 12) {
            calendar.set(year, numbers.get(0) - 1, numbers.get(1));
            return calendar;
        }
        // Anything else, such as a single number, gives null.
        return null;
    }

    /**
     * 两个时间相差的自然日数（to 减 from）
     */
    private static int dayDiff(Calendar from, Calendar to) {
        // Works on clones so the callers' Calendars stay unchanged. Moving both to noon removes
        // the time of day, and rounding absorbs 23- or 25-hour days around daylight saving
        // changes: 23:50 one day and 00:10 the next both become noon, 24 hours apart, giving 1.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24f * 3600 * 1000));
    }

    /**
     * 按服务端时间把 create_time 归到 "今天"、"昨天" 或 "更早"
     */
    public static String getTodayorNot(String create_time, String serverTime) {
        // With an unreadable server time the device clock is used; the server's year is passed on
        // so a month-day create_time lands in the same year.
        Calendar server = parseTime(serverTime, Calendar.getInstance().get(Calendar.YEAR));
        if (server == null) {
            server = Calendar.getInstance();
        }
        Calendar create = parseTime(create_time, server.get(Calendar.YEAR));
        if (create != null) {
            // days is server minus create, so 0 is today and 1 yesterday; anything else, including
            // a create time on a later day than the server time, is "更早".
            int days = dayDiff(create, server);
            if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "昨天";
            }
        }
        return "更早";
    }

    /**
     * 发布时间是不是今天
     */
    public static boolean getTodayorNot1(String pubTime) {
        Calendar now = Calendar.getInstance();
        // Compares with the device clock, not a server time; an unreadable pubTime gives false.
        Calendar pub = parseTime(pubTime, now.get(Calendar.YEAR));
        return pub != null && dayDiff(pub, now) == 0;
    }

    /**
     * 发布（秒级时间戳）到 currentTime（毫秒）过了几天
     */
    public static int getDays(String pub_timestamp, long currentTime) {
        // Non-numeric text throws NumberFormatException. The division truncates: a gap of
        // 200,000,000 ms (about 2.3 days) gives 2, and a publish time ahead of currentTime gives 0
        // or a negative count.
        long pub = Long.parseLong(pub_timestamp) * 1000;
        return (int) ((currentTime - pub) / (24 * 3600 * 1000));
    }

    /**
     * 把 timestamp 格式转换为 "x小时前"、"昨天"、"前天" 或 "MM-dd"
     */
    public static String getTimeByTimestamp(String pub_timestamp, long currentTime) {
        return CarUtil.getTimeByTimestamp(pub_timestamp, currentTime);
    }

    /**
     * 把服务端时间按 pattern 格式显示，例如 getParseDay("yyyy.MM.dd", "1488691800") 得 "2017.03.05"；
     * 解析不了时原样返回
     */
    public static String getParseDay(String pattern, String time) {
        // Month-day text takes the device's current year.
        Calendar calendar = parseTime(time, Calendar.getInstance().get(Calendar.YEAR));
        if (calendar == null) {
            return time;
        }
        // SimpleDateFormat uses the default locale and time zone, the same zone parseTime used; an
        // invalid pattern throws IllegalArgumentException, and a new formatter per call avoids
        // sharing one between threads.
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /**
     * 检测时间的显示，例如 "2017年03月05日 14:30"；解析不了时原样返回
     */
    public static String getSellCarTime(String begin_time) {
        // Texts without a time of day show 00:00, since parseTime leaves those fields at zero.
        return getParseDay("yyyy年MM月dd日 HH:mm", begin_time);
    }

    /**
     * 车龄选项换成上牌年份区间，例如今年是 2017 时 "1年以内" 得 "2016-2017"，"1-3年" 得 "2014-2016"，
     * "5年以上" 得 "-2012"
     */
    public static String getCarYear(String age) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Integer> numbers = new ArrayList<Integer>();
        // Only the digit runs of age matter, and text without digits, such as "不限", gives "". With
        // two numbers the larger age is the earlier year: "3-5年" gives (thisYear-5)-(thisYear-3).
        Matcher matcher = Pattern.compile("\\d+").matcher(age);
        while (matcher.find()) {
            numbers.add(Integer.parseInt(matcher.group()));
        }
        if (numbers.isEmpty()) {
            return "";
        }
        if (numbers.size() >= 2) {
            return (thisYear - numbers.get(1)) + "-" + (thisYear - numbers.get(0));
        } else if (age.contains("以上")) {
            return "-" + (thisYear - numbers.get(0));
        }
        return (thisYear - numbers.get(0)) + "-" + thisYear;
    }

    /**
     * 里程筛选的显示文字，和 getLichengValue 一一对应
     */
    public static List<String> getLichengList() {
        // Index i here matches index i of getLichengValue; both return new mutable lists, so
        // callers may change their copy.
        return new ArrayList<String>(Arrays.asList("不限里程", "3万公里以内", "3-8万公里", "8-15万公里",
                "15-22万公里", "22-30万公里", "30万公里以上"));
    }

    /**
     * 里程筛选的请求参数（万公里），"" 表示不限
     */
    public static List<String> getLichengValue() {
        // "30-" has no upper end, matching "30万公里以上".
        return new ArrayList<String>(Arrays.asList("", "0-3", "3-8", "8-15", "15-22", "22-30", "30-"));
    }

    /**
     * 四种车况（优秀、较好、一般、较差）各自的占比说明
     */
    public static List<String> getCarStatusCountData() {
        // The shares add up to 100%, in the same condition order as getCarStatusData.
        return new ArrayList<String>(Arrays.asList("约有5%的二手车属于此车况", "约有45%的二手车属于此车况",
                "约有40%的二手车属于此车况", "约有10%的二手车属于此车况"));
    }

    /**
     * 四种车况（优秀、较好、一般、较差）各自的标准
     */
    public static List<List<String>> getCarStatusData() {
        // The outer list is mutable, but each inner list comes from Arrays.asList and is
        // fixed-size, so add or remove on it throws UnsupportedOperationException. Every condition
        // lists five lines in the same order: accidents, paint, interior, engine and gearbox,
        // maintenance.
        List<List<String>> data = new ArrayList<List<String>>();
        data.add(Arrays.asList("无任何事故，无泡水、火烧", "漆面光亮，无划痕、无补漆", "内饰干净整洁，无磨损、无异味",
                "发动机、变速箱工作正常，无任何故障", "按时保养，有完整的保养记录"));
        data.add(Arrays.asList("无重大事故，无泡水、火烧", "漆面有少量划痕或补漆", "内饰有轻微磨损",
                "发动机、变速箱工作正常", "基本按时保养"));
        data.add(Arrays.asList("有少量钣金修复，无泡水、火烧", "漆面有较多划痕或补漆", "内饰有明显磨损",
                "发动机、变速箱有小毛病，需要维修", "保养记录不完整"));
        data.add(Arrays.asList("有较大事故修复，或有泡水、火烧", "漆面有大面积划痕或补漆", "内饰磨损严重，有破损",
                "发动机、变速箱有故障，需要大修", "没有保养记录"));
        return data;
    }
}
