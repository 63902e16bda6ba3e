/*
 * Displays the comment result layout and does nothing else; it holds no state and reads no extras
 * from its Intent.
 */
package com.dalritor.activity.price;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

public class AssessmentCommentResultActivity extends BaseActivity{
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assessmentcomment_result_activity);
	}
}
