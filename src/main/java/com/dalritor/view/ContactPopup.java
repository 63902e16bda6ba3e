/*
 * Shows a full-screen bottom popup with contact actions (online chat, phone, appointment, and an
 * optional extra contact row). The popup reports the chosen action through
 * ContactReslutClickListener. The constructor inflates the layout and configures the PopupWindow,
 * then initView wires the rows using the flags passed in. Each row tap records a point through
 * PointRecordManage, dismisses the popup and calls the matching listener method. Tapping the root
 * view only dismisses.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.utility.StepMonitor;

public class ContactPopup implements android.view.View.OnClickListener {

	private Context context;
	private PopupWindow pop;
	private View contentV;
	private TextView onLineTextView, phoneTextView, orderTextView;
	private View mainView, lineView;
	private ContactReslutClickListener mContactReslutClickListener;
	/**
	 * haveChatId hides the online row and its divider when false. isAppiont switches the order row
	 * to the booked text when true.
	 */
	private boolean haveChatId, isAppiont;
	View vip_contactV;
	boolean showVipContact = false;

	/**
	 * A background drawable is set alongside setOutsideTouchable(true), and the popup is
	 * focusable, so taps outside it can close it. The extra contact row stays hidden with this
	 * constructor.
	 */
	public ContactPopup(Context context,
			ContactReslutClickListener contactReslutClickListener,
			boolean isAppiont, boolean haveChatId) {
		super();
		this.context = context;

		this.isAppiont = isAppiont;
		this.haveChatId = haveChatId;
		this.mContactReslutClickListener = contactReslutClickListener;

		contentV = LayoutInflater.from(context).inflate(
				R.layout.contact_layout_item, null);
		pop = new PopupWindow(contentV, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initView();

	}

	/**
	 * Same setup as the other constructor, but it can also reveal the extra contact row and its
	 * divider.
	 */
	public ContactPopup(Context context,
			ContactReslutClickListener contactReslutClickListener,
			boolean isAppiont, boolean haveChatId, boolean showVipContact) {
		super();
		this.context = context;

		this.isAppiont = isAppiont;
		this.haveChatId = haveChatId;
		this.showVipContact = showVipContact;
		this.mContactReslutClickListener = contactReslutClickListener;

		contentV = LayoutInflater.from(context).inflate(
				R.layout.contact_layout_item, null);
		pop = new PopupWindow(contentV, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initView();

	}

	public void setOrderTextView() {
		if (orderTextView != null) {
			orderTextView.setText("已预约");
		}
	}

	/**
	 * initView reads this flag only once, inside the constructor, so setting it later does not
	 * change the label. setOrderTextView updates the visible text.
	 */
	public void setIsAppiont(boolean isAppiont) {
		this.isAppiont = isAppiont;
	}

	private void initView() {

		mainView = contentV.findViewById(R.id.main);
		lineView = contentV.findViewById(R.id.line);
		onLineTextView = (TextView) contentV.findViewById(R.id.online);
		phoneTextView = (TextView) contentV.findViewById(R.id.phone);
		orderTextView = (TextView) contentV.findViewById(R.id.order);
		if (isAppiont) {
			orderTextView.setText("已预约");
		}
		onLineTextView.setOnClickListener(this);
		phoneTextView.setOnClickListener(this);
		orderTextView.setOnClickListener(this);
		mainView.setOnClickListener(this);

		if (!haveChatId) {
			hideOnline();
		}

		vip_contactV = contentV.findViewById(R.id.vip_contact);
		vip_contactV.setOnClickListener(this);
		if (showVipContact) {
			contentV.findViewById(R.id.vip_line).setVisibility(View.VISIBLE);
			vip_contactV.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The null checks let this run safely whether or not initView has found the views.
	 */
	public void hideOnline() {
		if (onLineTextView != null) {
			onLineTextView.setVisibility(View.GONE);
		}
		if (lineView != null) {
			lineView.setVisibility(View.GONE);
		}

	}

	public void show(View v) {
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Rows are matched by identity against the stored views. A point is recorded even when no
	 * listener is set, but the popup is dismissed only when a listener exists. Only the online row
	 * also logs a StepMonitor event.
	 */
	@Override
	public void onClick(View v) {
		if (v == onLineTextView) {
			PointRecordManage.getInstance().addPoint(context,
					Piont.SourceVIPService);
			if (mContactReslutClickListener != null) {
				pop.dismiss();
				StepMonitor
						.getInstance()
						.addMonitor(
								new Monitor("click", "detail_chatOnline",
										System.currentTimeMillis(), 1f));
				mContactReslutClickListener.online();
			}

		} else if (v == phoneTextView) {
			PointRecordManage.getInstance().addPoint(context,
					Piont.SourceMobile);
			if (mContactReslutClickListener != null) {
				pop.dismiss();

				mContactReslutClickListener.phone();
			}

		} else if (v == orderTextView) {
			PointRecordManage.getInstance().addPoint(context,
					Piont.SourceAppointment);
			if (mContactReslutClickListener != null) {
				pop.dismiss();
				mContactReslutClickListener.order();
			}

		} else if (v == mainView) {
			pop.dismiss();
		} else if (v == vip_contactV) {
			if (mContactReslutClickListener != null) {
				pop.dismiss();
				mContactReslutClickListener.onVipContact();
			}
		}
	}

	public interface ContactReslutClickListener {
		public void online();

		public void phone();

		public void order();

		public void onVipContact();
	}

}
