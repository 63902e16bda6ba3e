/*
 * Lets a seller choose an inspection time and address for their car, then either posts them or
 * skips straight to SellCarStatusActivity. The address starts as UserLocation's current address
 * and can be replaced through SelectAddressActivity. setTime builds both the request time and a
 * two-hour display range. Each tap records a point through PointRecordManage, and the submit and
 * skip paths also log a StepMonitor event for "sell_submit_validate": "click" when posting, "jump"
 * when skipping. A successful post and both skip paths start the status screen and then finish.
 */
package com.dalritor.activity.car;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.SelectAddressActivity;
import com.dalritor.activity.sell.SellCarStatusActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.UserLocation;
import com.dalritor.widget.DateTimePickDailog;
import com.dalritor.widget.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SellCarAddressActivity extends BaseActivity implements View.OnClickListener {

    private TextView timeTextView, addressTextView;
    private Button sureButton;

    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    private String data = "";
    private String address = "";

    private DateTimePickDailog datePickerDialog;

    /**
     * Request code for SelectAddressActivity; onActivityResult only accepts results carrying this
     * code.
     */
    private static final int GETADDRESS = 10;

    private LoadingDialog loadingDialog;
    private NetDataJson mNetDataJson;

    private TextView tgTextView;

    private String car_id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so both inherited fields already hold these values while
        // BaseActivity.onCreate runs.
        isSendData = true;
        action = "sell_submit_validate";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_layout);

        setTitle("快速卖车");

        car_id = getIntent().getStringExtra("car_id");

        tgTextView = (TextView) findViewById(R.id.right);

        loadingDialog = new LoadingDialog(this);

        datePickerDialog = new DateTimePickDailog(this, 30, null);

        timeTextView = (TextView) findViewById(R.id.time);
        addressTextView = (TextView) findViewById(R.id.address);

        sureButton = (Button) findViewById(R.id.sure);

        // Prefilled from the current location; if this is empty, pressing the button opens the
        // skip prompt instead of posting.
        address = UserLocation.getInstance().getAddress();
        addressTextView.setText(address);

        timeTextView.setOnClickListener(this);
        addressTextView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        tgTextView.setOnClickListener(this);
        // The title bar's right-hand view is made visible here as a direct skip link.
        tgTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores "yyyy-MM-dd H:00" in data for begin_time and shows str followed by a range ending two
     * hours later, wrapping past midnight.
     */
    public void setTime(String str, Date date, String k) {

        k = k.replace("点", "");
        data = df.format(date) + " " + k + ":00";
        String addTime;
        // Integer.parseInt throws NumberFormatException if k still contains anything but digits
        // once "点" is removed.
        int t = Integer.parseInt(k);
        // End hour of the shown range: k "9" gives " - 11点", "22" reaches 24 and gives " - 0点",
        // "23" gives " - 1点".
        if (t + 2 < 24) {
            addTime = " - " + (t + 2) + "点";

        } else if (t + 2 == 24) {
            addTime = " - 0点";

        } else {
            addTime = " - 1点";
        }
        timeTextView.setText(str + addTime);
    }

    @Override
    public void onClick(View v) {

        if (v == timeTextView) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentSelectTime);
            datePickerDialog.show();
        } else if (v == addressTextView) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentLocation);
            startActivityForResult(new Intent(this, SelectAddressActivity.class), GETADDRESS);
        } else if (v == sureButton) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentCommit);
            // A missing time or address opens a prompt instead of posting. "继续填写" only records a
            // point and leaves the form open, while "跳过" logs a jump and moves on like the skip
            // link.
            if (TextUtils.isEmpty(data) || TextUtils.isEmpty(address)) {
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentAlert);

                AlertDialog.Builder ab = new AlertDialog.Builder(SellCarAddressActivity.this);
                ab.setTitle("提示");
                ab.setMessage("您还没有填写服务时间或者看车地点, 是否跳过？");
                ab.setNegativeButton("继续填写", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentAlertHome);
                    }
                });
                ab.setPositiveButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentAlertSkip);
                        StepMonitor.getInstance().addMonitor(new Monitor("jump", "sell_submit_validate", System.currentTimeMillis(), 1));
                        startActivity(new Intent(SellCarAddressActivity.this, SellCarStatusActivity.class));
                        finish();
                    }
                });
                ab.create().show();
            } else {
                postAddress();

            }

        } else if (v == tgTextView) {
            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarAppointmentSkip);
            StepMonitor.getInstance().addMonitor(new Monitor("jump", "sell_submit_validate", System.currentTimeMillis(), 1));
            startActivity(new Intent(this, SellCarStatusActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply to GETADDRESS replaces the address; a cancelled picker keeps the
        // previous one.
        if (resultCode == RESULT_OK && requestCode == GETADDRESS) {
            // Title and detail are joined with no separator, and the combined text is both shown
            // and sent as address.
            address = data.getExtras().getString("address_title") + data.getExtras().getString("address_detail");
            addressTextView.setText(address);
        }
    }

    private void postAddress() {
        StepMonitor.getInstance().addMonitor(new Monitor("click", "sell_submit_validate", System.currentTimeMillis(), 1));
        // The listener is created once and then reused on later taps. Success moves to the status
        // screen and finishes, while an error shows a toast and keeps the form for another try.
        if(mNetDataJson == null){
            mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    Toast.makeText(SellCarAddressActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.dismiss();
                    startActivity(new Intent(SellCarAddressActivity.this, SellCarStatusActivity.class));
                    finish();
                }
            });
        }
        mNetDataJson.setUrl( "/mobile/sell/car/add-validation-appointment/");
        mNetDataJson.addParam("begin_time", data);
        mNetDataJson.addParam("address", address);
        mNetDataJson.addParam("car_id", car_id);
        mNetDataJson.request("post");
        loadingDialog.show();
    }
}
