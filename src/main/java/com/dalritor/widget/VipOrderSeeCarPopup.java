/*
 * Shows a full-screen popup for booking a VIP car viewing over the cars already appointed in a
 * VipAppiontCarBean. The constructor inflates the layout, wires the listeners and builds one row
 * per appointed car through initCarsView, which also refreshes the count through setTextNum. A
 * row's delete button hands that entry's id to the owning SecondDetailFragment and remembers the
 * entry so remove() can drop it from dataEntities. The confirm button checks the phone, the date
 * and the list, then dismisses the popup and passes them to the fragment's orderVipCar.
 */
package com.dalritor.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.SecondDetailFragment;
import com.dalritor.activity.car.VipSeeCarActivity;
import com.dalritor.bean.VipAppiontCarBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.Utils;
import com.dalritor.view.SelectDateDialog;

import java.util.List;

public class VipOrderSeeCarPopup extends PopupWindow implements View.OnClickListener {

	private Context mContext;
	private EditText mEditText;
	private VipAppiontCarBean vipAppiontCarBean;

	/**
	 * Raw date from the date dialog callback; it stays empty until a date is picked, and the
	 * confirm button refuses to submit while it is empty.
	 */
	private String date = "";
	private SelectDateDialog dateDialog;
	private ImageView close;
	private TextView numTextView;
	private TextView vipTextView;
	private TextView timeTextView;

	private LayoutInflater inflater;
	private LinearLayout carsLinearLayout;
	private CheckBox mCheckBox;

	private View mView;
	private View vip_popup;
	private View sureView;
	private View main;
	private View main1;
	private SecondDetailFragment mFragment;
	/**
	 * Entry whose delete button was tapped last; remove() uses it and does nothing while it is
	 * null.
	 */
	private VipAppiontCarBean.DataEntity.AppointListEntity selectAppointListEntity;
	private ScrollView mScrollView;
	private String car_id;
	/**
	 * Appointment list read from the bean by initCarsView; a null or empty list blocks submission.
	 */
	public List<VipAppiontCarBean.DataEntity.AppointListEntity> dataEntities;

	public VipOrderSeeCarPopup(Fragment fragment, VipAppiontCarBean vipAppiontCarBean, String car_id) {
		super(fragment.getActivity());
		this.vipAppiontCarBean = vipAppiontCarBean;

		// The cast requires the host fragment to be a SecondDetailFragment, otherwise construction
		// throws ClassCastException; that fragment receives count updates, deletes and the final
		// order.
		mFragment = (SecondDetailFragment) fragment;

		mContext = fragment.getActivity();
		this.car_id = car_id;

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.vip_order_see_car, null);

		// 选择时间的dialog
		dateDialog = new SelectDateDialog(mContext, 7, new SelectDateDialog.OnDialogCallBack() {
			@Override
			public void onDateBack(String date, String dateShow) {
				// The readable form goes to the label while the raw form is kept for submission.
				timeTextView.setText(dateShow);
				VipOrderSeeCarPopup.this.date = date;
			}
		});


		this.setContentView(mView);
		vip_popup = mView.findViewById(R.id.vip_popup);
		numTextView = (TextView) mView.findViewById(R.id.num);
		vipTextView = (TextView) mView.findViewById(R.id.vip);
		timeTextView = (TextView) mView.findViewById(R.id.see_car_time);

		timeTextView.setOnClickListener(this);
		vipTextView.setOnClickListener(this);

		mScrollView = (ScrollView) mView.findViewById(R.id.scroll);
		carsLinearLayout = (LinearLayout) mView.findViewById(R.id.cars);
		mCheckBox = (CheckBox) mView.findViewById(R.id.checkbox);
		// The checkbox starts unchecked; its state is passed as a flag to orderVipCar.
		mCheckBox.setChecked(false);
		main = mView.findViewById(R.id.main);
		main1 = mView.findViewById(R.id.main1);
		close = (ImageView) mView.findViewById(R.id.close);
		sureView = mView.findViewById(R.id.sure_button);
		mEditText = (EditText) mView.findViewById(R.id.phone);

		// 登录的情况下显示用户手机号
		if (GPJApplication.getInstance().isLogin()) {
			// The phone field is prefilled from stored user info only when logged in; otherwise
			// the user types it.
			UserManager mUserManager = new UserManager(fragment.getActivity());
			mUserManager = mUserManager.LoadUserInfo();
			mEditText.setText(mUserManager.getPhone());
		}

		// 初始化车子的view
		initCarsView();

		close.setOnClickListener(this);
		sureView.setOnClickListener(this);
		main.setOnClickListener(this);
		main1.setOnClickListener(this);

		// 当虚拟键盘弹起的时候, 整个界面整体上移(不加载底部出现的空白部分)
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置PopWin的宽和高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置点击外部可以取消
		this.setFocusable(true);

		// Touches outside the content reach the window, and the transparent drawable below keeps
		// the popup from painting a background of its own.
		this.setOutsideTouchable(true);
		// 实例化一个colorDrawable颜色为透明
		ColorDrawable cd = new ColorDrawable(0x00000000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(cd);

	}

