/*
 * Shows a message with a confirm button and an optional refresh button. Either button calls the
 * matching ISellSameCar method, then mDismiss records a point event before closing. If no callback
 * was given, the buttons do nothing and the dialog stays open. isPrivate decides whether the
 * refresh button and its divider line appear.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.api.Piont;
import com.dalritor.manage.PointRecordManage;

public class SellSameCarDialog extends Dialog implements View.OnClickListener {
	private Button refresh_btn, sellcar_btn;

	private TextView mTextView;

	private String msg;

	public interface ISellSameCar {
		void refresh();

		void sellSmaeCar();
	}

	private ISellSameCar mISellSameCar;

	private Context context;
	private boolean isPrivate = false;

	public SellSameCarDialog(Context context, String msg,
			ISellSameCar sellSameCar,boolean isprivate) {
		super(context, R.style.dialogs);
		this.context = context;
		mISellSameCar = sellSameCar;
		this.msg = msg;
		this.isPrivate = isprivate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sellcar_same_layout);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		sellcar_btn = (Button) findViewById(R.id.yes_btn);
		mTextView = (TextView) findViewById(R.id.tips_txt);
		mTextView.setText(msg);
		refresh_btn.setOnClickListener(this);
		sellcar_btn.setOnClickListener(this);
		// The refresh button and divider are only ever made visible here. Otherwise they keep
		// their layout visibility, and the confirm button gets a different background.
		if(isPrivate){
			refresh_btn.setVisibility(View.VISIBLE);
			findViewById(R.id.line).setVisibility(View.VISIBLE);
		}else{
			sellcar_btn.setBackgroundResource(R.drawable.dialog_all_button_bg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == refresh_btn) {
			if (mISellSameCar != null) {
				mISellSameCar.refresh();
				mDismiss();
			}
		} else if (v == sellcar_btn) {
			if (mISellSameCar != null) {
				mISellSameCar.sellSmaeCar();
				mDismiss();
			}
		}
	}

	/**
	 * Records the same SellCarDuplicateAlertCancel event for both buttons before dismissing.
	 */
	private void mDismiss() {
		PointRecordManage.getInstance().addPoint(
				context,
				Piont.SellCarDuplicateAlertCancel
			);
		dismiss();
	}
}
