/*
 * Shows a full-screen popup titled with a Location's name and listing the Describe rows whose key
 * column equals that location's key. Tapping a row flags it checked and passes it to the listener
 * with a null detail. getInstance shares one instance per Context. The constructor only builds the
 * window; setLocation fetches the DAO and runs initView, so it must be called before show, and
 * each call sets the title, list data and listeners again for the new location. The popup closes
 * on a tap on bg, on a finished swipe of the SildingFinishLayout, or after a selection.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.DescribePopAdapter;
import com.dalritor.bean.Describe;
import com.dalritor.bean.DescribeDetail;
import com.dalritor.bean.Location;
import com.dalritor.db.DBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DescribeGroupPop extends PopupWindow {
	 View contentV;
	 public PopupWindow pop;
  	 View bgV;
	 int lastposition=0;
	 ListView listV;
	 TextView titleT;
	 DescribePopAdapter adapter;
	 Dao<Describe, Integer> describeDao;
	 int describeType;
	 long animduring=300;
	 int direction=1;
	 Button okB;
	 Describe describe;
	 public interface OnPopResultListener{
		  void onResult(Describe describe,DescribeDetail describeDetail);
	 }
	  
	 OnPopResultListener onPopResultListener;
	 Context context;
	 View tabV;
	 /**
	  * The kept instance also holds a strong reference to the Context it was built with.
	  */
	 static DescribeGroupPop describeGroupPop;
	 /**
	  * A new instance is created on the first call and whenever the context differs from the one
	  * the kept instance was built with; otherwise the kept instance is reused.
	  */
	 public static DescribeGroupPop getInstance(Context context){
		 // The Context is compared by reference, so a different Context object always yields a new
		 // instance, even for the same screen.
		 if(describeGroupPop==null||describeGroupPop.context!=context){
			 describeGroupPop=new DescribeGroupPop(context);
		 }
		 return describeGroupPop;
	 }
 	 /**
 	  * Calling the constructor directly skips the shared instance kept by getInstance.
 	  */
 	 public DescribeGroupPop(Context context) {
		this.context = context;
		contentV = LayoutInflater.from(context).inflate(R.layout.pop_describ_group,null);
		pop = new PopupWindow(contentV,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
  		pop.setBackgroundDrawable(new BitmapDrawable());
  		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		
	}
	 Location location ;
	 public void setLocation(Location location){
		this.location = location;
		DBHelper daoHelper = DBHelper.getInstance();
		try {
			describeDao =daoHelper.getDao(Describe.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initView();
	 }
	 
	 /**
	  * Reads location for the title and the query, so it works only after setLocation has assigned
	  * it.
	  */
	 public void initView(){
		 SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) contentV.findViewById(R.id.sildingFinishLayout);
		 mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

			 @Override
			 public void onSildingFinish() {
				 pop.dismiss();
			 }

			 @Override
			 public void onSildingStart() {

			 }
		 });
		 LinearLayout layout = (LinearLayout) contentV.findViewById(R.id.layout);
		 titleT = (TextView) contentV.findViewById(R.id.title);
		 titleT.setText(location.getLocationName());
		 bgV =contentV.findViewById(R.id.bg);
  		 bgV.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View v){
  				pop.dismiss();
  		    }
  		 });
		 listV = (ListView) contentV.findViewById(R.id.listview);
		 mSildingFinishLayout.setTouchView(listV);
		 adapter=new DescribePopAdapter(context);
		 listV.setAdapter(adapter);
		 try {
			// Rows are matched on the key column against the location's key; an unknown key gives
			// an empty list, and a SQLException is only printed.
			List<Describe> list = describeDao.queryForEq("key",location.getKey());
			adapter.setData(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  	// The tapped row is kept in the describe field and flagged checked, and the
				  	// adapter is told to redraw so the flag shows.
				  	describe = adapter.getItem(position);
				    describe.setIscheck(true);
				    adapter.notifyDataSetChanged();
				    lastposition=position;
			        // No detail is chosen at this level, so this path always passes null as the
			        // second argument.
			        result(describe,null);
			}
		});
	}
	
	public void show(View v){
	    pop.showAsDropDown(v);
	    // Remembers the anchor view the popup was last shown under.
	    tabV=v;
	}
	
	public void result(Describe describe,DescribeDetail describeDetail){
		if(onPopResultListener!=null){
			onPopResultListener.onResult(describe,describeDetail);
		}
		pop.dismiss();
	}
	public OnPopResultListener getOnPopResultListener() {
		return onPopResultListener;
	}

	public void setOnPopResultListener(OnPopResultListener onPopResultListener) {
		this.onPopResultListener = onPopResultListener;
	}
	
	
	
}
