/*
 * Builds a four-tab filter bar for brand, price, age and order, and turns taps on the tabs into
 * popups. Brand opens a BrandPop, which gets server data through setData. Price, age and order
 * each open their own SortPop, filled with fixed lists from initData. When the user picks an
 * entry, the popup callback passes it to the OnTabSelectListener. It then restyles that tab's
 * label: a focus icon and color when the pick has a value, the plain ones when the value is empty.
 */
package com.dalritor.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.DealerCat;
import com.dalritor.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DelearTabView extends LinearLayout implements View.OnClickListener {
	Context mContext;
	View brandV, priceV, orderV, ageV;
	LinearLayout tabV;

	TextView brandT, priceT, orderT, ageT;
	/**
	 * One popup per tab, so each keeps its own list, label and callback; sortPop serves the order
	 * tab.
	 */
	BrandPop brandPop;
	SortPop sortPop;
	SortPop yearPop;
	SortPop pricePop;
	/**
	 * One instance of each is shared by all four labels: drawableDown marks a tab with an active
	 * choice, drawNull marks a tab without one.
	 */
	Drawable drawableDown;
	Drawable drawNull;

	private Resources mResources;
	OnTabSelectListener onTabSelectListener;

	/**
	 * Fixed option lists, built once in initData and handed to their popup again on every tab tap.
	 */
	List<DealerCat> pricelist, agelist, orderlist;

	public DelearTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mResources = getResources();
		initView();
	}

	private void initView() {
		// Inflated with this view as root, so the layout's children become children of this
		// LinearLayout and the findViewById calls below can reach them.
		LayoutInflater.from(mContext).inflate(R.layout.tab_dealer, this);
		brandV = findViewById(R.id.brand_layout);
		priceV = findViewById(R.id.price_layout);
		orderV = findViewById(R.id.order_layout);
		ageV = findViewById(R.id.age_layout);
		brandV.setOnClickListener(this);
		priceV.setOnClickListener(this);
		orderV.setOnClickListener(this);
		ageV.setOnClickListener(this);
		brandT = (TextView) findViewById(R.id.brand);
		priceT = (TextView) findViewById(R.id.price);
		orderT = (TextView) findViewById(R.id.order);
		ageT = (TextView) findViewById(R.id.age);
		sortPop = new SortPop(mContext);
		// The three SortPop callbacks differ only in which label they restyle; all three report
		// through sort().
		sortPop.setOnReslutClickListener(new SortPop.OnReslutClickListener() {
			@Override
			public void result(DealerCat dealerCat) {
				if (onTabSelectListener != null)
					onTabSelectListener.sort(dealerCat);
				// An empty value, as in the first entry of each list, puts the label back to plain
				// styling; any other value highlights it.
				if (!TextUtils.isEmpty(dealerCat.getValue()))
					setDrawRight(orderT, drawableDown, R.color.nav_bg_color);
				else
					setDrawRight(orderT, drawNull, R.color.text_details_color);
			}
		});
		yearPop = new SortPop(mContext);
		yearPop.setOnReslutClickListener(new SortPop.OnReslutClickListener() {
			@Override
			public void result(DealerCat dealerCat) {
				if (onTabSelectListener != null)
					onTabSelectListener.sort(dealerCat);
				if (!TextUtils.isEmpty(dealerCat.getValue()))
					setDrawRight(ageT, drawableDown, R.color.nav_bg_color);
				else
					setDrawRight(ageT, drawNull, R.color.text_details_color);
			}
		});
		pricePop = new SortPop(mContext);
		pricePop.setOnReslutClickListener(new SortPop.OnReslutClickListener() {
			@Override
			public void result(DealerCat dealerCat) {
				if (onTabSelectListener != null)
					onTabSelectListener.sort(dealerCat);
				if (!TextUtils.isEmpty(dealerCat.getValue()))
					setDrawRight(priceT, drawableDown, R.color.nav_bg_color);
				else
					setDrawRight(priceT, drawNull, R.color.text_details_color);
			}
		});
		tabV = (LinearLayout) findViewById(R.id.tab_layout);
		// Loaded after the callbacks are registered, which works because the callbacks only read
		// these fields when the user makes a pick.
		drawableDown = mResources.getDrawable(R.drawable.sort_focus_new);
		drawNull = mResources.getDrawable(R.drawable.sort_normal_new);
		brandPop = new BrandPop(mContext);
		brandPop.setOnReslutClickListener(new BrandPop.OnReslutClickListener() {
			@Override
			public void result(String brandName, String brandSlug, String modelname, String modelslug) {
				if (onTabSelectListener != null)
					onTabSelectListener.brand(brandName, brandSlug, modelname,modelslug);
				// Only brandName decides the highlight; the model name and slugs are just passed
				// on to the listener.
				if (!TextUtils.isEmpty(brandName))
					setDrawRight(brandT, drawableDown, R.color.nav_bg_color);
				else
					setDrawRight(brandT, drawNull, R.color.text_details_color);
			}
		});
		initData();
	}

	/**
	 * Each list starts with an entry whose second argument is empty. Price values are low-high
	 * ranges, such as 3-5. Some sort keys appear both with and without a leading minus, as price
	 * and -price do. The third argument groups the entries as year, price or sort.
	 */
	private void initData() {
		agelist = new ArrayList<>();
		pricelist = new ArrayList<>();
		orderlist = new ArrayList<>();
		agelist.add(new DealerCat("不限车龄", "", "year"));
		// Age values come from Utils.getCarYear, keyed by the same label text that is shown.
		agelist.add(new DealerCat("1年以内", Utils.getCarYear("1年以内"), "year"));
		agelist.add(new DealerCat("1-3年", Utils.getCarYear("1-3年"), "year"));
		agelist.add(new DealerCat("3-5年", Utils.getCarYear("3-5年"), "year"));
		agelist.add(new DealerCat("5年以上", Utils.getCarYear("5年以上"), "year"));
		pricelist.add(new DealerCat("不限价格", "", "price"));
		pricelist.add(new DealerCat("3万以内", "0-3", "price"));
		pricelist.add(new DealerCat("3-5万", "3-5", "price"));
		pricelist.add(new DealerCat("5-10万", "5-10", "price"));
		pricelist.add(new DealerCat("10-15万", "10-15", "price"));
		orderlist.add(new DealerCat("默认排序", "", "sort"));
		orderlist.add(new DealerCat("价格从低到高", "price", "sort"));
		orderlist.add(new DealerCat("价格从高到低", "-price", "sort"));
		orderlist.add(new DealerCat("上牌时间最短", "-age", "sort"));
		orderlist.add(new DealerCat("上牌时间最长", "age", "sort"));
		orderlist.add(new DealerCat("发布时间最新", "-pub_time", "sort"));
		orderlist.add(new DealerCat("推荐指数最高", "-gpj_index", "sort"));

	}

	@Override
	public void onClick(View v) {
		// Price, age and order anchor their popup on the whole bar, while brand anchors on the
		// tapped tab view; list and label are passed again on every tap.
		switch (v.getId()) {
		case R.id.price_layout:
			pricePop.setData(pricelist);
			pricePop.setLabel(priceT);
			pricePop.show(this);
			break;
		case R.id.brand_layout:
			brandPop.show(v);
			break;
		case R.id.age_layout:
			yearPop.setData(agelist);
			yearPop.setLabel(ageT);
			yearPop.show(this);
			break;
		case R.id.order_layout:
			sortPop.setData(orderlist);
			sortPop.setLabel(orderT);
			sortPop.show(this);
			break;
		}
	}

	/**
	 * Only the brand popup takes server data; the other three lists are fixed in initData.
	 */
	public void setData(JSONArray jsa,String count) {
		brandPop.setData(jsa,count);
	}

	/**
	 * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
	 * size first. Without that step, a drawable with no bounds set would have a zero size and not
	 * show.
	 */
	private void setDrawRight(TextView textView, Drawable drawable, int textcolor) {
		textView.setTextColor(mResources.getColor(textcolor));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, null, drawable, null);
	}

	public OnTabSelectListener getOnTabSelectListener() {
		return onTabSelectListener;
	}

	public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
		this.onTabSelectListener = onTabSelectListener;
	}

	/**
	 * Price, age and order picks all arrive through sort, so the receiver has to tell them apart
	 * from the DealerCat it gets.
	 */
	public interface OnTabSelectListener {
		void brand(String brandName,String brandSlug, String modelname,String modelslug);

		void sort(DealerCat dealerCat);
	}
}
