/*
 * Price filter popup with a list of preset ranges and a footer holding min and max fields. Both
 * the list and the footer report a range string to the ISelctedPrice listener and then dismiss.
 * Presets send values like "3-5", or "" for no limit; the footer sends "min-max" as typed. The
 * listener must be set before any selection, because both paths call it directly. Custom entry or
 * clearing resets the adapter's highlighted row to -1.
 */
package com.dalritor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.adapter.car.SortAdapter;
import com.dalritor.bean.car.SortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择价格PopupWindow
 */
public class PricePopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	private View mMenuView;
	private Context mContext;
	private ListView listView;
	private List<SortBean> sortBeans;
	private SortAdapter sortAdapter;
	private ISelctedPrice mISelctedPrice;
	private Button sureButton;
	/**
	 * Limit for the custom max field, set by setMax; it stays 0 until then, so any positive max is
	 * rejected.
	 */
	private int maxPrice;
	private EditText max_price_et, min_price_et;
	private String min, max;

	public void setISelctedPrice(ISelctedPrice ISelctedPrice) {
		this.mISelctedPrice = ISelctedPrice;
	}

	public PricePopupWindow(Context context) {
		super(context);
		this.mContext = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sort_popup, null);

		listView = (ListView) mMenuView.findViewById(R.id.listview);

		View priceFootView = inflater.inflate(R.layout.price_foot_view, null);
		// The footer is added before setAdapter further down, which older Android versions
		// require.
		listView.addFooterView(priceFootView);
		// 点击空白取消
		mMenuView.findViewById(R.id.price_popup).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		min_price_et = (EditText) priceFootView.findViewById(R.id.min_price_et);
		max_price_et = (EditText) priceFootView.findViewById(R.id.max_price_et);
		sureButton = (Button) priceFootView.findViewById(R.id.sure_button);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list highlight is cleared as soon as confirm is pressed, even if validation
				// then fails.
				sortAdapter.setPosition(-1);
				min = min_price_et.getText().toString();
				max = max_price_et.getText().toString();

				try {
				// Checks run in this order: empty field, max above maxPrice, min above max. With
				// maxPrice 20, "5" and "10" give "5-10", "25" as max is rejected, and equal values
				// pass.
				if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
					Toast.makeText(mContext, "请输入价格", Toast.LENGTH_SHORT).show();
				} else if (Float.parseFloat(max) > maxPrice) {
					Toast.makeText(mContext, "您输入的最大价格过高，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else if (Float.parseFloat(min) > Float.parseFloat(max)) {
					Toast.makeText(mContext, "您输入的最小价格大于最大价格，请重新输入",
							Toast.LENGTH_SHORT).show();
				} else {
					// The strings are sent as typed, so "05" and "10.0" produce "05-10.0".
					mISelctedPrice.select(min + "-" + max);
					dismiss();
				}
				} catch (NumberFormatException e) {
					Toast.makeText(mContext, "请输入价格", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 设置PopupWindow的View
		this.setContentView(mMenuView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		listView.setOnItemClickListener(this);

		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(cd);

		// initData must run before the adapter is built, because it creates sortBeans.
		initData();
		sortAdapter = new SortAdapter(sortBeans, mContext);
		listView.setAdapter(sortAdapter);
		sortAdapter.setPosition(-1);
	}

	private void initData() {
		sortBeans = new ArrayList<SortBean>();
		// An empty value means no price limit; the other values use the same "min-max" form as the
		// custom path.
		SortBean sortBean = new SortBean("不限价格", "");
		sortBeans.add(sortBean);
		SortBean sortBean1 = new SortBean("3万以内", "0-3");
		sortBeans.add(sortBean1);
		SortBean sortBean2 = new SortBean("3-5万", "3-5");
		sortBeans.add(sortBean2);
		SortBean sortBean3 = new SortBean("5-10万", "5-10");
		sortBeans.add(sortBean3);
		SortBean sortBean4 = new SortBean("10-15万", "10-15");
		sortBeans.add(sortBean4);
	}

	/**
	 * Resets both fields and the highlight without notifying the listener.
	 */
	public void clearPrice() {
		min_price_et.setText("");
		max_price_et.setText("");
		sortAdapter.setPosition(-1);
	}

	/**
	 * Also clears the fields, so a new limit never checks text typed under the old one.
	 */
	public void setMax(int price) {
		min_price_et.setText("");
		max_price_et.setText("");
		this.maxPrice = price;
		sortAdapter.setPosition(-1);
	}

	public interface ISelctedPrice {
		void select(String value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		min_price_et.setText("");
		max_price_et.setText("");
		// position indexes sortBeans directly, since the list has no header view.
		sortAdapter.setPosition(position);
		mISelctedPrice.select(sortBeans.get(position).getValue());
		dismiss();
	}

}
