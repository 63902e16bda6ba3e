/*
 * Confirmation dialog that shows a message and yes/no buttons. It reports the choice to the
 * caller's Handler as what 1 for yes or 2 for no, then dismisses. With a null Handler the buttons
 * only dismiss. setConfirmTitle must be called before the dialog is first shown, because onCreate
 * reads confirmTitle only once.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;

public class PhoneDialog extends Dialog {

	private Button yes_layout;
	private Button no_layout;
	private TextView title_txt;
	private String title;
	private String confirmTitle;
	private Handler messageHanlder;
	Context context;
	/**
	 * Lets the anonymous listeners below dismiss the dialog itself.
	 */
	private PhoneDialog mySelf = this;

	public PhoneDialog(Context context, String messageTxt,
			Handler messageHanlder) {
		super(context, R.style.dialogs);
		this.context = context;
		this.messageHanlder = messageHanlder;
		this.title = messageTxt;
	}
	
	public void setConfirmTitle(String title) {
		confirmTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.phone_dialog);
		this.setCanceledOnTouchOutside(false);
		yes_layout = (Button) this.findViewById(R.id.yes_btn);
		// A null or empty confirmTitle keeps the layout's own button text.
		if (!TextUtils.isEmpty(confirmTitle))
			yes_layout.setText(confirmTitle);
		no_layout = (Button) this.findViewById(R.id.no_btn);
		title_txt = (TextView) this.findViewById(R.id.phone_number);
		title_txt.setText(title);

		yes_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageHanlder != null) {
					Message msg = new Message();
					msg.what = 1;
					// The message goes through the Handler's queue, so the caller gets it after
					// this click returns and the dialog is already dismissed.
					messageHanlder.sendMessage(msg);
				}
				mySelf.dismiss();
			}
		});

		no_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageHanlder != null) {
					Message msg = new Message();
					msg.what = 2;
					messageHanlder.sendMessage(msg);
				}
				mySelf.dismiss();
			}
		});

		// This later call sets the final state: touching outside cancels the dialog, and that path
		// sends no message to the handler.
		this.setCanceledOnTouchOutside(true);
	}

}
