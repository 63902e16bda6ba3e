/*
 * A dialog with a year and a month NumberPicker taken from its layout in the constructor. Callers
 * set the ranges and the month visibility through the setters before showing it; either button
 * dismisses it, and only the sure button, with a callback set, reports the values.
 */
package com.dalritor.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dalritor.R;

/**
 * Year and month picker for a car's registration date. The year runs from setMinYear to
 * setMaxYear and starts on the latest year; the month picker can be hidden, and then the month
 * comes back empty. The result is reported through OnDialogCallBack with the day always empty.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private OnDialogCallBack mOnDialogCallBack;

    public interface OnDialogCallBack {
        void onSelectResult(String year, String month, String day);
    }

    public DatePickerDialog(Activity activity) {
        super(activity, R.style.dialogs);
        setContentView(R.layout.dialog_year_month_picker);
        yearPicker = (NumberPicker) findViewById(R.id.year);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        // Values are picked by scrolling only, so no keyboard opens on the pickers' text fields.
        yearPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
        findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
    }

    public void setDialogCallBack(OnDialogCallBack callBack) {
        mOnDialogCallBack = callBack;
    }

    public void setMinYear(int minYear) {
        yearPicker.setMinValue(minYear);
    }

    public void setMaxYear(int maxYear) {
        yearPicker.setMaxValue(maxYear);
        // setMinYear leaves the shown year alone, so the starting value comes from this call.
        yearPicker.setValue(maxYear);
    }

    public void setMinMonth(int minMonth) {
        monthPicker.setMinValue(minMonth);
    }

    public void setMaxMonth(int maxMonth) {
        monthPicker.setMaxValue(maxMonth);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setMonthPickerVisibility(int visibility) {
        monthPicker.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_myinfo_sure && mOnDialogCallBack != null) {
            // INVISIBLE counts as hidden too, so anything but VISIBLE yields an empty month.
            // Values are not zero-padded: March is "3", not "03".
            String month = monthPicker.getVisibility() == View.VISIBLE ? String.valueOf(monthPicker.getValue()) : "";
            mOnDialogCallBack.onSelectResult(String.valueOf(yearPicker.getValue()), month, "");
        }
        // Reached for cancel, for sure, and for sure without a callback, so every button closes
        // the dialog.
        dismiss();
    }
}
