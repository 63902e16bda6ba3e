/*
 * Feeds a ListView with rows of five layouts, chosen by each MyBean's type: an add-car entry, the
 * user's own car, a brand summary, a next-title price card and an app-usage message. setData swaps
 * the backing list and refreshes the view. getItemViewType maps the bean type to a layout
 * constant, and getView inflates that layout once per recycled view, caches its children in a
 * ViewHolder, then fills them from the bean's JSONObject. For own-car rows, getMaintainData fires
 * a network request whose callback writes maintenance text into the same holder, guarded by a view
 * tag. Every row slides in from the right, with an offset and duration that grow with its
 * position.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.dalritor.R;
import com.dalritor.activity.car.MyLikeCarActivity;
import com.dalritor.activity.car.SamePriceCarActivity;
import com.dalritor.activity.category.ChooseLikeCarActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.bean.MyBean;
import com.dalritor.bean.car.BaseBean;
import com.dalritor.bean.car.MainTainData;
import com.dalritor.data.MyCarData;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter extends BaseAdapter {

	/**
	 * These type ids are also the values getItemViewType returns. They must stay contiguous from
	 * 0, because TYPE_MAX_COUNT, returned by getViewTypeCount, is the highest id plus one, and
	 * ListView requires every returned type to be below that count.
	 */
	private static final int TYPE_ADDCAR = 0;
	private static final int TYPE_NDIVIDUAL = 1;
	private static final int TYPE_OFFICIAL = 2;
	private static final int TYPE_NEXTOFFICIAL = 3;
	private static final int TYPE_MESS = 4;
	private static final int TYPE_MAX_COUNT = TYPE_MESS + 1;

	/**
	 * Backing rows, set only through setData. While it is null the adapter reports zero rows, so
	 * the list asks for no positions.
	 */
	private List<MyBean> list;
	Context context = null;
	LayoutInflater inflater = null;

	public MyAdapter(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public MyBean getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show only after another setData
	 * or notifyDataSetChanged call.
	 */
	public void setData(List<MyBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The type is worked out first because it picks both the layout to inflate for a fresh
		// view and the branch that binds data. ListView only passes back a convertView from a row
		// of the same type, so its holder has the fields that branch uses.
		final int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ADDCAR:
				convertView = inflater.inflate(R.layout.item_my_addcar, null);
				holder.addcarLl = (LinearLayout) convertView.findViewById(R.id.addcar);
				break;
			case TYPE_NDIVIDUAL:
				convertView = inflater.inflate(R.layout.item_my_ndividual, null);
				holder.pic_nddI = (NetworkImageView) convertView.findViewById(R.id.pic);
				holder.carname_nddT = (TextView) convertView.findViewById(R.id.carname);
				holder.licencetime_nddT = (TextView) convertView.findViewById(R.id.licencetime);
				holder.price_nddT = (TextView) convertView.findViewById(R.id.price);
				holder.chainage_nddT = (TextView) convertView.findViewById(R.id.chainage);
				holder.ndividual_nddLl = (LinearLayout) convertView.findViewById(R.id.ndividual_layout);
				break;
			case TYPE_OFFICIAL:
				convertView = inflater.inflate(R.layout.item_my_official, null);
				holder.pic_offI = (ImageView) convertView.findViewById(R.id.pic);
				holder.describe1_offT = (TextView) convertView.findViewById(R.id.describe1);
				holder.describe2_offT = (TextView) convertView.findViewById(R.id.describe2);
				holder.crunchies_offT = (TextView) convertView.findViewById(R.id.crunchies);
				holder.official_offLl = (LinearLayout) convertView.findViewById(R.id.official_layout);
				break;
			case TYPE_NEXTOFFICIAL:
				convertView = inflater.inflate(R.layout.item_my_nextofficial, null);
				holder.titlelogo_nextI = (ImageView) convertView.findViewById(R.id.titlelogo);
				holder.title_nextT = (TextView) convertView.findViewById(R.id.title);
				holder.annaprice_nextT = (TextView) convertView.findViewById(R.id.annaprice);
				holder.samecar_nextT = (TextView) convertView.findViewById(R.id.samecar);
				holder.nextofficial_nextLl = (LinearLayout) convertView.findViewById(R.id.nextofficial_layout);
				break;
			case TYPE_MESS:
				convertView = inflater.inflate(R.layout.item_my_message, null);
				holder.time_messT = (TextView) convertView.findViewById(R.id.time);
				holder.count_messT = (TextView) convertView.findViewById(R.id.count);
				holder.hours_messT = (TextView) convertView.findViewById(R.id.hours);
				holder.messge_messLl = (LinearLayout) convertView.findViewById(R.id.mess_layout);
				break;
			}
			// Storing the holder as the view's tag lets later getView calls that receive this view
			// as convertView skip inflation and findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every type, including the add-car row, reads its bean's JSONObject here. A missing key
		// in any branch below throws JSONException, which is logged and ends that branch early, so
		// the rest of the row is not updated.
		final JSONObject jo = getItem(position).getJo();
		switch (type) {
		case TYPE_ADDCAR:
			holder.addcarLl = (LinearLayout) convertView.findViewById(R.id.addcar);
			holder.addcarLl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, ChooseLikeCarActivity.class));
				}
			});
			// Offset and duration grow with position: row 0 starts 1000 px to the right and slides
			// for 500 ms, while row 2 starts at 2000 px and takes 1000 ms.
			setItemAnimation(holder.addcarLl, 1000 + 500 * position);
			break;
		case TYPE_NDIVIDUAL:
			try {
				ImageLoad.LoadImage(holder.pic_nddI, jo.getString("thumbnail"), R.drawable.car_loading,
						R.drawable.car_no);
				// Model name and model detail are joined with no separator.
				holder.carname_nddT.setText(jo.getString("model_zh") + jo.getString("model_detail_zh"));
				holder.licencetime_nddT.setText(jo.getString("year") + "年上牌");
				holder.price_nddT.setText("最新估值: ¥" + jo.getString("eval_price"));
				// Starts the maintenance lookup for this car; its text arrives later in
				// chainage_nddT through the callback in getMaintainData.
				getMaintainData(holder, jo.getInt("id"));
				holder.ndividual_nddLl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						StepRecord.recordStep(context, "Cd1_mycar", "");
						context.startActivity(new Intent(context, MyLikeCarActivity.class));
					}
				});
				setItemAnimation(holder.ndividual_nddLl, 1000 + 500 * position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OFFICIAL:
			try {
				// The logo and the ranking label both come from car_type_str, while the ranking
				// click below passes the separate car_type key.
				holder.pic_offI.setImageResource(MyCarData.getCarLogo(jo.getString("car_type_str")));
				holder.describe1_offT
						.setText(changeColor("您看过", jo.getString("all_count"), "辆车"));
				holder.describe2_offT
						.setText(changeColor("其中", jo.getString("car_count"), "辆都是" + jo.getString("car_type_str")));
				holder.crunchies_offT.setText(jo.getString("car_type_str") + "榜单");
				holder.crunchies_offT.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Switching to the ranking screen casts the adapter's context to
							// MainActivity, so this row type needs the adapter built with that
							// activity; with any other context the click throws
							// ClassCastException.
							StepRecord.recordStep(context, "Cd1_hotcar", "");
							((MainActivity) context).changeToTopFragment(jo.getString("car_type"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				holder.official_offLl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				setItemAnimation(holder.official_offLl, 1000 + 500 * position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_NEXTOFFICIAL:
			try {
				// range picks the title logo here and is also the price extra handed to
				// SamePriceCarActivity on click.
				holder.titlelogo_nextI.setImageResource(MyCarData.getTitle(jo.getString("range")));
				holder.title_nextT.setText("您获得:" + jo.getString("title"));
				holder.annaprice_nextT.setText(changeColor("倾向价位:  ", jo.getString("price_str"), ""));
				holder.samecar_nextT.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(context, SamePriceCarActivity.class);
						// If range is missing, the exception is logged and the activity still
						// starts, just without the price extra.
						try {
							it.putExtra("price", jo.getString("range"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.startActivity(it);
						StepRecord.recordStep(context, "Cd1_sameprice", "");
					}
				});
				holder.nextofficial_nextLl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				setItemAnimation(holder.nextofficial_nextLl, 1000 + 500 * position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case TYPE_MESS:
			try {
				holder.time_messT.setText(jo.getString("time_login_frequency"));
				holder.count_messT.setText(jo.getString("open_times"));
				holder.hours_messT.setText(jo.getString("join_time_str"));
				setItemAnimation(holder.messge_messLl, 1000 + 500 * position);

				holder.messge_messLl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Starting at 0 means a bean type outside 1 to 4, including 0, yields TYPE_ADDCAR. Types 1
		// to 4 map one to one because they equal the constants.
		int type = 0;
		MyBean bean = getItem(position);
		switch (bean.getType()) {
		case 1:
			type = TYPE_NDIVIDUAL;
			break;
		case 2:
			type = TYPE_OFFICIAL;
			break;
		case 3:
			type = TYPE_NEXTOFFICIAL;
			break;
		case 4:
			type = TYPE_MESS;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	/**
	 * One holder class serves all five layouts. Only the fields for the row's own type are filled
	 * and the rest stay null, so each branch in getView may touch only its own group.
	 */
	public static class ViewHolder {

		// 加入爱车
		public LinearLayout addcarLl;

		// 你的爱车
		public NetworkImageView pic_nddI;
		public TextView carname_nddT;
		public TextView licencetime_nddT;
		public TextView price_nddT;
		public TextView chainage_nddT;
		public LinearLayout ndividual_nddLl;

		// 你可能喜欢的
		public ImageView pic_offI;
		public TextView describe1_offT;
		public TextView describe2_offT;
		public TextView crunchies_offT; // 车型榜单
		public LinearLayout official_offLl;

		// 你即将获得
		public ImageView titlelogo_nextI;
		public TextView title_nextT;
		public TextView annaprice_nextT;
		public TextView samecar_nextT;
		public LinearLayout nextofficial_nextLl;

		// APP 消息
		public TextView time_messT;
		public TextView count_messT;
		public TextView hours_messT;
		public LinearLayout messge_messLl;

	}

	/**
	 * Asks the maintenance service about one car and, on reply, shows either a warning or the
	 * distance to the next service in holder.chainage_nddT.
	 */
	private void getMaintainData(final ViewHolder holder, final int mycar_id) {

		// A new request object and listener are built on every call, so each result goes to the
		// holder that asked for it, as long as that holder still shows the same car.
		holder.chainage_nddT.setTag(mycar_id);
		NetDataJson maintainNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

			@Override
			public void onDataJsonUpdate(String dataStr) {
				// Integer.valueOf boxes the id so that equals compares it with the Integer tag by
				// value.
				if (!Integer.valueOf(mycar_id).equals(holder.chainage_nddT.getTag())) {
					return;
				}
				try {
					Gson gson = new Gson();

					Type type = new TypeToken<BaseBean<MainTainData>>() {
					}.getType();
					// The reply is parsed into the adapter-wide mainTainData field and read back
					// at once within this callback.
					mainTainData = gson.fromJson(dataStr, type);
					// A status equal to the literal string false hides the line and toasts the
					// service's message instead.
					if ("false".equals(mainTainData.getStatus())) {
						holder.chainage_nddT.setVisibility(View.GONE);
						Toast.makeText(context, mainTainData.getMsg(), Toast.LENGTH_SHORT).show();
						return;
					}

					// Visibility and colour are reset on each successful reply, because the view
					// may be recycled from a row that was hidden or showed the orange warning.
					holder.chainage_nddT.setVisibility(View.VISIBLE);
					holder.chainage_nddT.setTextColor(context.getResources().getColor(R.color.text_grey_dark));

					if (mainTainData.getData().getNext().isNeed_maintain_immediately()) {
						holder.chainage_nddT.setTextColor(context.getResources().getColor(R.color.text_orange));
						holder.chainage_nddT.setText("您近期需要进行保养");
					} else {
						ForegroundColorSpan mileForegroundColorSpan = new ForegroundColorSpan(context
								.getResources().getColor(R.color.button_normal_color));
						String mileStr = "距离下次保养:"
								+ mainTainData.getData().getNext().getKilometers() + "公里";
						SpannableStringBuilder mileBuilder = new SpannableStringBuilder(mileStr);
						// Colour starts at index 7, the length of the fixed prefix, so it covers
						// the kilometre count and its unit: for 3000 the text is 13 chars long and
						// the span runs from 7 to 13.
						mileBuilder.setSpan(mileForegroundColorSpan, 7, mileStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						holder.chainage_nddT.setText(mileBuilder);
					}
				} catch (Exception ex) {
					Toast.makeText(context, "保养数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onDataJsonError(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}, 1);

		maintainNetDataJson.setUrl("http://api.maintain-service.example/maintain");
		maintainNetDataJson.setUseOtherDomain(true);
		maintainNetDataJson.addParam("mycar_id", mycar_id);
		maintainNetDataJson.request("get");
	}

	private boolean hascar = false;

	/**
	 * Builds head + change + end with only the change part in orange: for a 3-char head and change
	 * "12", the span runs from 3 to 5. end may be empty, as in the price row.
	 */
	private SpannableStringBuilder changeColor(String head, String change, String end) {
		ForegroundColorSpan mileForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(
				R.color.text_orange));
		String mileStr = head + change + end;
		SpannableStringBuilder mileBuilder = new SpannableStringBuilder(mileStr);
		mileBuilder.setSpan(mileForegroundColorSpan, head.length(), head.length() + change.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mileBuilder;
	}

	private BaseBean<MainTainData> mainTainData;

	/**
	 * item显示动画，从右侧滑入
	 */
	private void setItemAnimation(View v, int startY) {
		// The passed value is the starting horizontal offset in pixels; the view slides left into
		// place, and the duration is half that value in milliseconds.
		TranslateAnimation a = new TranslateAnimation(startY, 0, 0, 0);
		a.setDuration(startY / 2);
		a.setRepeatCount(0);
		// The animation runs once per bind, so it replays each time getView binds the row,
		// including when rows scroll back into view.
		v.setAnimation(a);
		a.start();
	}
}
