/*
 * Modal prompt with a yes and a no button whose text depends on the type given to the constructor.
 * Each button reports a fixed code to an optional OnDialogResult callback, set through
 * setOnDialogResult, and then closes the dialog. Without a callback the buttons only dismiss.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;

public class ScoreDialog extends Dialog {

    Context context;
    private Button yes_layout;
    private Button no_layout;
    private TextView tips_txt;
    /**
     * Refers to the dialog from inside the anonymous click listeners, where this would be the
     * listener.
     */
    private ScoreDialog mySelf = this;
    private int mType = 0;

    public interface OnDialogResult {
        /**
         * Receives 1 for the yes button and 2 for the no button.
         */
        void onresult(int result);
    }

    OnDialogResult onDialogResult;
    
    public ScoreDialog(Context context, int type) {
        super(context, R.style.dialogs);
        this.context = context;
        mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_dialog);
        // The back key and outside taps cannot close the dialog, so the user has to press one of
        // the two buttons here.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        yes_layout = (Button) findViewById(R.id.yes_btn);
        no_layout = (Button) findViewById(R.id.no_btn);
        tips_txt = (TextView) findViewById(R.id.tips_txt);
        // Types 1 and 2 differ only in the prompt. Any other type, including the default 0, shows
        // a third prompt and labels the no button "don't remind again" instead of "remains to be
        // seen".
        if (mType == 1) {
            tips_txt.setText("客官，公平价过了您的试用期吗？");
            no_layout.setText("有待观察");
        }else if(mType==2){
            tips_txt.setText("客官，赏公平价一个好评呗~");
            no_layout.setText("有待观察");
        } else {
            tips_txt.setText("客官，公平价迫切需要您的支持~");
            no_layout.setText("不再提示");
        }
        yes_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogResult != null) {
                    onDialogResult.onresult(1);
                }
                mySelf.dismiss();
            }
        });
        no_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDialogResult != null) {
                    onDialogResult.onresult(2);
                }
                mySelf.dismiss();
            }
        });

    }

    public int getType() {
        return mType;
    }

    public OnDialogResult getOnDialogResult() {
        return onDialogResult;
    }

    public void setOnDialogResult(OnDialogResult onDialogResult) {
        this.onDialogResult = onDialogResult;
    }
}
