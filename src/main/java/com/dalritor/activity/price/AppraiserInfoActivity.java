/*
 * Shows a ListView whose rows come from AppraiserAdapter, with a header view inflated from its own
 * layout above them. onCreate sets the content layout before initView, which needs the list view
 * to exist.
 */
package com.dalritor.activity.price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.AppraiserAdapter;

public class AppraiserInfoActivity extends BaseActivity{
	AppraiserAdapter adapter;
	
	ListView listV;
	View headV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraiser_info_activity);
		initView();
	}
	private void initView(){
		listV = (ListView)findViewById(R.id.listview);
		headV = LayoutInflater.from(this).inflate(R.layout.head_appraiser_info, null);
		// The header is attached before setAdapter; on older platform versions ListView rejects a
		// header added after an adapter is set.
		listV.addHeaderView(headV);
		adapter = new AppraiserAdapter(getApplicationContext());
		listV.setAdapter(adapter);
	}

}
