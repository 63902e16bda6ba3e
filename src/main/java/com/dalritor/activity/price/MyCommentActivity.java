/*
 * Shows comments in a single ListView that switches between two adapters when the left or right
 * button is pressed. Both adapters are created once in initView and kept, so each switch reuses
 * the same instances. The left adapter is the one shown first.
 */
package com.dalritor.activity.price;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.CommentLeftAdapter;
import com.dalritor.adapter.CommentRightAdapter;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener {

    ListView listV;
    CommentLeftAdapter leftAdapter;
    Button rightB, leftB;
    CommentRightAdapter rightAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.mycomment_activity);
	initView();
    }

    private void initView() {
	listV = (ListView) findViewById(R.id.listview);
	leftAdapter = new CommentLeftAdapter(getApplicationContext());
	rightAdapter = new CommentRightAdapter(getApplicationContext());
	listV.setAdapter(leftAdapter);
	rightB = (Button) findViewById(R.id.right);
	leftB = (Button) findViewById(R.id.left);
	rightB.setOnClickListener(this);
	leftB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.left:
	    // Setting an adapter again makes the list rebuild its rows from that adapter's current
	    // contents.
	    listV.setAdapter(leftAdapter);
	    break;
	case R.id.right:
	    listV.setAdapter(rightAdapter);
	    break;
	default:
	    break;
	}
    }
}
