/*
 * Shows a full-screen popup listing the DescribeDetail rows whose describeId column equals the id
 * passed to the constructor, and reports the row the user taps. The constructor builds the inner
 * window, fetches the DAO and fills the list through initView, so the rows are loaded once per
 * instance. A tap on an item goes through result, which notifies the listener if one is set and
 * then closes the popup. A tap on the bg view only closes it.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalritor.R;
import com.dalritor.adapter.DescribeChildPopAdapter;
import com.dalritor.bean.DescribeDetail;
import com.dalritor.db.DBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DecribeChildPop extends PopupWindow {
	  View contentV;
	  /**
	   * The methods of this class show and dismiss only this inner window, never the PopupWindow
	   * the class itself extends.
	   */
	  public PopupWindow pop;
	  View bgV;
	  ListView listV;
	  
	  DescribeChildPopAdapter adapter;
	  Dao<DescribeDetail, Integer> describeDetailDao;
	
	  long animduring=300;
	  int direction=1;
	  Button okB;
	  public interface OnPopResultListener{
		  void onResult(DescribeDetail describeDetail);
	  }
	  
	  OnPopResultListener onPopResultListener;
	  Context context;
	public DecribeChildPop(Context context,int  describeId) {
		this.context = context;
		// Stored before initView runs, because the list query filters on this id.
		this.describeId=describeId;
		contentV = LayoutInflater.from(context).inflate(R.layout.pop_describe_child,null);
		pop = new PopupWindow(contentV,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
  		pop.setBackgroundDrawable(new BitmapDrawable());
  		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setAnimationStyle(R.style.PopupAnimation);
		DBHelper daoHelper = DBHelper.getInstance();
		try {
			describeDetailDao =daoHelper.getDao(DescribeDetail.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initView();
	}
	int describeId;
	
	public void initView(){
		
		bgV =contentV.findViewById(R.id.bg);
  		bgV.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View v){
  				pop.dismiss();
  		    }
  		});
		
		listV = (ListView) contentV.findViewById(R.id.listview);;
 		adapter=new DescribeChildPopAdapter(context);
 		listV.setAdapter(adapter);
 		try {
 			// queryForEq matches the describeId column exactly, so an id with no rows leaves the
 			// list empty; a SQLException is only printed and the adapter gets no data.
 			List<DescribeDetail> list = describeDetailDao.queryForEq("describeId",describeId);
 			adapter.setData(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		listV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 	// The position indexes the adapter's data in the order the query returned it.
				 	DescribeDetail describe = adapter.getItem(position);
				 	result(describe);
			}
		});
		
		
		
	}
	
	public void show(View v){
	    pop.showAsDropDown(v);
	}
	
	/**
	 * The popup closes whether or not a listener is set, so a selection always ends the popup.
	 */
	public void result(DescribeDetail describeDetail){
		if(onPopResultListener!=null){
			onPopResultListener.onResult(describeDetail);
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
