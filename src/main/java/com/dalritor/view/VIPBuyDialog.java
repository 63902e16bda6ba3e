/*
 * Shows a VIP prompt with an optional picture and description. The buy button opens
 * VIPDetailActivity and closes the dialog, and tapping the bg view only closes it. The
 * constructors differ only in which fields they set, so unset pic, start and end stay 0 and des
 * stays null. onCreate reads them to decide the picture, the highlight and whether the buy button
 * shows.
 */
package com.dalritor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.vip.VIPDetailActivity;

public class VIPBuyDialog extends AlertDialog{
	Context mContext;
	int pic;
	String des;
	int start,end;
	public VIPBuyDialog(Context context,int pic,String des){
		super(context, R.style.dialogs);
		mContext = context;
		this.pic = pic;
		this.des = des;
	}
	public VIPBuyDialog(Context context){
		super(context, R.style.dialogs);
		mContext = context;
	}
	public VIPBuyDialog(Context context,int pic,String des,int start,int end){
		super(context, R.style.dialogs);
		mContext = context;
		this.pic = pic;
		this.des = des;
		this.start = start;
		this.end = end;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_buy_dialog);
		findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, VIPDetailActivity.class);
				mContext.startActivity(it);
				dismiss();
			}
		});
		findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ImageView picI = (ImageView) findViewById(R.id.pic);
		TextView desT = (TextView) findViewById(R.id.des);
		// A pic of 0 keeps the layout's own image.
		if (pic != 0){
			picI.setImageResource(pic);
		}
		// A null or empty des leaves the text and the buy button as the layout defines them.
		if (!TextUtils.isEmpty(des)){
			// A nonzero start colours characters start to end-1 in red and hides the buy button.
			// For example, des "abcdef" with 2 and 4 colours "cd". A start of 0 counts as no
			// highlight. setSpan throws if the range falls outside des.
			if (start != 0){
				SpannableStringBuilder builder = new SpannableStringBuilder(des);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_red));
				builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				desT.setText(builder);
				findViewById(R.id.buy).setVisibility(View.GONE);
			}else{
				desT.setText(des);
				findViewById(R.id.buy).setVisibility(View.VISIBLE);
			}
			
		}
	}
}
