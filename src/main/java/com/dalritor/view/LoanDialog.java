/*
 * Shows loan options in a popup dialog. show() inflates a fresh view, fills one row per option and
 * creates the dialog, keeping it in mDialog so dismiss() can close it later. Tapping apply
 * forwards to the listener set through setOnPickResultListener, which must be set before that tap.
 */
package com.dalritor.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.LoanData;

import java.text.DecimalFormat;
import java.util.List;

public class LoanDialog implements View.OnClickListener {

    private AppCompatDialog mDialog;
    private Context mContext;
    private View dialog_close;
    LinearLayout loanOtionsV;
    OnPickResultListener onPickResultListener;

    public LoanDialog(Context context) {
        mContext = context;
    }


    /**
     * Builds a new dialog on every call, so mDialog always refers to the most recently shown one.
     */
    public void show(List<LoanData.DataBean.OptionsBean> options) {


        AlertDialog.Builder dlg = new AlertDialog.Builder(mContext, R.style.dialogs);
        View view = View.inflate(mContext, R.layout.loan_dialog, null);
        view.findViewById(R.id.apply_tv).setOnClickListener(this);
        loanOtionsV = (LinearLayout) view.findViewById(R.id.loan_opotions);

        // loanOtionsV must be assigned before this call, because bindLoadOptions writes into it.
        bindLoadOptions(options);

        dlg.setView(view);
        mDialog = dlg.create();
        mDialog.show();
    }

    private void bindLoadOptions(List<LoanData.DataBean.OptionsBean> options) {
        // Clearing first ensures a rebuilt list does not append rows to old ones.
        loanOtionsV.removeAllViews();
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        for (int i = 0; i < options.size(); i++) {
            LoanData.DataBean.OptionsBean bean = options.get(i);
            View  childV = mLayoutInflater.inflate(R.layout.item_loan_documents, null);
            loanOtionsV.addView(childV);
            TextView proportionT = (TextView) childV.findViewById(R.id.proportion);
            TextView month_payT = (TextView) childV.findViewById(R.id.month_pay);
            TextView monthsT = (TextView) childV.findViewById(R.id.months);
            TextView nameT = (TextView) childV.findViewById(R.id.name);
            TextView rateT = (TextView) childV.findViewById(R.id.rate);
            rateT.setText(bean.getRate());
            int advance = 0;
            try {
                // A null or non-numeric advance is caught and leaves 0. Math.rint rounds to the
                // nearest whole number, with halves going to the even neighbour, so "1234.6"
                // becomes 1235, and the grouping format then renders it as "1,235".
                advance = (int) Math.rint(Float.valueOf(bean.getAdvance()));
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            DecimalFormat df = new DecimalFormat("##,###,###");
            proportionT.setText(df.format(advance) + "元");
            proportionT.setText(bean.getProportion() + "车价");
            month_payT.setText(bean.getMonth_pay() + "元");
            monthsT.setText(bean.getMonths() + "个月");
            nameT.setText(bean.getName());
        }
    }

    public void dismiss() {

        // Does nothing if show() has never been called.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.apply_tv:
                onPickResultListener.onResult();
                break;
        }
    }

    public void setOnPickResultListener(OnPickResultListener onPickResultListener) {
        this.onPickResultListener = onPickResultListener;
    }

    /**
     * Callback fired when the apply button is tapped. It carries no data about the options.
     */
    public interface OnPickResultListener {
        void onResult();
    }
}
