/*
 * Shows a help dialog that closes when its close image is tapped. onCreate stretches the window to
 * the full screen width and keeps a 20 dp gap on the left and right.
 */
package com.dalritor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dalritor.R;
import com.dalritor.utility.DhUtil;

public class SellCarHelpDialog extends Dialog implements View.OnClickListener {
	private ImageView cancalImageView;
	private int padding;

	public SellCarHelpDialog(Context context) {
		super(context, R.style.dialogs);
		// The 20 dp side gap is converted to pixels with the constructor's context and applied in
		// onCreate.
		padding = DhUtil.dip2px(context, 20);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_car_help_dialog);
		Window win=getWindow();
		// With MATCH_PARENT width below, this decor padding leaves the gap on each side while the
		// height wraps the content.
		win.getDecorView().setPadding(padding, 0, padding, 0);
		WindowManager.LayoutParams lp = win.getAttributes();  
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
		win.setAttributes(lp);  

		cancalImageView = (ImageView) findViewById(R.id.cancle);
		cancalImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancalImageView) {
			dismiss();
		}

	}
}
