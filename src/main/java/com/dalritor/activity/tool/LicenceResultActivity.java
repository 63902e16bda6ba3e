/*
 * Shows traffic violation records for one car. It is reached either from LicenceActivity, with the
 * car details as separate extras, or from a push whose "typevalue" extra packs them into one
 * slash-separated string. Both paths fill the same fields, and initData then sends one GET to
 * /mobile/more/violation-query/. The callback shows a summary of plate, count, points and fine,
 * and fills the list through RecordAdapter. It hides the main view when there are no records or
 * the request fails.
 */
package com.dalritor.activity.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.data.LicenceRecordData;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepRecord;
import com.dalritor.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LicenceResultActivity extends BaseActivity {

	private LicenceResultActivity mySelf = this;
	private Button backImg;
	private ListView recordListView;
	private TextView plateView;
	private TextView countView;
	private TextView fenView;
	private TextView moneyT;
	private RecordAdapter adapter;
	private LicenceRecordData recordData;
	private String licencePlate, engineNumber, chejia;
	private String provNameForShort, province, city_pinyin;
	/**
	 * Holds "violation" when opened from a push. This decides how the car details are read and
	 * where back leads.
	 */
	private String fromType;
	private LoadingDialog loadingDialog;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_licence_result);

		loadingDialog = new LoadingDialog(this);

		initBase(mySelf);
		setTitle("违章详情");

		// initView starts the request. Its callback uses view and the summary TextViews, which are
		// found only after initView returns, so the callback relies on arriving after onCreate
		// finishes.
		initView();

		view = findViewById(R.id.main);

		plateView = (TextView) findViewById(R.id.plate_number);
		countView = (TextView) findViewById(R.id.record_count);
		fenView = (TextView) findViewById(R.id.fen_view);
		moneyT = (TextView) findViewById(R.id.money);

	}

	private void initView() {
		Intent intent = getIntent();
		fromType = intent.getStringExtra("type");

		if ("violation".equals(fromType)) {
			String data = intent.getStringExtra("typevalue");
			String source = intent.getStringExtra("source");
			getTuisongData(data);
			// Logs the push opening as a brace-wrapped string, e.g.
			// {type:violation,typevalue:...,source:...}.
			StepRecord.recordStep(this, "pushnotification", "{type:" + fromType
					+ ",typevalue:" + data + ",source:" + source + "}");
		} else {
			licencePlate = intent.getStringExtra("license_num");
			provNameForShort = intent.getStringExtra("licence_prefix");
			province = intent.getStringExtra("province");
			city_pinyin = intent.getStringExtra("city_pinyin");
			engineNumber = intent.getStringExtra("engine_number");
			chejia = intent.getStringExtra("body_number");
		}
		initData();
	}

	/**
	 * Maps the push payload to car fields by position. Six parts fill every field. Five leave the
	 * frame number null, and four leave both engine and frame null. Any other count, or empty
	 * data, leaves all of them null. Java's split drops trailing empty parts, so "a/b/c/d//"
	 * counts as four.
	 */
	private void getTuisongData(String data) {
		// 位置：city_pinyin/province/licence_prefix/license_num/engine_number/body_number
		if (!TextUtils.isEmpty(data)) {

			String[] datas = data.split("/");
			if (datas.length == 6) {

				city_pinyin = datas[0];
				province = datas[1];
				provNameForShort = datas[2];
				licencePlate = datas[3];
				engineNumber = datas[4];
				chejia = datas[5];
			} else if (datas.length == 5) {

				city_pinyin = datas[0];
				province = datas[1];
				provNameForShort = datas[2];
				licencePlate = datas[3];
				engineNumber = datas[4];
			} else if (datas.length == 4) {

				city_pinyin = datas[0];
				province = datas[1];
				provNameForShort = datas[2];
				licencePlate = datas[3];
			}

		}
	}

	@Override
	public void initTitleBar() {
		// Routes the title bar's back button through onBackPressed, so it follows the same
		// push-aware rule as the hardware back key.
		View backV = findViewById(R.id.title_back);
		if (backV != null) {
			backV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// After a push, back starts MainActivity rather than returning to whatever screen lies
		// beneath.
		if ("violation".equals(fromType)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	private void initData() {
		loadingDialog.show();
		NetDataJson mNetDataJson = new NetDataJson(
				new NetDataJson.OnNetDataJsonListener() {

					@Override
					public void onDataJsonUpdate(JSONObject json) {
						loadingDialog.dismiss();

						try {
							int count = json.getInt("count");
							// A count of zero or less means no records, so the main view is
							// hidden.
							if (count <= 0) {
								showTips(3, "恭喜，您没有任何违章记录");
								view.setVisibility(View.GONE);
							} else {
								view.setVisibility(View.VISIBLE);
								// Built with prefix and plate joined; that joined text is what the
								// plate summary shows.
								LicenceRecordData recordData = new LicenceRecordData(
										provNameForShort + licencePlate, json);

								plateView.setText(recordData.getPlateNumber());
								countView.setText(String.valueOf(recordData
										.getCount()) + "次");
								fenView.setText(String.valueOf(recordData
										.getFen()) + "分");
								moneyT.setText(recordData.getTotalmoney()
										+ "元");

								recordListView = (ListView) findViewById(R.id.list_record);

								adapter = new RecordAdapter(mySelf,
										recordData.getRecordList());
								recordListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							// Any parse failure, such as a missing count, is handled like a failed
							// request.
							view.setVisibility(View.GONE);
							showTips(4, "数据异常，请检查网络连接或稍后重试。");
						}

					}

					@Override
					public void onDataJsonError(String errorMessage) {
						loadingDialog.dismiss();
						view.setVisibility(View.GONE);
						showTips(4, errorMessage);
					}
				});

		mNetDataJson.setUrl("/mobile/more/violation-query/");
		mNetDataJson.addParam("license_num", licencePlate);
		mNetDataJson.addParam("licence_prefix", provNameForShort);
		mNetDataJson.addParam("province", province);
		// Engine and body numbers go out only when non-empty, so a four-part push payload sends
		// neither.
		if (!TextUtils.isEmpty(engineNumber)) {
			mNetDataJson.addParam("engine_number", engineNumber);
		}
		mNetDataJson.addParam("city_pinyin", city_pinyin);
		if (!TextUtils.isEmpty(chejia)) {
			mNetDataJson.addParam("body_number", chejia);
		}

		mNetDataJson.request("get");
	}

	/**
	 * Turns the list of record maps into rows, reading each map by the keys act, area, date, fen,
	 * money and chuli.
	 */
	class RecordAdapter extends BaseAdapter {

		private Context context;
		private List<Map<String, String>> records;

		public RecordAdapter(Context context, List<Map<String, String>> recs) {
			this.context = context;
			records = recs;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> record = records.get(position);

			ViewHolder holder = null;

			// A row is inflated only when there is no view to reuse. The holder kept in its tag
			// saves repeated findViewById calls on later reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_licence_result, null);

				holder = new ViewHolder();
				holder.actionView = (TextView) convertView
						.findViewById(R.id.action);
				holder.areaView = (TextView) convertView.findViewById(R.id.area);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.fenView = (TextView) convertView.findViewById(R.id.fen);
				holder.moneyView = (TextView) convertView
						.findViewById(R.id.money);
				holder.chuliView = (ImageView) convertView
						.findViewById(R.id.chuli);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.actionView.setText(record.get("act"));
			holder.areaView.setText(record.get("area"));
			holder.dateView.setText(record.get("date"));
			holder.fenView.setText(record.get("fen"));
			holder.moneyView.setText(record.get("money"));

			// Only the exact text 未处理 shows the undealt icon; any other chuli value shows the
			// dealt one.
			if (record.get("chuli").equals("未处理")) {
				holder.chuliView
						.setImageResource(R.drawable.license_record_status_undealt);
			} else {
				holder.chuliView
						.setImageResource(R.drawable.license_record_status_dealt);
			}

			return convertView;
		}

		public final class ViewHolder {
			public TextView actionView;
			public TextView areaView;
			public TextView dateView;
			public TextView fenView;
			public TextView moneyView;
			public ImageView chuliView;
		}
	}

}
