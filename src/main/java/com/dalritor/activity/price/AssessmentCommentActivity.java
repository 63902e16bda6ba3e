/*
 * Shows the comment form layout and opens AssessmentCommentResultActivity, with no extras, when
 * the view with id comment is tapped.
 */
package com.dalritor.activity.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

public class AssessmentCommentActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessment_comment_activity);
		// findViewById must run after setContentView, or the lookup returns null and
		// setOnClickListener throws.
		findViewById(R.id.comment).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),AssessmentCommentResultActivity.class);
				startActivity(it);
			}
		});
	}
}
