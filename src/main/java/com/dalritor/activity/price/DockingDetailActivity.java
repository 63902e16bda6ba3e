/*
 * Lists docking details beneath an inflated header view, and its single button opens
 * AssessmentCommentActivity. The adapter is built with the application context and is given no
 * data here, so any rows come from the adapter itself.
 */
package com.dalritor.activity.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.DockingDetailAdapter;

public class DockingDetailActivity extends BaseActivity {

    ListView listV;
    DockingDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.docking_detail_activity);
	initView();
    }

    private void initView() {
	listV = (ListView) findViewById(R.id.listview);
	View headV = LayoutInflater.from(getApplicationContext()).inflate(R.layout.head_docking_detail,
		null);
	// The header is added before setAdapter, which keeps this working on older platform versions
	// that reject headers added after an adapter is set.
	listV.addHeaderView(headV);
	adapter = new DockingDetailAdapter(getApplicationContext());
	listV.setAdapter(adapter);
	Button b = (Button) findViewById(R.id.btn);
	b.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		// The comment screen is started with no extras, so it gets no context about which docking
		// entry was viewed.
		Intent it = new Intent(getApplicationContext(), AssessmentCommentActivity.class);
		startActivity(it);
	    }
	});
    }

}
