/*
 * Shows a titled message dialog with a cancel view and an affirm view, using the dialogs style.
 * The constructors only store the texts, and onCreate inflates the layout and binds them in
 * initView, so the texts are read once, on first creation. The affirm view calls the optional
 * listener's onAffirm and then dismisses, while the cancel view only dismisses.
 */
package com.dalritor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;

/**
 * 简单的提示对话框
 */

public class SimpleDialog extends Dialog {

    private Context mContext;
    private SimpleClickListener simpleClickListener;
    TextView cancelT;
    String title;
    String cancel;
    String affirm;
    String msg;

    /**
     * Takes custom button labels, which initView applies only when they are non-empty.
     */
    public SimpleDialog(Context context, String title, String msg, String cancel, String affirm) {
        super(context, R.style.dialogs);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        this.affirm = affirm;
    }

    /**
     * Leaves cancel and affirm null, so initView keeps the labels defined in the layout.
     */
    public SimpleDialog(Context context, String title, String msg) {
        super(context, R.style.dialogs);
        this.mContext = context;
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        initView();
    }

    /**
     * 绑定UI，并且设置相应点击事件
     */
    private void initView() {
        TextView titleT = (TextView) findViewById(R.id.title);
        TextView msgT = (TextView) findViewById(R.id.msg);
        cancelT = (TextView) findViewById(R.id.cancel);
        TextView affirmT = (TextView) findViewById(R.id.affirm);

        titleT.setText(title);
        msgT.setText(msg);
        // TextUtils.isEmpty treats null and "" alike, so both cases fall back to the layout's own
        // label.
        if (!TextUtils.isEmpty(cancel))
            cancelT.setText(cancel);
        if (!TextUtils.isEmpty(affirm))
            affirmT.setText(affirm);
        // Cancel dismisses without calling the listener, so onCancel is never invoked by this
        // dialog.
        cancelT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        affirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and the dialog closes after the callback whether or
                // not one is set.
                if (simpleClickListener != null)
                    simpleClickListener.onAffirm();
                dismiss();
            }
        });

    }

    public interface SimpleClickListener {
        void onCancel();

        void onAffirm();
    }


    /**
     * Delegates to setCancelable, so false stops the back key from dismissing the dialog.
     */
    public void setCancelEnable(boolean enable) {
        setCancelable(enable);
    }

    /**
     * get the click result
     *
     * @param simpleClickListener lister
     */
    public void setSimpleClickListener(SimpleClickListener simpleClickListener) {
        this.simpleClickListener = simpleClickListener;
    }

}
