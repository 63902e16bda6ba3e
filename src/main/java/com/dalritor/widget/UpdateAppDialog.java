/*
 * Shows a yes/no prompt with the given title and message and reports the choice to an optional
 * Handler. The constructor only stores these values. onCreate inflates the layout, fills the two
 * text views and wires both buttons. Each button sends its message when a handler is set and then
 * dismisses the dialog.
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

public class UpdateAppDialog extends Dialog {

	private Button yes_layout;
	private Button no_layout;
	private TextView message_txt;
	private TextView title_txt;
	Context context;
	private Handler messageHanlder;
	/**
	 * Lets the anonymous click listeners refer to the dialog itself.
	 */
	private UpdateAppDialog mySelf = this;
	private String msg;
	private String title;

	public UpdateAppDialog(Context context, String title, String msg, Handler messageHanlder) {

		super(context, R.style.dialogs);
		this.context = context;
		this.messageHanlder = messageHanlder;
		this.msg = msg;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upate_app_dialog);
		setCanceledOnTouchOutside(false);

		yes_layout = (Button) findViewById(R.id.yes_btn);
		no_layout = (Button) findViewById(R.id.no_btn);
		title_txt = (TextView) findViewById(R.id.title_txt);
		title_txt.setText(title);
		message_txt = (TextView) findViewById(R.id.message_txt);
		message_txt.setText(msg);
		// Sends what = 1 for "yes", what = 2 for "no" to the handler.
		yes_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageHanlder != null) {
					// This local msg hides the String field of the same name.
					Message msg = new Message();
					msg.what = 1;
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
		// Overrides the earlier false, so a touch outside cancels the dialog, and that cancel
		// sends nothing to the handler.
		mySelf.setCanceledOnTouchOutside(true);
	}

}