	/**
	 * Reports the current appointment count to the fragment and builds the remaining-count text:
	 * with max 3 and 1 car, num is "2辆" and characters 3 to 5 of the title, exactly that part, are
	 * recolored; at or above max the fixed VIP text is used.
	 */
	public void setTextNum() {
		int max = vipAppiontCarBean.getData().getMax_count();
		// A null list counts as zero cars.
		int size = dataEntities == null ? 0 : dataEntities.size();
		mFragment.setApponitNums(size);
		if (max - size <= 0) {
			numTextView.setText("提交即可享受VIP购车服务");
		} else {
			String num = (max - size) + "辆";
			String title = "再加入" + num + "车即可享受免费VIP服务";
			numTextView.setVisibility(View.VISIBLE);
			numTextView.setText(Utils.changeColor(mContext, title, 3, 3 + num.length(), R.color.ff0));
		}
		numTextView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds every car row from the bean's appoint list, so it can run again after the list
	 * changes; it uses views found in the constructor and must run after they are assigned. A null
	 * or empty list leaves the container empty once the count is updated.
	 */
	public void initCarsView() {
		carsLinearLayout.removeAllViews();

		dataEntities = vipAppiontCarBean.getData().getAppoint_list();
		setTextNum();
		if (dataEntities == null || dataEntities.size() == 0) {
			return;
		}
		final int size = dataEntities.size();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
		// Above two cars the scroll view is capped at 200dp and scrolls; with one or two it wraps
		// its content.
		if (size > 2) {
			lp.height = DhUtil.dip2px(mContext, 200);
			mScrollView.setLayoutParams(lp);
		} else {
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			mScrollView.setLayoutParams(lp);
		}

		for (int i = 0; i < size; i++) {
			View view = inflater.inflate(R.layout.vip_cars_item, null);

			ImageView imageView = (ImageView) view.findViewById(R.id.pic);
			ImageView closeImageView = (ImageView) view.findViewById(R.id.close);
			TextView titleTextView = (TextView) view.findViewById(R.id.brand_name);
			TextView priceTextView = (TextView) view.findViewById(R.id.price);
			ImageView newImage = (ImageView) view.findViewById(R.id.newcar);
			View line = view.findViewById(R.id.line);
			View imageFrame = view.findViewById(R.id.image);

			Glide.with(mContext).load(dataEntities.get(i).getThumbnail()).placeholder(R.drawable.car_loading).centerCrop().crossFade()
					.into(imageView);
			titleTextView.setText(dataEntities.get(i).getTitle());

			// The prefix "售价: " is four characters, so for price 12.5 the text "售价: 12.5万" is
			// colored from index 4 to the end, covering "12.5万".
			String price = "售价: " + dataEntities.get(i).getPrice() + "万";
			priceTextView.setText(Utils.changeColor(mContext, price, 4, price.length(), R.color.text_orange_dark));

			// Only the last row shows its line view.
			if (i == size - 1) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}

			// Marks the row whose car id, compared as text, equals the car_id passed to the
			// constructor.
			if (("" + dataEntities.get(i).getCar_id()).equals(car_id)) {
				newImage.setVisibility(View.VISIBLE);
			} else {
				newImage.setVisibility(View.GONE);
			}

			// The entry rides on the button's tag so the listener knows which car to delete, and
			// it is remembered for a later remove().
			closeImageView.setTag(dataEntities.get(i));
			closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectAppointListEntity = (VipAppiontCarBean.DataEntity.AppointListEntity) v.getTag();
					mFragment.delete(selectAppointListEntity.getId());
				}
			});

			// Rows without a region hide the image frame, so it cannot be tapped with an empty
			// address.
			if (TextUtils.isEmpty(dataEntities.get(i).getRegion())) {
				imageFrame.setVisibility(View.GONE);
			}

			// The region string becomes the "address" extra for VipSeeCarActivity when the frame
			// is tapped.
			imageFrame.setTag(dataEntities.get(i).getRegion());
			imageFrame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, VipSeeCarActivity.class);
					intent.putExtra("address", v.getTag().toString());
					mContext.startActivity(intent);
				}
			});

			// Tapping a row body only closes the VIP explanation panel if it is showing.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vip_popup.getVisibility() == View.VISIBLE) {
						vip_popup.setVisibility(View.GONE);
					}
				}
			});

			carsLinearLayout.addView(view);
		}
	}

	/**
	 * Drops the last entry chosen for deletion from the in-memory list; the rows stay as they are
	 * until initCarsView runs again, and the selection is not cleared.
	 */
	public void remove() {
		if (selectAppointListEntity != null) {
			dataEntities.remove(selectAppointListEntity);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks from the close icon, confirm button, time label, VIP label and the two background
		// views are told apart by identity.
		if (v == close) {
			dismiss();
			return;
		} else if (v == sureView) {
			String num = mEditText.getText().toString();
			// Only length is checked: 10 characters are rejected, and any 11 or more pass.
			if (num.length() < 11) {
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(date)) {
				Toast.makeText(mContext, "请输入看车时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (dataEntities == null || dataEntities.size() == 0) {
				Toast.makeText(mContext, "暂无预约的车, 请先预约", Toast.LENGTH_SHORT).show();
				return;
			}
			// The popup closes before the fragment gets the phone, raw date, checkbox flag and
			// current list.
			dismiss();
			mFragment.orderVipCar(num, date, mCheckBox.isChecked(), dataEntities);
		} else if (v == timeTextView) {
			dateDialog.show();
		} else if (v == vipTextView) {
			// The VIP label toggles the explanation panel.
			if (vip_popup.getVisibility() == View.VISIBLE) {
				vip_popup.setVisibility(View.GONE);
			} else {
				vip_popup.setVisibility(View.VISIBLE);
			}
		} else if (v == main) {
			// Tapping the outer area first closes an open panel, and only a second tap dismisses
			// the popup.
			if (vip_popup.getVisibility() == View.VISIBLE) {
				vip_popup.setVisibility(View.GONE);
			} else {
				this.dismiss();
			}
		} else if (v == main1) {
			// main1 only closes the panel and never dismisses the popup.
			if (vip_popup.getVisibility() == View.VISIBLE) {
				vip_popup.setVisibility(View.GONE);
			}
		}

	}
}
