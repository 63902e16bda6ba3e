/*
 * Asks the user for a phone number in a dialog and posts it to the server. show builds a new
 * AlertDialog on each call and enables the confirm button only while the field holds exactly 11
 * characters. yesbutton checks the number with StringUtils.isChinaPhoneLegal and, if it passes,
 * sends it while a loading dialog shows. A successful reply closes the dialog and stores
 * isShowGetPhoneDialog as false in the GetPhone preferences. The close icon and the back key
 * report RESULT_CANCELED through OnPickResultListener.
 */
package com.dalritor.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StringUtils;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONObject;

public class GetPhoneDialog implements View.OnClickListener {

    private Context mContext;
    private AppCompatDialog mDialog;
    private int padding;
    private ImageView dialog_close;
    private LinearLayout getPhone_ll;
    private EditText check_phone_et;

    public GetPhoneDialog(Context context) {
        mContext = context;
        padding = DhUtil.dip2px(context, 10);
    }

    /**
     * Read by the close icon and back key handlers without a null check, so it has to be set
     * before show.
     */
    OnPickResultListener onPickResultListener;
    TextView yes;

    LoadingDialog loadingDialog;

    /**
     * topMargin pushes the content down inside the dialog; the content is laid out MATCH_PARENT
     * (-1) both ways.
     */
    public void show(int topMargin) {

        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext, R.style.dialogs);
        View view = View.inflate(mContext, R.layout.getphone_dialog, null);
        dialog_close = (ImageView) view.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        getPhone_ll = (LinearLayout) view.findViewById(R.id.getPhone_ll);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(-1, -1);
        layoutParam.setMargins(0, topMargin, 0, 0);
        getPhone_ll.setLayoutParams(layoutParam);
        yes = (TextView) view.findViewById(R.id.dialog_btn);
        // Starts disabled because the field starts empty; the watcher below keeps it in step with
        // the length.
        yes.setEnabled(false);
        yes.setOnClickListener(this);
        check_phone_et = (EditText) view.findViewById(R.id.check_phone_et);
        getPhone_ll = (LinearLayout) view.findViewById(R.id.getPhone_ll);

        check_phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length is checked here: 10 digits keep the button disabled and an 11th
                // enables it. The number's format is checked later in yesbutton.
                if (check_phone_et.getText().length() == 11) {
                    yes.setEnabled(true);
                } else {
                    yes.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        dlg.setView(view);
        mDialog = dlg.create();
        mDialog.setCancelable(true);
        // Back can cancel the dialog, but a tap outside it never does.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Fires once per press, on key-up only and not on repeats. Returning false lets
                // the dialog still handle back in its usual way.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && event.getRepeatCount() == 0) {
                    onPickResultListener.onResult(Activity.RESULT_CANCELED);
                }
                return false;
            }
        });
        mDialog.show();
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.dialog_close:
            onPickResultListener.onResult(Activity.RESULT_CANCELED);
            break;

        case R.id.dialog_btn:
            yesbutton();
            break;
        }
    }

    public void yesbutton() {

        String phone = check_phone_et.getText().toString();
        // A number that fails the check only shows a toast; nothing is sent and the dialog stays
        // open.
        if (!StringUtils.isChinaPhoneLegal(phone)) {
            Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {

            // A new LoadingDialog per submit; both callbacks dismiss it, so it never outlives the
            // reply.
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.show();

            NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loadingDialog.dismiss();
                    dismiss();
                    // commit() writes the preference at once; isShowGetPhoneDialog set to false
                    // records that a number was sent.
                    mContext.getSharedPreferences("GetPhone", Context.MODE_PRIVATE).edit().putBoolean("isShowGetPhoneDialog", false)
                            .commit();
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    loadingDialog.dismiss();
                    // On error the dialog stays open, so the user can edit the number and submit
                    // again.
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
            mNetDataJson.setUrl("/mobile/eval/bind-record-with-phone/");
            mNetDataJson.addParam("phone", phone);
            mNetDataJson.addParam("eval_type", "buy");
            mNetDataJson.request("post");
        }
    }

    public interface OnPickResultListener {
        void onResult(int resultCode);
    }

    public OnPickResultListener getOnPickResultListener() {
        return onPickResultListener;
    }

    public void setOnPickResultListener(OnPickResultListener onPickResultListener) {
        this.onPickResultListener = onPickResultListener;
    }

}
