/*
 * Shows a dialog with two yes/no style questions for a car valuation: whether the seller is a
 * dealer or a private person, and whether the real price is lower or higher than estimated. Within
 * each pair the checkboxes are mutually exclusive. The confirm button stays disabled until both
 * questions are answered. On confirm it posts those answers together with the car details held by
 * the AssessmentData singleton. The views are created in show(), so show() must run before
 * checkboxOne() or yesbutton(), and the change listeners write the Identity and price fields that
 * the request reads later.
 */
package com.dalritor.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.bean.AssessmentData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * 精准匹配dialog
 */

public class AccurateDialog implements View.OnClickListener {


    /**
     * Created in show(); dismiss() dereferences it, so it must not run before show().
     */
    private AppCompatDialog mDialog;
    private Context mContext;
    /**
     * Horizontal padding in pixels, converted from 10dp in the constructor and applied to the
     * dialog's decor view.
     */
    private int padding;
    private ImageView dialog_close;

    Button yes;
    CheckBox category_shangjia;
    CheckBox category_geren;
    CheckBox price_low;
    CheckBox price_high;
    LoadingDialog loadingDialog;

    AssessmentData data;
    /**
     * Written by the last change event on the dealer/personal pair and read only when the request
     * is built.
     */
    String Identity;
    /**
     * Written by the last change event on the lower/higher pair and sent as eval_result.
     */
    String price;


    public AccurateDialog(Context context) {
        mContext = context;
        padding = DhUtil.dip2px(context, 10);
    }

    public void show() {
        View view;
        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext, R.style.dialogs);
        view = View.inflate(mContext, R.layout.accurate_dialog, null);
        category_shangjia = (CheckBox) view.findViewById(R.id.radio_cheshang);
        category_geren = (CheckBox) view.findViewById(R.id.radio_geren);
        price_low = (CheckBox) view.findViewById(R.id.radio_low);
        price_high = (CheckBox) view.findViewById(R.id.radio_high);

        // The getters on this object are called only when confirm is clicked, so the request
        // carries the values current at that moment.
        data = AssessmentData.getInstance();
        //商家车商
        category_shangjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking this box unchecks the other one, which runs the other box's listener
                // first. For example, checking personal while dealer is checked sets Identity to
                // "dealer" inside that nested call and then to "personal" here, so the box just
                // checked wins.
                if (isChecked) {
                    category_geren.setChecked(false);
                }
                // The submit state is re-evaluated after every change, including an uncheck caused
                // by the other box.
                checkboxOne();
                Identity = "dealer";
            }
        });

        //私人个人
        category_geren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    category_shangjia.setChecked(false);
                }
                checkboxOne();
                Identity = "personal";
            }
        });
        //实际低于
        price_low.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_high.setChecked(false);
                }
                checkboxOne();
                price = "lower";
            }
        });
        //实际高于
        price_high.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_low.setChecked(false);
                }
                checkboxOne();
                price = "higher";
            }
        });


        dialog_close = (ImageView) view.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(this);
        yes = (Button) view.findViewById(R.id.dialog_btn);
        // Starts disabled; only checkboxOne() turns it on.
        yes.setEnabled(false);
        // onClick handles only the close icon, so these clicks fall through; the checked state is
        // handled by the change listeners above.
        category_shangjia.setOnClickListener(this);
        category_geren.setOnClickListener(this);
        price_low.setOnClickListener(this);
        price_high.setOnClickListener(this);


        dlg.setView(view);

        mDialog = dlg.create();
        // The back key closes the dialog, but a touch outside it does not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        mDialog.show();
    }

    private void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has an action here.
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    //启用确定按钮,点击后提交精准匹配结果
    public void yesbutton() {
        // Runs on each change that leaves both questions answered, and each time it replaces the
        // click listener with a new one.
        yes.setEnabled(true);
        yes.setBackgroundResource(R.drawable.sell_car_bg);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new loading dialog is made for each confirm click and is dismissed in both
                // callbacks.
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.show();

                NetDataJson mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                    @Override
                    public void onDataJsonUpdate(JSONObject response) {
                        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                        // On success both the loading dialog and this dialog close. The error
                        // branch closes only the loading dialog and shows the returned text.
                        loadingDialog.dismiss();
                        dismiss();
                    }

                    @Override
                    public void onDataJsonError(String response) {
                        loadingDialog.dismiss();
                        Toast.makeText(mContext, response, Toast.LENGTH_SHORT).show();
                    }
                });
                // Identity and price are read here, at click time, not when the boxes were ticked.
                mNetDataJson.setUrl("/mobile/api/evaluation-in-accurate/");
                mNetDataJson.addParam("brand", data.getBrandSlug());
                mNetDataJson.addParam("model", data.getModelSlug());
                mNetDataJson.addParam("model_detail", data.getModelDetailSlug());
                mNetDataJson.addParam("year", data.getYear());
                mNetDataJson.addParam("month", data.getMonth());
                mNetDataJson.addParam("mileage", data.getMile());
                mNetDataJson.addParam("city", data.getCity());
                mNetDataJson.addParam("intent", "sell");
                mNetDataJson.addParam("identity", Identity);
                mNetDataJson.addParam("eval_result", price);
                mNetDataJson.request("post");
            }
        });
    }

    //精准匹配的两道题是否都做了,如果都做了就确定可以提交
    public void checkboxOne() {
        // Needs one box from each pair. For example, dealer plus lower enables submit, while
        // dealer alone disables the button and swaps in the inactive background.
        if ((category_shangjia.isChecked() || category_geren.isChecked()) &&
                (price_low.isChecked() || price_high.isChecked())) {
            yesbutton();
        } else {
            yes.setEnabled(false);
            yes.setBackgroundResource(R.drawable.button_no_click);
        }
    }


    /**
     * showSelectedResult passes the option on only when this listener has been set.
     */
    OnPickResultListener onPickResultListener;

    private void showSelectedResult(int option) {
        if (onPickResultListener != null) {
            onPickResultListener.onResult(option);
        }
    }

    public OnPickResultListener getOnPickResultListener() {
        return onPickResultListener;
    }

    public void setOnPickResultListener(OnPickResultListener onPickResultListener) {
        this.onPickResultListener = onPickResultListener;
    }

    public interface OnPickResultListener {
        void onResult(int option);
    }

}
