/*
 * Watches the SMS store and, on each change, reads the body of the newest inbox message. It takes
 * the first standalone run of 4 to 6 digits from that body and posts it to the handler as
 * MSG_CODE. The same handler is given to super, so onChange runs on that handler's thread and the
 * code is delivered there too.
 */
package com.dalritor.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库，收到新短信时从收件箱最新一条里取出 4 到 6 位数字的验证码，
 * 以 what 为 1、obj 为验证码的消息交给 handler
 */
public class SmsContentObserver extends ContentObserver {

    public static final int MSG_CODE = 1;

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * The look-behind and look-ahead reject digits inside a longer number: "code 123456." yields
     * "123456", while "1234567" yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private Activity mActivity;
    private Handler mHandler;

    public SmsContentObserver(Activity activity, Handler handler) {
        super(handler);
        mActivity = activity;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by date descending puts the newest message first, so only the first row is
            // read. Every change to the store re-reads that row, so the same code can be posted
            // more than once.
            cursor = mActivity.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null,
                    "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Matcher matcher = CODE.matcher(body == null ? "" : body);
                if (matcher.find()) {
                    Message msg = mHandler.obtainMessage(MSG_CODE, matcher.group());
                    mHandler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            // 没有读短信权限时不自动填写验证码
        } finally {
            // Closed in finally so the cursor is released even when the query or the parsing
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
