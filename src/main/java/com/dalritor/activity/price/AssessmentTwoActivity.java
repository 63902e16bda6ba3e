/*
 * A four-page car condition form: a ViewPager shows the waiguanV, neishiV, dongliV and otherV
 * pages, whose checkboxes and list rows are matched to Location rows loaded from the local
 * database with catid 1 to 4. On the first three pages, tapping a checkbox either clears that
 * location's selection or opens a DescribeGroupPop whose result replaces that location's entry in
 * the shared selectlist. The last page's next button merges its checked Describe items into
 * selectlist by key and then calls submit. submit posts every selectlist entry plus vehicle fields
 * from the AssessmentData singleton and the launching intent. On a response it stores car_id and
 * condition, clears selectlist and shows a CarStatusDialog.
 */
package com.dalritor.activity.price;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.adapter.DescribeSelect;
import com.dalritor.adapter.OtherLocationAdapter;
import com.dalritor.adapter.SimplePageAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.Describe;
import com.dalritor.bean.DescribeDetail;
import com.dalritor.bean.Location;
import com.dalritor.db.DBHelper;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.NetUtil;
import com.dalritor.view.CarCheckBox;
import com.dalritor.view.CarLuntaiCheckBox;
import com.dalritor.view.DescribeGroupPop;
import com.dalritor.view.DescribeGroupPop.OnPopResultListener;
import com.dalritor.widget.CarStatusDialog;
import com.dalritor.widget.LoadingDialog;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentTwoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created again on each submit and dismissed in both the data and the error callback.
	 */
	private LoadingDialog progressDialog;

	LinearLayout tabV;
	LayoutInflater mLayoutInflater;
	ViewPager pager;
	View waiguanV;
	View neishiV;
	View dongliV;
	View otherV;
	SimplePageAdapter pagerAdapter;
	/**
	 * Both DAOs are fetched in onCreate before the init*View methods run, because those methods
	 * query them.
	 */
	Dao<Location, Integer> locationDao;
	Dao<Describe, Integer> describeDao;
	/**
	 * Filled by the catid 1, 2 and 3 queries; checkbox tags are looked up in these lists by
	 * location name.
	 */
	List<Location> waiguanlist;
	List<Location> neishilist;
	List<Location> donglilist;
	/**
	 * Holds at most one entry per location key, because addSelect and remove drop every entry with
	 * the key and the last page only adds keys that are absent; submit sends each entry as one
	 * parameter.
	 */
	List<DescribeSelect> selectlist;
	// Entries that the last page added to selectlist on its previous press of next.
	List<DescribeSelect> otherSelectlist = new ArrayList<DescribeSelect>();
	OtherLocationAdapter otherAdapter;

	/**
	 * Kept in a field so onDestroy can cancel a request that is still running; it stays null until
	 * the first submit.
	 */
	NetDataJson mNetDataJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailassessment_two_activity);
		// Created before any listener can fire, since the popup results, the last page and submit
		// all read or change it.
		selectlist = new ArrayList<DescribeSelect>();
		initView();
		initTab();
		// Runs after initView and initTab because setTab walks tabV's children to highlight tab 0.
		setTab(0);

		DBHelper daoHelper = DBHelper.getInstance();
		try {
			locationDao = daoHelper.getDao(Location.class);
			describeDao = daoHelper.getDao(Describe.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		initWaiguanView();
		initNeishiView();
		initDongliView();
		initOtherView();
	}

	private void initView() {
		tabV = (LinearLayout) findViewById(R.id.tab);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());
		pager = (ViewPager) findViewById(R.id.page);
		waiguanV = mLayoutInflater.inflate(R.layout.assessment_waiguan, null);
		neishiV = mLayoutInflater.inflate(R.layout.assessment_neishi, null);
		dongliV = mLayoutInflater.inflate(R.layout.assessment_dongli, null);
		otherV = mLayoutInflater.inflate(R.layout.detailassessment_other, null);
		// The order given here fixes the page indices 0 to 3 used by every setCurrentItem call and
		// by setTab's switch.
		pagerAdapter = new SimplePageAdapter(waiguanV, neishiV, dongliV, otherV);
		pager.setAdapter(pagerAdapter);
		// Keeps the title and tab highlight in step when the user swipes as well as when a tab or
		// button changes the page.
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				setTab(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void initTab() {
		// Tab child i opens pager page i, so tabV needs the same number and order of children as
		// the adapter has pages.
		for (int i = 0; i < tabV.getChildCount(); i++) {
			// A final copy of the loop index, so each listener keeps its own page number.
			final int index = i;
			View childV = tabV.getChildAt(i);
			childV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);

				}
			});
		}
	}

	private void initWaiguanView() {
		try {
			waiguanlist = locationDao.queryForEq("catid", 1);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		LinearLayout leftV = (LinearLayout) waiguanV.findViewById(R.id.leftlayout);
		LinearLayout centerV = (LinearLayout) waiguanV.findViewById(R.id.centerlayout);
		LinearLayout rightV = (LinearLayout) waiguanV.findViewById(R.id.rightlayout);
		RelativeLayout luntaiV = (RelativeLayout) waiguanV.findViewById(R.id.luntailayout);

		// Every child of the three column layouts is cast to CarCheckBox; each listener finds its
		// Location by matching the view's tag text to a location name in waiguanlist.
		for (int i = 0; i < leftV.getChildCount(); i++) {
			final CarCheckBox check = (CarCheckBox) leftV.getChildAt(i);
			if (check == null) {
				continue;
			}
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag must equal a location name; when nothing matches, getLocationByName
					// returns null.
					final Location location = getLocationByName(v.getTag().toString(), waiguanlist);
					showDescribePopOrCleanCheck(location, (CarCheckBox) v);
				}
			});
		}
		for (int i = 0; i < centerV.getChildCount(); i++) {
			final CarCheckBox check = (CarCheckBox) centerV.getChildAt(i);
			if (check == null) {
				continue;
			}
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Location location = getLocationByName(v.getTag().toString(), waiguanlist);
					showDescribePopOrCleanCheck(location, (CarCheckBox) v);
				}
			});
		}
		for (int i = 0; i < rightV.getChildCount(); i++) {
			final CarCheckBox check = (CarCheckBox) rightV.getChildAt(i);
			if (check == null) {
				continue;
			}
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Location location = getLocationByName(v.getTag().toString(), waiguanlist);
					showDescribePopOrCleanCheck(location, (CarCheckBox) v);
				}
			});
		}
		// These children are CarLuntaiCheckBox views, which can be passed to
		// showDescribePopOrCleanCheck, so that type extends CarCheckBox.
		for (int i = 0; i < luntaiV.getChildCount(); i++) {
			final CarLuntaiCheckBox check = (CarLuntaiCheckBox) luntaiV.getChildAt(i);
			if (check == null) {
				continue;
			}
			check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Location location = getLocationByName(v.getTag().toString(), waiguanlist);
					showDescribePopOrCleanCheck(location, (CarLuntaiCheckBox) v);
				}
			});
		}

		Button nextB = (Button) waiguanV.findViewById(R.id.next);
		nextB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(1);
			}
		});

	}

	/**
	 * Same pattern as the first page, with catid 2 locations and four fixed checkboxes, plus back
	 * and next buttons.
	 */
	private void initNeishiView() {
		try {
			neishilist = locationDao.queryForEq("catid", 2);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		CarCheckBox topcheck = (CarCheckBox) neishiV.findViewById(R.id.top);
		topcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), neishilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		CarCheckBox leftcheck = (CarCheckBox) neishiV.findViewById(R.id.left);
		leftcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), neishilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		CarCheckBox rightcheck = (CarCheckBox) neishiV.findViewById(R.id.right);
		rightcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), neishilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		CarCheckBox bottomcheck = (CarCheckBox) neishiV.findViewById(R.id.bottom);
		bottomcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), neishilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		Button nextB = (Button) neishiV.findViewById(R.id.next);
		nextB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(2);
			}
		});

		Button backB = (Button) neishiV.findViewById(R.id.back);
		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(0);
			}
		});
	}

	/**
	 * Same pattern with catid 3 locations, two checkboxes, and buttons for pages 1 and 3.
	 */
	private void initDongliView() {
		try {
			donglilist = locationDao.queryForEq("catid", 3);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		CarCheckBox topcheck = (CarCheckBox) dongliV.findViewById(R.id.top);
		topcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), donglilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		CarCheckBox bottomcheck = (CarCheckBox) dongliV.findViewById(R.id.bottom);
		bottomcheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Location location = getLocationByName(v.getTag().toString(), donglilist);
				showDescribePopOrCleanCheck(location, (CarCheckBox) v);
			}
		});

		Button nextB = (Button) dongliV.findViewById(R.id.next);
		nextB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(3);
			}
		});

		Button backB = (Button) dongliV.findViewById(R.id.back);
		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(1);
			}
		});
	}

	/**
	 * The last page is an expandable list with one group per catid 4 location; its children are
	 * the Describe rows queried by each location's key, passed to the adapter as one flat list.
	 */
	private void initOtherView() {
		ExpandableListView listV = (ExpandableListView) otherV.findViewById(R.id.listview);
		otherAdapter = new OtherLocationAdapter(getApplicationContext());
		listV.setAdapter(otherAdapter);

		List<Location> list = null;
		List<Describe> describeList = new ArrayList<Describe>();

		try {
			list = locationDao.queryForEq("catid", 4);
			for (Location location : list) {
				List<Describe> dl = describeDao.queryForEq("key", location.getKey());
				describeList.addAll(dl);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		otherAdapter.setData(list, describeList);
		// Every group is expanded so all Describe rows are visible without tapping the group
		// headers.
		for (int i = 0; i < otherAdapter.getGroupCount(); i++) {
			listV.expandGroup(i);
		}
		listV.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
					long id) {
				// The check flag is toggled on the Describe object itself, and getCheckList later
				// reads these flags when next is pressed.
				Describe describe = otherAdapter.getChild(groupPosition, childPosition);
				describe.setIscheck(!describe.isIscheck());
				otherAdapter.notifyDataSetChanged();
				return false;
			}
		});

		Button backB = (Button) otherV.findViewById(R.id.back);
		backB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pager.setCurrentItem(2);
			}
		});

		Button nextB = (Button) otherV.findViewById(R.id.next);
		nextB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Items checked on the last page are merged into selectlist by key just before
				// submitting, alongside the popup picks. Entries left from an earlier press are
				// dropped first so only the current checks are sent.
				selectlist.removeAll(otherSelectlist);
				otherSelectlist.clear();
				List<Describe> list = otherAdapter.getCheckList();
				// Each checked Describe becomes an entry with its key and value; has records
				// whether selectlist already holds that key.
				for (Describe describe : list) {

					DescribeSelect select = new DescribeSelect();
					select.setValue("" + describe.getValue());
					select.setKey(describe.getKey());
					boolean has = false;
					for (DescribeSelect ds : selectlist) {
						// 同一项已存在时，把新值用"-"拼接到已有值后面
						if (ds.getKey().equals(select.getKey())) {
							has = true;
						}
						// Same key already present: the new value is appended after "-" only when
						// it is not already among the "-"-separated values, so "2" plus "3" gives
						// "2-3" and a second "3" leaves it as "2-3", while "12" plus "2" gives "12-2".
						if (ds.getKey().equals(select.getKey()) && !Arrays.asList(ds.getValue().split("-")).contains(select.getValue())) {
							ds.setValue(ds.getValue() + "-" + select.getValue());
						}
					}
					// Only new keys are added to selectlist and recorded in otherSelectlist. If
					// two checked rows share a new key, say values 1 and 4, the first adds "1" and
					// the second is merged onto it as "1-4".
					if (!has) {
						selectlist.add(select);
						otherSelectlist.add(select);
					}
				}
				// Runs after the merge, so the request carries both the popup picks and the last
				// page's checks.
				submit();

			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mNetDataJson != null) {
			mNetDataJson.cancelTask();
		}
	}

	/**
	 * The listener is attached first, then the URL and parameters are set, and the POST is sent
	 * last.
	 */
	private void submit() {

		progressDialog = new LoadingDialog(this, "正在提交车况信息...");
		progressDialog.show();
		mNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

			@Override
			public void onDataJsonUpdate(JSONObject json) {
				// Reads the same singleton that supplied the vehicle fields; when the response is
				// not a success, car_id and status keep their earlier values.
				AssessmentData data = AssessmentData.getInstance();
				progressDialog.dismiss();
				if (NetUtil.isSuccess(json)) {
					try {
						data.setCar_id(json.getString("car_id"));
						data.setStatus(json.getString("condition"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 提交检车信息之后就清空检车信息
				selectlist.clear();
				// The dialog shows whatever status AssessmentData holds, whether or not this
				// response updated it.
				CarStatusDialog dialog = new CarStatusDialog(AssessmentTwoActivity.this, data.getStatus());
				dialog.show();
			}

			@Override
			public void onDataJsonError(String errorMessage) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();

			}
		});

		Intent it = getIntent();
		AssessmentData data = AssessmentData.getInstance();
		mNetDataJson.setUrl("/mobile/eval/car-condition/submit/");
		// One parameter per selectlist entry, named by the location key, with a single value or
		// several values joined by "-".
		for (int i = 0; i < selectlist.size(); i++) {
			DescribeSelect select = selectlist.get(i);

			mNetDataJson.addParam(select.getKey(), select.getValue());
		}
		mNetDataJson.addParam("brand", data.getBrandSlug());
		mNetDataJson.addParam("model", data.getModelSlug());
		mNetDataJson.addParam("model_detail", data.getModelDetailSlug());
		mNetDataJson.addParam("year", data.getYear());
		mNetDataJson.addParam("month", data.getMonth());
		mNetDataJson.addParam("mile", data.getMile());
		mNetDataJson.addParam("city", data.getCity());
		// These two values come from the intent that started this activity, not from
		// AssessmentData.
		mNetDataJson.addParam("maintenance", it.getStringExtra("maintenance"));
		mNetDataJson.addParam("insurance_money", it.getStringExtra("insurance_money"));
		mNetDataJson.request("post");
	}

	/**
	 * Replaces any earlier choice for the location with a single entry: key from the location,
	 * value from the Describe's value as a string, and a display name joining the location and
	 * describe names.
	 */
	private void addSelect(Location location, Describe describe, DescribeDetail describeDetail) {
		DescribeSelect select = new DescribeSelect();
		select.setDescribeName(location.getLocationName() + describe.getDescribeName());
		select.setValue("" + describe.getValue());
		select.setKey(location.getKey());
		List<DescribeSelect> dellist = new ArrayList<DescribeSelect>();
		for (DescribeSelect ds : selectlist) {
			// 去掉该项之前所有的选项
			if (ds.getKey().equals(location.getKey())) {
				dellist.add(ds);
			}
		}
		selectlist.removeAll(dellist);
		selectlist.add(select);
	}

	/**
	 * Drops every entry for the location's key, undoing addSelect when a checked box is tapped
	 * again.
	 */
	private void remove(Location location) {
		List<DescribeSelect> dellist = new ArrayList<DescribeSelect>();
		for (DescribeSelect ds : selectlist) {
			// 去掉该项之前所有的选项
			if (ds.getKey().equals(location.getKey())) {
				dellist.add(ds);
			}
		}
		selectlist.removeAll(dellist);
	}

	/**
	 * Sets a title for pages 0 to 3 and leaves it unchanged for any other index, then shows the
	 * underline and blue text only on the tab whose position equals index.
	 */
	private void setTab(int index) {
		switch (index) {
		case 0:
			setTitle("90%的车主只花3分钟即可完成", 0);
			break;
		case 1:
			setTitle("你的车况你做主", 0);
			break;
		case 2:
			setTitle("你也是个评估师", 0);
			break;
		case 3:
			setTitle("没人比你更了解你的车", 0);
			break;
		}
		for (int i = 0; i < tabV.getChildCount(); i++) {

			View childV = tabV.getChildAt(i);
			View picI = childV.findViewById(R.id.line);
			TextView nameT = (TextView) childV.findViewById(R.id.name);
			if (i == index) {
				picI.setVisibility(View.VISIBLE);
				nameT.setTextColor(getResources().getColor(R.color.text_blue_car));
			} else {
				picI.setVisibility(View.GONE);
				nameT.setTextColor(getResources().getColor(R.color.text_title_color));
			}
		}

	}

	/**
	 * Linear search that returns the first location whose name equals the given text, or null if
	 * none matches.
	 */
	private Location getLocationByName(String name, List<Location> list) {
		Location location = null;
		for (Location l : list) {
			if (name.equals(l.getLocationName())) {
				location = l;
				break;
			}
		}

		return location;
	}

	/**
	 * A checked box is unchecked and its selection removed right away. An unchecked box opens the
	 * popup anchored on tabV and becomes checked only in onResult, so it stays unchecked and
	 * selectlist is unchanged until a result arrives.
	 */
	private void showDescribePopOrCleanCheck(final Location location, final CarCheckBox CheckV) {
		CheckV.ScaleOutAnimation();
		if (CheckV.isChecked()) {
			CheckV.setChecked(false);
			remove(location);
		} else {
			DescribeGroupPop pop = new DescribeGroupPop(this);
			pop.setLocation(location);
			pop.setOnPopResultListener(new OnPopResultListener() {

				@Override
				public void onResult(Describe describe, DescribeDetail describeDetail) {
					addSelect(location, describe, describeDetail);
					CheckV.setChecked(true);

				}
			});
			pop.show(tabV);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	@Override
	public void onPause() {
		super.onPause();
		// The MobclickAgent onPause and onResume calls are made in pairs so each visit to this
		// activity is tracked as a session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
