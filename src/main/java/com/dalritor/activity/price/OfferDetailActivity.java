/*
 * Lists offer details beneath a header view and opens DockingDetailActivity from its "see" button.
 * The header is inflated with the activity as its context and added before the adapter is set. The
 * adapter itself is given the application context.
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
import com.dalritor.adapter.OfferDetailAdapter;

public class OfferDetailActivity extends BaseActivity implements View.OnClickListener {

    Button seeB;
    ListView listV;
    OfferDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.offer_detail_activity);
	initView();
    }

    private void initView() {
	listV = (ListView) findViewById(R.id.listview);
	View headV = LayoutInflater.from(this).inflate(R.layout.head_offer_detail, null);
	listV.addHeaderView(headV);

	adapter = new OfferDetailAdapter(getApplicationContext());
	listV.setAdapter(adapter);

	seeB = (Button) findViewById(R.id.see);
	seeB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.see:
	    // The next screen is started without extras, so nothing about the selected offer is passed
	    // along.
	    Intent it = new Intent(getApplicationContext(), DockingDetailActivity.class);
	    startActivity(it);
	    break;
	default:
	    break;
	}

    }

}
