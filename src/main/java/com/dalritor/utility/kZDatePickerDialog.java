/*
 * A DatePickerDialog subclass that limits the selectable range and keeps the title in step with
 * the wheels. The constructor sets the range and the first title, every wheel change goes through
 * onDateChanged to updateTitle, and hideDayOfMonth switches the title to year and month only.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 带范围的年月（日）选择框：从 curCal 开始，可选 minCal 到 maxCal 之间的日期，
 * 标题是 "msgtitle + 当前选中的年月"，例如 "保险到期：2017年3月"
 */
public class kZDatePickerDialog extends DatePickerDialog {

    private String mTitle;
    private boolean mShowDay = true;

    @SuppressWarnings("deprecation")
    public kZDatePickerDialog(Activity activity, OnDateSetListener listener, Calendar curCal, Calendar minCal,
                              Calendar maxCal, String msgtitle) {
        super(activity, AlertDialog.THEME_HOLO_LIGHT, listener, curCal.get(Calendar.YEAR),
                curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));
        mTitle = msgtitle;
        getDatePicker().setMinDate(minCal.getTimeInMillis());
        getDatePicker().setMaxDate(maxCal.getTimeInMillis());
        updateTitle(curCal.get(Calendar.YEAR), curCal.get(Calendar.MONTH), curCal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 只选年月：隐藏"日"一栏
     */
    public void hideDayOfMonth() {
        mShowDay = false;
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        // getIdentifier returns 0 when the framework has no "day" id, and findViewById can find
        // nothing in other picker layouts; either way only the title changes.
        View dayView = dayId == 0 ? null : getDatePicker().findViewById(dayId);
        if (dayView != null) {
            dayView.setVisibility(View.GONE);
        }
        DatePicker picker = getDatePicker();
        updateTitle(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        updateTitle(year, month, dayOfMonth);
    }

    private void updateTitle(int year, int month, int dayOfMonth) {
        // month is 0-based, so month 2 shows as "3月"; mShowDay must already be set when this runs,
        // which is why hideDayOfMonth assigns it first.
        String date = year + "年" + (month + 1) + "月" + (mShowDay ? dayOfMonth + "日" : "");
        setTitle(mTitle + date);
    }
}
