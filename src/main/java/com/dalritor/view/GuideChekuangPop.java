/*
 * Shows a full-screen popup whose choices are the fixed children of the layout view in
 * baoyang_select_pop. When a choice is tapped, its text and its child position are reported.
 * initView runs once from the constructor and gives every child a click listener. A tap on bg or
 * on any choice closes the window, and no animation style is set on it.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.DescribePopAdapter;
import com.dalritor.bean.Describe;
import com.j256.ormlite.dao.Dao;

public class GuideChekuangPop extends PopupWindow {
	  View contentV;
	  public  PopupWindow pop;
	  DescribePopAdapter adapter;
	  View bgV;
	  TextView titleT;
	 
	  Dao<Describe, Integer> describeDao;
	  int describeType;
	  long animduring=300;
	  int direction=1;
	  int lastposition=0;
	  Context context;
	  public interface OnCheckResult{
		  void result(String text,int value);
	  }
	  
	  OnCheckResult onCheckResult;
	  
	public GuideChekuangPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.baoyang_select_pop,null);
		pop = new PopupWindow(contentV,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
  		pop.setBackgroundDrawable(new BitmapDrawable());
  		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		initView();
	}
	public void initView(){
		
		bgV =contentV.findViewById(R.id.bg);
  		bgV.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View v){
  				pop.dismiss();
  		    }
  		 });
		LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
		// The child's position is its reported value: tapping the third child reports value 2.
		for(int i=0;i<layout.getChildCount();i++){
			
			// Final copies let each anonymous listener capture the value and text of its own
			// iteration.
			final int value=i;
			final TextView text = (TextView) layout.getChildAt(i).findViewById(R.id.text);
			View childV = layout.getChildAt(i);
			childV.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// A child without a text view reports nothing, but the popup still closes.
					if(onCheckResult!=null&&text!=null){
						onCheckResult.result(text.getText().toString(),value);
					}
					pop.dismiss();
				}
			});
		}
	}
	
	public void show(View v){
	    pop.showAsDropDown(v);
	}
	public OnCheckResult getOnCheckResult() {
		return onCheckResult;
	}
	/**
	 * The callback is read at tap time, so it can be set at any point before a choice is tapped.
	 */
	public void setOnCheckResult(OnCheckResult onCheckResult) {
		this.onCheckResult = onCheckResult;
	}
	
}
