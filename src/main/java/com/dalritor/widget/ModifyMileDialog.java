/*
 * Shows a dialog where the user types a mileage in ten-thousand-kilometre units. It checks the
 * value against an upper limit set in the constructor and hands it, as a two-decimal string, to
 * the caller object chosen by type. The caller is stored as a plain Object and cast in onClick:
 * type 0 casts it to MyLikeCarFragment, and types 1 and 2 cast it to MainTainActivity, so the
 * object passed must match the type. setTitle only takes effect after onCreate has created the
 * title view.
 */
package com.dalritor.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.MainTainActivity;
import com.dalritor.activity.car.MyLikeCarFragment;
import com.dalritor.utility.DhUtil;

import java.text.DecimalFormat;

public class ModifyMileDialog extends Dialog implements
		View.OnClickListener {

	/**
	 * Routing code for the result: 0 calls modifymiles on the fragment, 1 calls modifyMile and 2
	 * calls havdMaintain on the activity; any other value leaves the dialog open after a valid
	 * entry.
	 */
	private int type = 0;
	private Object object;
	private TextView titleTextView, messageTextView;
	private Button button;
	/**
	 * Upper limit in ten-thousand-kilometre units, used both for the range check and in the error
	 * message.
	 */
	private double miles;
	private EditText editText;
	private ImageView cancleButton;
	private int padding;
	private RadioGroup radioGroup;
	private LinearLayout typeLinearLayout;
	private View lineView;
	private String baoyang_type;

	public ModifyMileDialog(Context context, int miles, Object obj, int type) {
		super(context, R.style.dialogs);
		this.object = obj;
		this.type = type;
		// A miles value of -1 gives a default limit of 100.00.
		if (miles == -1) {
			this.miles = 100.00;
		} else {
			// Integer division happens before the value is widened to double, so 123456 becomes 12
			// and then 12.0; the fraction is dropped.
			this.miles = miles / 10000;
		}
		// Computed once from 20dp here and applied as side padding to the window in onCreate.
		padding = DhUtil.dip2px(context, 20);
	}

	/**
	 * Before onCreate runs, titleTextView is null and the call does nothing.
	 */
	public void setTitle(String string) {
		if (titleTextView != null) {
			titleTextView.setText(string);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_mile_layout);
		Window win = getWindow();
		// With MATCH_PARENT width, this padding leaves a 20dp margin on each side of the dialog.
		win.getDecorView().setPadding(padding, 0, padding, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		typeLinearLayout = (LinearLayout) findViewById(R.id.baoyang_type);
		editText = (EditText) findViewById(R.id.mile_edit);
		lineView = findViewById(R.id.line_type);
		messageTextView = (TextView) findViewById(R.id.message);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		radioGroup = (RadioGroup) findViewById(R.id.group);
		cancleButton = (ImageView) findViewById(R.id.cancle);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleTextView = (TextView) findViewById(R.id.title);
		// Type 2 swaps in the maintenance title and label; all other types keep the layout's text.
		if (type == 2) {
			typeLinearLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			titleTextView.setText("请选择填写保养信息");
			messageTextView.setText("上次保养里程");
		} else {
			typeLinearLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// R.id.big records "big"; any other checked id records "small".
						if (checkedId == R.id.big) {
							baoyang_type = "big";
						} else {
							baoyang_type = "small";
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		String mile = editText.getText().toString();
		if (TextUtils.isEmpty(mile)) {
			Toast.makeText(getContext(), "请输入里程", Toast.LENGTH_SHORT).show();
		} else if (mile.length() > 5) {
			Toast.makeText(getContext(), "请输入正确的公里数，小数和整数均不能超过2位数!",
					Toast.LENGTH_SHORT).show();
		} else {
			Double distance;
			String s_mile;
			try {
				distance = Double.parseDouble(mile);
				// The range is inclusive: with a limit of 12.0, "12" is accepted and "12.01" is
				// rejected.
				if (distance < 0 || distance > miles) {
					Toast.makeText(getContext(),
							"请填写正确的行驶里程（0-" + miles + "万公里）", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// "#0.00" always gives two decimals and at least one integer digit, for example
				// "5" becomes "5.00" and ".5" becomes "0.50".
				DecimalFormat df = new DecimalFormat("#0.00");
				s_mile = df.format(distance);
			} catch (Exception e) {
				Toast.makeText(getContext(),
						"请填写正确的行驶里程（0-" + miles + "万公里）", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The cast fails if object does not match the type given to the constructor.
			if (type == 0) {
				MyLikeCarFragment myLikeCarFragment = (MyLikeCarFragment) object;
				myLikeCarFragment.modifymiles(s_mile);
				dismiss();
			} else if (type == 1) {
				MainTainActivity mainTainActivity = (MainTainActivity) object;
				mainTainActivity.modifyMile(s_mile);
				dismiss();
			} else if (type == 2) {
				baoyang_type = "small";
				if (TextUtils.isEmpty(baoyang_type)) {
					Toast.makeText(getContext(), "请选择保养类型!",
							Toast.LENGTH_SHORT).show();
				} else {
					MainTainActivity mainTainActivity = (MainTainActivity) object;
					mainTainActivity.havdMaintain(baoyang_type, s_mile);
					dismiss();
				}
			}
		}
	}

}
