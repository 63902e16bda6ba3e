/*
 * Shows a listed car's summary from the launching intent's extras and books a shop visit for it.
 * The user enters a name, picks a date limited to today through seven days ahead, and chooses sex
 * with a radio button; submit validates and posts an appointment. Analytics points are recorded
 * when the screen opens, when submit is tapped and when the post succeeds. A successful post shows
 * a tip and finishes the activity, and an error toasts the server message.
 */
package com.dalritor.activity.car;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.api.Piont;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.CarUtil;

import java.util.Calendar;

public class SubscribeShopActivity extends BaseActivity implements
		View.OnClickListener {
    private TextView at_timeT, submitT;
    private EditText nameEt;
    private RadioButton radio;
    /**
     * Read from the "id" extra and sent as the car_id parameter.
     */
    private String car_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_shop);
        initView();
    }

    public void initView() {
        setTitle("预约到店");
        PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailAppointView);
        // Missing text extras default to an empty string; the down payment gets a 万 suffix and the
        // monthly payment is wrapped in a label.
        Bundle bundle = this.getIntent().getExtras();
        car_id = bundle.getString("id");
        Glide.with(mySelf)
                .load(bundle.getString("thumbnail"))
                .placeholder(R.drawable.car_loading).centerCrop().crossFade()
                .into(((ImageView) findViewById(R.id.thumbnail)));
        ((TextView) findViewById(R.id.shop_name)).setText(bundle.getString(
                "shop_name", ""));
        ((TextView) findViewById(R.id.model_slug_zh)).setText(bundle.getString(
                "model_slug_zh", ""));
        ((TextView) findViewById(R.id.model_detail_slug_zh)).setText(bundle
                .getString("model_detail_slug_zh", ""));
        ((TextView) findViewById(R.id.des)).setText(CarUtil.getCarDes(
                bundle.getString("year", ""), bundle.getString("month", ""),
                bundle.getString("mile", "")));
        ((TextView) findViewById(R.id.city)).setText(bundle.getString("city",
                ""));
        ((TextView) findViewById(R.id.advance)).setText(bundle.getString(
                "advance", "") + "万");
        ((TextView) findViewById(R.id.month_pay)).setText("月供"
                + bundle.getString("month_pay", "") + "元");

        // rb1 checked maps to sex 1 on submit; otherwise 0 is sent.
        radio = (RadioButton) findViewById(R.id.rb1);
        nameEt = (EditText) findViewById(R.id.name);
        at_timeT = (TextView) findViewById(R.id.at_time);
        submitT = (TextView) findViewById(R.id.submit);

        at_timeT.setOnClickListener(this);
        submitT.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailAppointCommit);
                submit();
                break;
            case R.id.at_time:
                selectTimer();
                break;
        }
    }

    /**
     * Checks the trimmed name and then the chosen date, stopping with a tip at the first empty
     * one. Each valid tap builds a new request object.
     */
    private void submit() {
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showTips(Toast.LENGTH_SHORT, "请输入您的姓名");
            return;
        }
        String at_time = at_timeT.getText().toString().trim();
        if (TextUtils.isEmpty(at_time)) {
            showTips(Toast.LENGTH_SHORT, "请选择预约时间");
            return;
        }
        int sex = 0;

        if (radio.isChecked()) {
            sex = 1;
        }

        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mySelf, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                showTips(Toast.LENGTH_SHORT, "提交成功，请注意接听客服来电");
                PointRecordManage.getInstance().addPoint(mySelf, Piont.CertificationDetailAppointSuccess);
                finish();
            }
        }, 1);

        netDataJson.setUrl("https://instalment.usedcars.example/api/v2/car/appointments/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("car_id", car_id);
        netDataJson.addParam("name", name);
        netDataJson.addParam("sex", sex);
        // reserved_at is the yyyy-MM-dd text written by the date dialog.
        netDataJson.addParam("reserved_at", at_time);
        netDataJson.request("post");
    }

    // 选择时间
    private void selectTimer() {
        // The dialog starts at 1980-01-01, but the picker's minimum and maximum dates below clamp
        // it to the allowed week.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mySelf,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so one is added, and single-digit months and
                        // days are zero-padded; e.g. monthOfYear 2 and dayOfMonth 5 give "03" and
                        // "05".
                        String month = String.valueOf(monthOfYear + 1);
                        if (month.length() == 1) {
                            month = "0" + (monthOfYear + 1);
                        }
                        String day = String.valueOf(dayOfMonth);
                        if (day.length() == 1) {
                            day = "0" + dayOfMonth;
                        }

                        String at_time = year + "-" + month + "-" + day;
                        at_timeT.setText(at_time);
                    }
                }, 1980, 0, 1);

        DatePicker datePicker = dialog.getDatePicker();
        // 设置当前日期为最小日期
        datePicker.setMinDate(calendar.getTimeInMillis());
        // 设置最大选择日期为当前日期往后7天
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 7);
        // Calendar is lenient by default, so adding 7 to DAY_OF_YEAR near year end rolls into the
        // next year, e.g. day 362 becomes day 4 of the following year in a 365-day year.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.setTitle("请选择预约时间");
        dialog.show();
    }
}
