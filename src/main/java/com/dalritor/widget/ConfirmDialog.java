/*
 * Yes/no confirmation dialog that shows a message and reports the answer through an optional
 * Handler. A yes tap sends a Message with what = 1 and a no tap sends what = 2; either tap then
 * dismisses the dialog. The constructor only stores the text and handler, and onCreate applies
 * them once the layout exists.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;

public class ConfirmDialog extends Dialog {
	private ConfirmDialog mySelf = this;
	private TextView tips_txt; 
	private Button yes_layout;
	private Button no_layout;
    Context context;
    private Handler messageHanlder;
    private String msg;
    public ConfirmDialog(Context context,String msg ,Handler messageHanlder) {
        super(context,R.style.dialogs);
        this.context = context;
        this.messageHanlder = messageHanlder;
        this.msg = msg;
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.confirm_dialog);
        
        // This is overridden by setCanceledOnTouchOutside(true) at the end of onCreate, so outside
        // taps do cancel the dialog, and such a cancel sends no message.
        this.setCanceledOnTouchOutside(false);
        
        yes_layout = (Button)this.findViewById(R.id.yes_btn);
        
        no_layout = (Button)this.findViewById(R.id.no_btn);
        
        tips_txt = (TextView)this.findViewById(R.id.tips_txt);
        tips_txt.setText(this.msg);
        yes_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageHanlder != null){
					// A new Message is built on each tap; with a null handler the tap only
					// dismisses.
					Message msg = new Message();
					msg.what = 1;
					messageHanlder.sendMessage(msg);
				}
				// mySelf is used because inside the anonymous listener, this refers to the
				// listener, not the dialog.
				mySelf.dismiss();
			}
		});
        
        no_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageHanlder != null){
					Message msg = new Message();
					msg.what = 2;
					messageHanlder.sendMessage(msg);
				}
				mySelf.dismiss();
			}
		});
        
        mySelf.setCanceledOnTouchOutside(true);
    }
}
