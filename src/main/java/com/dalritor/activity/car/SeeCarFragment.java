/*
 * Shows the promoted-car viewing form as a bottom-anchored dialog. onCreateDialog inflates the
 * layout into a custom-styled Dialog and prefills the saved name and, when logged in, the user's
 * phone number. onActivityCreated stretches the window to screen width at a fixed height.
 * setCar_id must supply the car before submit posts the booking. On success the dialog shows a
 * toast, notifies the SecondCarFragment given to the constructor and dismisses itself; on error it
 * shows the message and stays open.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.widget.DateTimePickDailog;
import com.dalritor.widget.LoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class SeeCarFragment extends DialogFragment implements View.OnClickListener, NetDataJson.OnNetDataJsonListener {

    private View view;
    private LinearLayout main;
    private ImageView closeImageView;
    private Button submitButton;
    private EditText phoneEditText;
    private EditText  nameEditText;
    private TextView toseeTextView;
    private NetDataJson netWork;

    private LoadingDialog loadingDialog = null;
    private String car_id;

    private String data = "";
    private DateTimePickDailog datePickerDialog;

    /**
     * Told about a successful booking through appiontSuccess. It is null when the no-argument
     * constructor was used, and then that notification is skipped.
     */
    private SecondCarFragment secondCarFragment;

    private DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    public SeeCarFragment() {
    }

    public SeeCarFragment(SecondCarFragment secondCarFragment) {

        this.secondCarFragment = secondCarFragment;

    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialogs);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        loadingDialog = new LoadingDialog(getActivity(), "加载中...");
        // Unlike SeeCarActivity, which passes null, the picker receives this fragment as its third
        // argument.
        datePickerDialog = new DateTimePickDailog(getActivity(), 7, this);
        // Inflated with a null parent because the view becomes the Dialog's content directly; the
        // matching lint warning is suppressed on the method.
        view = inflater.inflate(R.layout.confirm_see_car, null, false);
        main = (LinearLayout) view.findViewById(R.id.main);
        toseeTextView = (TextView) view.findViewById(R.id.time_to_see_view);
        closeImageView = (ImageView) view.findViewById(R.id.close);
        submitButton = (Button) view.findViewById(R.id.confirm);
        phoneEditText = (EditText) view.findViewById(R.id.phone_view);
        nameEditText = (EditText) view.findViewById(R.id.name);
        toseeTextView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Touches outside the window do not close the form; the close icon and a successful submit
        // both call dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        String name = (String) SharedPreferencesUtil.get(getActivity(), "discount_name", "");

        if (!TextUtils.isEmpty(name)) {
            nameEditText.setText(name);
        }

        if (GPJApplication.getInstance().isLogin()) {
            UserManager mUserManager = new UserManager(getActivity());
            mUserManager = mUserManager.LoadUserInfo();
            phoneEditText.setText(mUserManager.getPhone());
        }
        return dialog;
    }

    /**
     * The only place car_id is assigned, so it has to be called before the user submits, or
     * promo_car_id is sent without a value.
     */
    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    /**
     * Runs after onCreateDialog, so getDialog() already returns the dialog whose window is resized
     * here. The window gets the full display width, the height of the confirm_see_car dimension
     * and bottom gravity, so it sits like a bottom sheet.
     */
    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = this.getDialog().getWindow().getAttributes();
        layoutParams.width = dm.widthPixels;
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.confirm_see_car);
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == toseeTextView) {
            datePickerDialog.show();
        } else if (arg0 == closeImageView) {
            dismiss();
        } else if (arg0 == submitButton) {
            submit();
        }
    }

    /**
     * Same conversion as in SeeCarActivity. There is no zero padding, so t "9点" yields "yyyy-MM-dd
     * 9:00" while "14点" yields "yyyy-MM-dd 14:00".
     */
    public void setTime(String str, Date d, String t) {

        t = t.replace("点", "");
        data = df.format(d) + " " + t + ":00";
        toseeTextView.setText(str);
    }

    /**
     * Validation order is name, then phone length below 11, then a chosen time. Only the first
     * failure is reported, and nothing is sent until all three pass.
     */
    private void submit() {
        if (TextUtils.isEmpty(nameEditText.getText().toString())) {
            Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (phoneEditText.getText().toString().length() < 11) {
            Toast.makeText(getActivity(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(data)) {
            Toast.makeText(getActivity(), "请选择正确的时间", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh NetDataJson is built for every submit after cancelTask on the previous one,
            // so params added in an earlier attempt cannot carry over. SeeCarActivity instead
            // reuses its instance.
            if (netWork != null) {
                netWork.cancelTask();
            }
            // The name is saved before the request goes out, so it is remembered even when the
            // booking fails.
            SharedPreferencesUtil.put(getActivity(), "discount_name", nameEditText.getText().toString());
            loadingDialog.show();
            netWork = new NetDataJson(this);
            netWork.setUrl("/mobile/buy/appoint-promo-car/");
            netWork.addParam("phone", phoneEditText.getText().toString());
            netWork.addParam("contact", nameEditText.getText().toString());
            netWork.addParam("promo_car_id", car_id);
            netWork.addParam("date_time", data);
            netWork.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
            netWork.request("post");
        }
    }

    @Override
    public void onDataJsonError(String errorMessage) {
        loadingDialog.dismiss();
        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The response body is ignored. The order is: hide loading, show the success toast, notify the
     * parent fragment if there is one, then dismiss.
     */
    @Override
    public void onDataJsonUpdate(JSONObject json) {
        loadingDialog.dismiss();
        Toast.makeText(getActivity(), "预约成功！", Toast.LENGTH_SHORT).show();
        if (secondCarFragment != null) {
            secondCarFragment.appiontSuccess();
        }
        dismiss();
    }
}
