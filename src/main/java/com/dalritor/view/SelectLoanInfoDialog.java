/*
 * Shows a titled, non-cyclic wheel of the names in a LoanEnumsData list and reports only the
 * chosen index through OnDialogCallBack. getDay turns the list into names in list order, so the
 * caller maps the index back into its own list. onCreate loads the layout and initView sets the
 * title, buttons and wheel.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.LoanEnumsData;
import com.dalritor.widget.adapters.ArrayWheelAdapter;
import com.dalritor.widget.views.WheelView;

import java.util.List;

public class SelectLoanInfoDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private WheelView yearWheelView;
	private TextView cancleTextView, confirmTextView, tv_share_title;
	private String[] datas;
	private ArrayWheelAdapter<String> stringArrayWheelAdapter;
	private String type;

	/**
	 * The order of this list fixes which index the callback reports. The list may be null.
	 */
	List<LoanEnumsData> data_list;
	String title;
	public interface OnDialogCallBack {
		public void onDateBack(int index);
	}

	private OnDialogCallBack mOnDialogCallBack;

	public SelectLoanInfoDialog(Context context, String title,  List<LoanEnumsData> data_list,
			OnDialogCallBack onDialogCallBack) {
		super(context, R.style.dialogs);
		mContext = context;
		this.data_list = data_list;
		this.title = title;
		mOnDialogCallBack = onDialogCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loan_info);
		initView();
	}

	private void initView() {
		yearWheelView = (WheelView) findViewById(R.id.year_view);
		cancleTextView = (TextView) findViewById(R.id.btn_myinfo_cancel);
		confirmTextView = (TextView) findViewById(R.id.btn_myinfo_sure);
		tv_share_title = (TextView) findViewById(R.id.tv_share_title);
		tv_share_title.setText(title);
		cancleTextView.setOnClickListener(this);
		confirmTextView.setOnClickListener(this);
		datas = getDay();
		stringArrayWheelAdapter = new ArrayWheelAdapter<String>(mContext, datas);
		stringArrayWheelAdapter.setItemResource(R.layout.time_tiem);
		stringArrayWheelAdapter.setItemTextResource(R.id.text);
		yearWheelView.setViewAdapter(stringArrayWheelAdapter);
		yearWheelView.setCurrentItem(0);
		yearWheelView.setVisibleItems(3);
		yearWheelView.setCyclic(false);// 是否循环
	}

	@Override
	public void onClick(View view) {
		if (view == cancleTextView) {
			dismiss();
		}
		if (view == confirmTextView) {
			if (mOnDialogCallBack != null) {
				// The index is a position in data_list, because getDay keeps the list order. The
				// dialog closes only when a callback was given.
				mOnDialogCallBack.onDateBack(yearWheelView.getCurrentItem());
				dismiss();
			}
		}
	}

	/**
	 * Reads each item's name in list order, so wheel position i matches data_list.get(i). A null
	 * list gives a zero-length array and an empty wheel.
	 */
	public String[] getDay() {
		String[] mStrings;
		if (data_list!=null){
			mStrings = new String[data_list.size()]; 
			for (int i = 0; i < data_list.size(); i++){
				mStrings[i] = data_list.get(i).getName();
			} 
		}else{
			mStrings = new String[0]; 
		}
		return mStrings;
	}
}
