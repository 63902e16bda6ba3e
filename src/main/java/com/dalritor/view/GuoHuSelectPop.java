/*
 * Shows a full-screen animated popup of fixed choices from guohu_select_pop. It reports the tapped
 * choice's label together with an integer read from that label's tag. getInstance keeps one
 * instance per Context, and the constructor gives every child of the layout view a click listener
 * through initView. A tap on bg or on any choice closes the window.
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

public class GuoHuSelectPop extends PopupWindow {
	 View contentV;
	 public PopupWindow pop;
  	 View bgV;
	 int lastposition=0;
	 TextView titleT;
	 DescribePopAdapter adapter;
	 Dao<Describe, Integer> describeDao;
	 int describeType;
	 long animduring=300;
	 int direction=1;
	 public interface OnCheckResult{
		  void result(String text,int describeId);
	 }
	  
	 OnCheckResult onCheckResult;
	 Context context;
	 static GuoHuSelectPop guoHuSelectPop;
	 /**
	  * A new instance is created on the first call and whenever the context differs from the one
	  * the kept instance was built with; otherwise the kept instance is reused.
	  */
	 public static GuoHuSelectPop getInstance(Context context){
		 if(guoHuSelectPop==null||guoHuSelectPop.context!=context){
			 guoHuSelectPop=new GuoHuSelectPop(context);
		 }
		 return guoHuSelectPop;
	 }
 	 public GuoHuSelectPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.guohu_select_pop,null);
		pop = new PopupWindow(contentV,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
  		pop.setBackgroundDrawable(new BitmapDrawable());
  		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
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
		 for(int i=0;i<layout.getChildCount();i++){
			 // Prints the child count once per child.
			 System.out.println("layout.getChildCount()"+layout.getChildCount());
			 View childV = layout.getChildAt(i);
			 final TextView text = (TextView) childV.findViewById(R.id.text);
			 childV.setOnClickListener(new View.OnClickListener(){
				 @Override
				 public void onClick(View view) {
					 // the item's tag holds its numeric value
					 if(onCheckResult!=null&&text!=null){
						// The tag must be non-null and hold a base-10 integer string: a tag of "3"
						// reports 3, while a missing tag or a tag of "a" throws in toString or
						// parseInt, so dismiss is not reached.
						onCheckResult.result(text.getText().toString(),Integer.parseInt(text.getTag().toString()));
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
	 * The callback is stored under onCheckResult and read only when a choice is tapped.
	 */
	public void setOnCheckResult(OnCheckResult onPopResultListener) {
		this.onCheckResult = onPopResultListener;
	}
	
	
	
}
