/*
 * Shows a static diagram screen: it only sets the schematic layout and its title, with no logic of
 * its own.
 */
package com.dalritor.activity.price;

import android.os.Bundle;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;

public class SchematicActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schematic_activity);
		setTitle("示意图");
	}
}
