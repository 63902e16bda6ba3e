/*
 * Builds a two-wheel dialog in the constructor. It computes the day and hour entries once, binds
 * each array to a WheelView through createAdapter, and wires cancel and confirm to onClick.
 * Callers may set the title and then call showDateChooseDialog. The choice reaches the caller only
 * through DateChooseInterface, and only when confirm is clicked. The day list is fixed at
 * construction, so a dialog kept open past midnight still offers the days computed when it was
 * built.
 */
package com.dalritor.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.widget.adapters.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Appointment time picker: a day wheel over the next DAY_COUNT days, starting tomorrow, and an
 * hour wheel over business hours. Confirm reports the choice as "yyyy-MM-dd HH时".
 */
public class DateChooseWheelViewDialog implements View.OnClickListener {

    private static final int DAY_COUNT = 7;
    private static final int FIRST_HOUR = 9;
    private static final int LAST_HOUR = 18;

    private Dialog mDialog;
    private DateChooseInterface mDateChooseInterface;
    private TextView titleTextView, cancleTextView, confirmTextView;
    private WheelView dayWheelView, hourWheelView;
    /**
     * Holds the "yyyy-MM-dd" form of each day, index for index with the "MM月dd日" labels the wheel
     * shows, so the reported date carries the year that the labels leave out.
     */
    private String[] dayValues;
    private String[] hours;

    public interface DateChooseInterface {
        /**
         * longTimeChecked is false: this dialog offers no long-term option.
         */
        void getDateTime(String time, boolean longTimeChecked);
    }

    public DateChooseWheelViewDialog(Activity activity, DateChooseInterface dateChooseInterface) {
        mDateChooseInterface = dateChooseInterface;
        mDialog = new Dialog(activity, R.style.dialogs);
        mDialog.setContentView(R.layout.dialog_date_choose_wheel);
        titleTextView = (TextView) mDialog.findViewById(R.id.tv_share_title);
        dayWheelView = (WheelView) mDialog.findViewById(R.id.year_view);
        hourWheelView = (WheelView) mDialog.findViewById(R.id.time_view);
        cancleTextView = (TextView) mDialog.findViewById(R.id.btn_myinfo_cancel);
        confirmTextView = (TextView) mDialog.findViewById(R.id.btn_myinfo_sure);
        cancleTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);

        SimpleDateFormat valueFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日");
        Calendar calendar = Calendar.getInstance();
        dayValues = new String[DAY_COUNT];
        String[] dayLabels = new String[DAY_COUNT];
        for (int i = 0; i < DAY_COUNT; i++) {
            // Advancing before formatting makes entry 0 tomorrow; Calendar carries the day over
            // month and year ends, so a run that crosses one continues into the next month and
            // year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            dayValues[i] = valueFormat.format(calendar.getTime());
            dayLabels[i] = labelFormat.format(calendar.getTime());
        }
        // Both ends are included: 9 to 18 gives 18 - 9 + 1 = 10 entries, "09时" through "18时".
        hours = new String[LAST_HOUR - FIRST_HOUR + 1];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = String.format("%02d时", FIRST_HOUR + i);
        }
        dayWheelView.setViewAdapter(createAdapter(activity, dayLabels));
        dayWheelView.setVisibleItems(3);
        hourWheelView.setViewAdapter(createAdapter(activity, hours));
        hourWheelView.setVisibleItems(3);
    }

    private ArrayWheelAdapter<String> createAdapter(Activity activity, String[] labels) {
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(activity, labels);
        adapter.setItemResource(R.layout.time_tiem);
        adapter.setItemTextResource(R.id.text);
        return adapter;
    }

    public void setDateDialogTitle(String title) {
        titleTextView.setText(title);
    }

    public void showDateChooseDialog() {
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The wheels' current indexes address the arrays directly; each array has the same length
        // as the one behind that wheel's adapter, so the indexes are in range.
        if (v == confirmTextView) {
            mDateChooseInterface.getDateTime(dayValues[dayWheelView.getCurrentItem()] + " "
                    + hours[hourWheelView.getCurrentItem()], false);
        }
        // Both buttons close the dialog; confirm reports before closing, and cancel reports
        // nothing.
        mDialog.dismiss();
    }
}
