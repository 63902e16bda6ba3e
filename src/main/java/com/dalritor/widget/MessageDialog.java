/*
 * Notification dialog that shows a message and up to two tappable rows. The chat row (tips_rl)
 * sends what = 1 and logs a click as eval_chatNotReadNotification. The sell-car row (sell_car_rl)
 * sends what = 2 and logs eval_personalSellCarNotification. Both rows then dismiss the dialog.
 * showChat and showUser only decide which rows are visible; listeners are attached to both rows
 * either way.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.Monitor;
import com.dalritor.utility.StepMonitor;

public class MessageDialog extends Dialog {
	private MessageDialog mySelf = this;
	private boolean showUser = false;
	private boolean showChat = false;
	Context context;
	private Handler messageHanlder;
	private String msg;

	public MessageDialog(Context context, String msg, boolean showChat,
			boolean showUser, Handler messageHanlder) {
		super(context, R.style.dialogs);
		this.context = context;
		this.messageHanlder = messageHanlder;
		this.msg = msg;
		this.showUser = showUser;
		this.showChat = showChat;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_dialog);

		// Hiding uses GONE, so the row takes no space and receives no taps, although its listener
		// is still attached below.
		if (!showUser) {
			findViewById(R.id.sell_car_rl).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.message_tip)).setText(msg);

		if (!showChat) {
			findViewById(R.id.tips_rl).setVisibility(View.GONE);
		}

		findViewById(R.id.tips_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (messageHanlder != null) {
							// The handler is optional; with null, only the monitor entry is
							// recorded.
							Message msg = new Message();
							msg.what = 1;
							messageHanlder.sendMessage(msg);
						}
						// The click is logged even when no handler is set, with the current time
						// in milliseconds and a value of 1.0.
						StepMonitor
								.getInstance()
								.addMonitor(
										new Monitor(
												"click",
												"eval_chatNotReadNotification",
												System.currentTimeMillis(), 1.0F));
						mySelf.dismiss();
					}
				});
		findViewById(R.id.sell_car_rl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (messageHanlder != null) {
							Message msg = new Message();
							msg.what = 2;
							messageHanlder.sendMessage(msg);
						}
						StepMonitor
								.getInstance()
								.addMonitor(
										new Monitor(
												"click",
												"eval_personalSellCarNotification",
												System.currentTimeMillis(), 1.0F));

						mySelf.dismiss();
					}
				});

		// Outside taps cancel the dialog without sending a message or logging a click.
		mySelf.setCanceledOnTouchOutside(true);
	}
}
