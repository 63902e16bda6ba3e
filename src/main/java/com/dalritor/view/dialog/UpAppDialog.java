/*
 * Shows an update prompt whose close image and affirm text both report to an optional listener and
 * then dismiss. onCreate makes the dialog non-cancelable, so the back key cannot close it and the
 * user must pick one of these two views.
 */
package com.dalritor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;

/**
 * 更新的提醒
 */

public class UpAppDialog extends Dialog {


    private UpAppClickListener upAppClickListener;

    public UpAppDialog(Context context) {
        super(context, R.style.dialogs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_up_app);
        // Runs after setContentView, so the prompt cannot be dismissed with the back key.
        setCancelEnable(false);
        initView();
    }

    /**
     * 绑定UI，并且设置相应点击事件
     */
    private void initView() {
        ImageView cancelT = (ImageView) findViewById(R.id.cancel);
        TextView affirmT = (TextView) findViewById(R.id.affirm);
        cancelT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional. The callback runs first and dismiss always follows.
                if (upAppClickListener != null)
                    upAppClickListener.onCancel();
                dismiss();
            }
        });
        affirmT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (upAppClickListener != null)
                    upAppClickListener.onAffirm();
                dismiss();
            }
        });

    }

    public interface UpAppClickListener {
        void onCancel();

        void onAffirm();
    }


    /**
     * Wraps setCancelable, so calling it with true after creation lets the back key close the
     * prompt again.
     */
    public void setCancelEnable(boolean enable) {
        setCancelable(enable);
    }

    /**
     * 点击结果回调
     *
     * @param upAppClickListener 监听者
     */
    public void setUpAppClickListener(UpAppClickListener upAppClickListener) {
        this.upAppClickListener = upAppClickListener;
    }

}
